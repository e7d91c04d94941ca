/*
 * Lets the user write a text share with pictures, or with one recorded video and its cover image,
 * then uploads the media and posts the share. Picked paths arrive through onActivityResult
 * (picture wall, preview, camera, recorder) or onNewIntent and collect in imgList, which
 * GridAdapter draws with a trailing add cell. The share button starts one compressed upload per
 * picture, or a cover and a video upload, and onUploadDone counts the successes on worker threads.
 * Once every expected upload has reported success it calls httpRequest, which posts the text and
 * media results and finishes with RESULT_CODE_SEND. mediatype becomes "video" once a recording
 * returns and stays so for the rest of the activity.
 */
package com.galrevan.ui.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.photopick.ui.PhotoWallActivity;
import com.and.base.util.FileCacheUtil;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.PhotoActivity;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.utils.DialogUtil;
import com.galrevan.utils.ImageTools;
import com.galrevan.utils.video.VideoCameraActivity;
import com.galrevan.utils.video.VideoPlayActivity;
import com.galrevan.views.NoScrollGridView;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.emojicon.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared by the click handlers, the upload callback and the adapter, so the adapter
 * always reads the current imgList field rather than a copy.
 */
public class ShareSendActivity extends BaseCommonAcitivty {
    private EmojiconEditText contentText, titleText;
    private NoScrollGridView noScrollgridview;
    private GridAdapter adapter;
    private Dialog sDialog, dialog;
    private Button sFrom_Album, sFrom_Take, sFrom_Cancel, takeVideo;
    /**
     * Paths shown in the grid; in video mode it holds one entry, the cover path. It is sometimes
     * replaced by a new list rather than changed in place, so callers must reread the field.
     */
    private List<String> imgList;
    /**
     * Target file for the system camera; it is saved in onSaveInstanceState and restored in
     * onCreate so request 11 can still find it if the activity is recreated while the camera is
     * open.
     */
    private File mCurrentPhotoFile;
    private View vSend_pic;
    private TextView numHintTv;
    /**
     * picnum is how many uploads a picture send expects; uploadNum counts successful uploads for
     * the current attempt.
     */
    private int picnum = 0, uploadNum = 0;
    /**
     * imageUrls is set only after all picture uploads succeed; videoPath is the file returned by
     * the recorder.
     */
    private String imageUrls, videoPath;
    /**
     * Holds each upload's "data" object at the index of its completion order, which need not match
     * the order of imgList.
     */
    private JSONArray picJSONArray = new JSONArray();
    /**
     * Collects the raw server replies under "picture" for the cover and "video" for the clip.
     */
    private JSONObject videoUrlObject = new JSONObject();
    private TitleBarView titleBarView;
    private final String fileType_image = "image";
    private final String fileType_video = "video";
    /**
     * Sent as the mediatype parameter and also decides the upload route and how the grid draws its
     * cells.
     */
    private String mediatype = "image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_send_write);
        // Restores the camera target so a photo taken before recreation is not lost.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("picPath"))) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("picPath"));
        }
        initTitleView();
        initView();
    }

    /**
     * The text is trimmed, so content made only of spaces counts as empty both for the send check
     * and in the posted content.
     */
    protected String getEditTextStr(int edittextId) {
        return ((EmojiconEditText) findViewById(edittextId)).getText()
                .toString().trim();
    }

    @Override
    protected void initTitleView() {
        titleBarView = (TitleBarView) findViewById(R.id.titleBar);
        titleBarView.getRightBtn().setVisibility(View.VISIBLE);
        titleBarView.getRightBtn().setText("分享");
        titleBarView.getCenterTitle().setText("发布分享");
        titleBarView.getLeftBtn().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(R.anim.slide_in_left,
                                R.anim.slide_out_right);
                    }
                });

        titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // picnum is taken from the list at the moment of sending, and uploadNum and the
                // uploaded results restart empty for this attempt.
                picnum = imgList.size();
                uploadNum = 0;
                picJSONArray = new JSONArray();
                // Content is checked before any upload starts, so nothing is uploaded for an empty
                // post.
                if (TextUtils.isEmpty(getEditTextStr(R.id.content))) {
                    Toast.makeText(ShareSendActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.show();
                    // With no media the post goes out at once, and the share button stays enabled
                    // on this path.
                    if (picnum > 0) {
                        try {
                            // The button stays disabled until an upload failure code or one of the
                            // httpRequest callbacks enables it again, which blocks a second send
                            // while uploads run.
                            titleBarView.getRightBtn().setClickable(false);
                            titleBarView.getRightBtn().setEnabled(false);
                            // In video mode imgList.get(0) is the cover path; both files go
                            // through fileUpload uncompressed, and the "image" type is what makes
                            // onUploadDone store the cover reply under "picture".
                            if ("video".equals(mediatype)) {
                                fileUpload(imgList.get(0), fileType_image);
                                fileUpload(videoPath, fileType_video);
                            } else {
                                // Each picture is compressed and uploaded on its own, and the
                                // uploads may finish in any order.
                                for (int i = 0; i < picnum; i++) {
                                    avatarUpload(imgList.get(i));
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        httpRequest();
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        // The progress dialog is made once here and reused by every send attempt.
        dialog = DialogUtil.getCenterProgressDialog(this,
                R.string.post_activity, true);
        contentText = (EmojiconEditText) findViewById(R.id.content);
        contentText.addTextChangedListener(mTextWatcher);
        numHintTv = (TextView) findViewById(R.id.num_hint_tv);
        // The menu view is inflated once; sDialog wrapping it is created lazily on the first tap
        // of the add cell.
        vSend_pic = LayoutInflater.from(this).inflate(
                R.layout.dialog_choice_headicon, null);
        takeVideo = (Button) vSend_pic
                .findViewById(R.id.btn_choice_head_icon_takevideo);
        sFrom_Take = (Button) vSend_pic
                .findViewById(R.id.btn_choice_head_icon_takephoto);
        sFrom_Album = (Button) vSend_pic
                .findViewById(R.id.btn_choice_head_icon_album);
        sFrom_Cancel = (Button) vSend_pic
                .findViewById(R.id.btn_choice_head_icon_cancel);
        takeVideo.setOnClickListener(this);
        sFrom_Take.setOnClickListener(this);
        sFrom_Album.setOnClickListener(this);
        sFrom_Cancel.setOnClickListener(this);
        noScrollgridview = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        imgList = new ArrayList<String>();
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击最后的添加项时弹出选择框
                if (position == imgList.size()) {
                    if (sDialog == null) {
                        sDialog = DialogUtil.getMenuDialog(
                                ShareSendActivity.this, vSend_pic);
                    }
                    // The video option is hidden as soon as anything has been picked, because a
                    // recording replaces the whole list.
                    if (imgList.size() > 0) {
                        takeVideo.setVisibility(View.GONE);
                    } else {
                        takeVideo.setVisibility(View.VISIBLE);
                    }
                    sDialog.show();
                } else {
                    // In video mode any thumbnail plays the recording; request 557 has no case in
                    // onActivityResult, so its result is ignored.
                    if ("video".equals(mediatype)) {
                        Intent mIntent = new Intent(ShareSendActivity.this, VideoPlayActivity.class);
                        mIntent.putExtra("video_path", videoPath);
                        startActivityForResult(mIntent, 557);
                    } else {
                        // The preview gets the full list and the tapped position, and its result
                        // code 2 hands back an edited list.
                        Intent intent = new Intent(ShareSendActivity.this,
                                PhotoActivity.class);
                        intent.putExtra("ID", position);
                        intent.putExtra("imgList", (Serializable) imgList);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(R.anim.in_from_left,
                                R.anim.out_from_right);
                    }
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The picker may deliver its paths through a new intent instead of a result, so they are
        // merged the same way as result code 22.
        List<String> pictureDatas = intent
                .getStringArrayListExtra("paths");
        if (pictureDatas != null && pictureDatas.size() > 0) {
            imgList.addAll(pictureDatas);
            // The field is reassigned because the returned list may be a new object when it is cut
            // to nine.
            imgList = removeDuplicateWithOrder(imgList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void click(View v) {
        // Handles the four menu buttons that initView registers on this activity.
        switch (v.getId()) {

            // 拍摄录像
            case R.id.btn_choice_head_icon_takevideo:
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                Intent mIntent = new Intent();
                mIntent.setClass(this, VideoCameraActivity.class);
                startActivityForResult(mIntent, 556);
                break;
            case R.id.btn_choice_head_icon_takephoto:
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                // Each photo gets a freshly named file in the picture cache, and the path is kept
                // for the request 11 result.
                mCurrentPhotoFile = new File(FileCacheUtil.getInstance().getPicCacheDir(),
                        FileCacheUtil.getInstance().generateFileName(".png"));
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning only a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                startActivityForResult(intent, 11);
                break;
            // 从相册中选择照片
            case R.id.btn_choice_head_icon_album:
                Intent mIntent1 = new Intent();
                mIntent1.setClass(this, PhotoWallActivity.class);
                // The picture wall answers on request 1 with result code 22; the menu is closed
                // after the launch.
                startActivityForResult(mIntent1, 1);
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_from_left);
                break;
            // 取消
            case R.id.btn_choice_head_icon_cancel:
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 压缩图片后上传
     *
     * @param photo
     * @throws IOException
     */
    private void avatarUpload(String photo) throws IOException {
        // Every picture is sent with the stored uid and a timestamp file name, shrunk by
        // getSmallBitmap, written compressed to temp, and uploaded to AvatarService as type
        // "image".
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        param.put("filename", (System.currentTimeMillis() + ".png"));
        // temp is a copy in the picture cache, so the picked file stays as it was. It is marked for
        // deletion when the VM exits.
        File temp = new File(FileCacheUtil.getInstance().getPicCacheDir(), System.currentTimeMillis() + ".png");
        temp.deleteOnExit();
        Bitmap bitmap = ImageTools.getSmallBitmap(photo);
        ImageTools.compressBmpToFile(bitmap, temp);
        UploadTools.getInstance().uploadFile(temp, HttpUrls.BaseMediaUrl
                + "/MediaServer/service/AvatarService", param, "image", onUploadListener);
    }

    /**
     * The file name sent is the last path segment, so /a/b/clip.mp4 is sent as clip.mp4; an empty
     * path starts no upload.
     */
    private void fileUpload(String filePath, String fileType) {
        if (!TextUtils.isEmpty(filePath)) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
            param.put("filename", filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
            UploadTools.getInstance().uploadFile(new File(filePath), HttpUrls.BaseMediaUrl + "/MediaServer/service/FileService", param, fileType, onUploadListener);
        }
    }

    /**
     * Only onUploadDone acts; progress, start and cancel events are ignored.
     */
    private OnUploadListener onUploadListener = new OnUploadListener() {
        @Override
        public void onUploadProcess(int uploadSize) {
        }

        @Override
        public void initUpload(int fileSize) {
        }

        @Override
        public synchronized void onUploadDone(int responseCode, String message, String fileType) {
            // Code 2 means the file is missing and code 3 means the upload failed; both re-enable
            // the share button and close the progress dialog. Code 1 carries the server reply.
            // Uploads finish on several worker threads, so their callbacks run one at a time.
            switch (responseCode) {
                case 2:
                    runOnUiThread(new java.lang.Runnable() {
                        public void run() {
                            titleBarView.getRightBtn().setClickable(true);
                            titleBarView.getRightBtn().setEnabled(true);
                            ToastUtil.toastL(getApplicationContext(), "文件不存在");
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    break;
                case 3:
                    runOnUiThread(new java.lang.Runnable() {
                        public void run() {
                            titleBarView.getRightBtn().setClickable(true);
                            titleBarView.getRightBtn().setEnabled(true);
                            ToastUtil.toastL(getApplicationContext(), "上传失败");
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    break;
                case 1:
                    Logger.d(TAG, message);
                    try {
                        // Picture mode: for three pictures the successes fill indices 0, 1 and 2,
                        // and the third one makes uploadNum 3 equal picnum, which serialises the
                        // array into imageUrls and posts.
                        if (fileType_image.equals(mediatype)) {
                            JSONObject jsonObject = new JSONObject(message);
                            JSONObject resultobject = jsonObject.getJSONObject("data");
                            picJSONArray.put(uploadNum, resultobject);
                            uploadNum++;
                            if (uploadNum == picnum) {
                                imageUrls = picJSONArray.toString();
                                httpRequest();
                            }
                        } else {
                            // Video mode counts both uploads and stores each reply as a plain
                            // string without parsing it.
                            uploadNum++;
                            if (fileType_image.equals(fileType)) {
                                videoUrlObject.put("picture", message);
                            } else if (fileType_video.equals(fileType)) {
                                videoUrlObject.put("video", message);
                            }

                            // 封面图和视频都上传完成后再提交
                            if (uploadNum >= 2) {
                                httpRequest();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onUploadCancer(Object msg) {
        }

    };

    /**
     * Builds the request from the signed values returned by NetTools.getmap (device, time, sign)
     * plus the stored uid and token.
     */
    private void httpRequest() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("content", getEditTextStr(R.id.content));
        requestParams.put("mediatype", mediatype);
        // isNull is true for a missing key, so the video field is sent only after both the cover
        // and the clip replies have been stored.
        if (!(videoUrlObject.isNull("video")) && !(videoUrlObject.isNull("picture"))) {
            requestParams.put("video", videoUrlObject.toString());
        }
        // picture carries imageUrls, which stays null when no pictures were uploaded, as in a
        // text-only or video post.
        requestParams.put("picture", imageUrls);
        HttpRestClient.postHttpHuaShangha(ShareSendActivity.this,
                "sucssharewrite.action", requestParams,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Logger.d(TAG, "sucssharewrite:" + response.toString());
                        // The dialog and button changes are posted with runOnUiThread so they run
                        // on the main thread.
                        runOnUiThread(new java.lang.Runnable() {
                            public void run() {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                titleBarView.getRightBtn().setClickable(true);
                                titleBarView.getRightBtn().setEnabled(true);
                                // Only a result of 1 counts as success; a missing field reads as 0
                                // through optInt, shows the failure toast and keeps the page open
                                // with its content.
                                if (response.optInt("result") != 1) {
                                    ToastUtil.toastL(getApplicationContext(), "发布失败");
                                    return;
                                }
                                Intent intent = getIntent();
                                // Hands the starting intent back with
                                // ShareActivity.RESULT_CODE_SEND so the caller can tell a share
                                // was posted.
                                ShareSendActivity.this.setResult(ShareActivity.RESULT_CODE_SEND, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                        titleBarView.getRightBtn().setClickable(true);
                        titleBarView.getRightBtn().setEnabled(true);
                        ToastUtil.toastL(getApplicationContext(), "发布失败");
                    }

                });

    }

    /**
     * Removes repeats while keeping first occurrences (HashSet.add is false for a repeat), so [a,
     * b, a, c] becomes [a, b, c]; the passed list is rewritten in place. With more than nine left,
     * a new list of the first nine is returned and the passed list is emptied, so callers must use
     * the return value.
     */
    public List<String> removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        List newtoList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
        // 最多保留前9张
        if (list.size() > 9) {
            for (int i = 0; i < 9; i++) {
                newtoList.add(list.get(i));
            }
            Toast.makeText(this, "最多放入9张图片", Toast.LENGTH_SHORT).show();
            list.clear();
            list = newtoList;
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is the picture wall or the preview, 556 the recorder and 11 the camera.
        switch (requestCode) {
            case 1:// 图片墙或图片预览返回
                switch (resultCode) {
                    // Code 22 adds newly picked paths to the current ones, then removes repeats
                    // and cuts the list to nine.
                    case 22:
                        if (data != null) {
                            List<String> pictureDatas = data
                                    .getStringArrayListExtra("paths");
                            if (pictureDatas != null && pictureDatas.size() > 0) {
                                imgList.addAll(pictureDatas);
                                imgList = removeDuplicateWithOrder(imgList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Code 2 replaces the list wholesale with the one the preview returns.
                    case 2:
                        if (data != null) {
                            imgList = new ArrayList<String>();
                            imgList = (ArrayList<String>) data
                                    .getSerializableExtra("imgList");
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 556: // 录像返回
                if (data != null && data.getExtras() != null) {
                    videoPath = data.getExtras().getString("video_path");
                    Logger.d(TAG, "videoPath=" + videoPath);
                    if (!TextUtils.isEmpty(videoPath)) {
                        // A recording clears any pictures; the cover path is the video path with
                        // ".mp4" replaced by ".png", so /x/v.mp4 becomes /x/v.png.
                        mediatype = fileType_video;
                        imgList.clear();
                        imgList.add(videoPath.replace(".mp4", ".png"));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 11: // 拍照返回
                if (mCurrentPhotoFile == null) {
                    showToast("添加照片失败");
                } else {
                    // 照片路径
                    String picturePath = mCurrentPhotoFile.getPath();
                    Logger.d(TAG, "picturePath==" + picturePath);
                    Bitmap bmpBitmap = ImageTools.getCompressImage(this, picturePath);
                    // The photo is added only if getCompressImage returns a bitmap. Camera photos
                    // are appended directly, without the repeat removal or the nine cap that
                    // removeDuplicateWithOrder applies.
                    if (bmpBitmap != null) {
                        ImageTools.autoFixOrientation(bmpBitmap, null, null, picturePath);
                        imgList.add(picturePath);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the camera target path so onCreate can rebuild it after recreation.
        if (mCurrentPhotoFile != null) {
            outState.putString("picPath", mCurrentPhotoFile.getPath());
        }
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        @Override
        public int getCount() {
            // The extra cell is the trailing add button.
            return (imgList.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.more_released_img_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.playView = (ImageView) convertView
                        .findViewById(R.id.playImg);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Recycled views may have been hidden earlier, so visibility is reset before each cell
            // is drawn.
            holder.image.setVisibility(View.VISIBLE);
            if (position == imgList.size()) {
                holder.playView.setVisibility(View.GONE);
                // In video mode the add cell is hidden because a recording allows no further
                // media.
                if ("video".equals(mediatype)) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.icon_addpic_unfocused));
                }
            } else {
                // The thumbnail is decoded from the file each time the cell is drawn, with no
                // cache.
                holder.image.setImageBitmap(ImageTools.getSmallBitmap(imgList.get(position)));
                if ("video".equals(mediatype)) {
                    holder.playView.setVisibility(View.VISIBLE);
                } else {
                    holder.playView.setVisibility(View.GONE);
                }
            }
            // With nine pictures getCount is 10 and cell 9 is the add cell, so hiding it stops
            // further picks from the grid.
            if (position == 9) {
                holder.image.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image, playView;
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a visible progress dialog before the activity's window goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
            // The camera file is only marked for deletion when the VM exits, not removed now.
            mCurrentPhotoFile.deleteOnExit();
        }
        super.onDestroy();
    }

    /**
     * Keeps the content field within 1000 characters and shows how many remain.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = contentText.getSelectionStart();
            editEnd = contentText.getSelectionEnd();
            // The remaining count is 1000 minus the length, so 990 typed characters shows 10.
            numHintTv.setText("您还可以输入" + (1000 - temp.length()) + "个字符");
            if (temp.length() > 1000) {
                Toast.makeText(ShareSendActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
                // Typing a 1001st character at the end gives start = end = 1001, so delete(1000,
                // 1001) removes it. setText runs this watcher again, but the length is then 1000
                // and the branch is skipped.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                contentText.setText(s);
                contentText.setSelection(tempSelection);
            }
        }
    };
}
