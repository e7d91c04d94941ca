/*
 * Lets the user write a comment on one shared post and submits it to sucssharecmt.action. The post
 * arrives in the data extra and its list position in position, and the post's id is sent as pid.
 * When the result is 1, it builds a local Comment from the input and the stored uid and nickname.
 * It hands this back with the position under ShareActivity.RESULT_CODE_COMMENT, so the caller can
 * append it without reloading.
 */
package com.galrevan.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.share.ShareBean;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.emojicon.EmojiconEditText;

import java.util.Map;

import org.json.JSONObject;

/**
 * 对成功分享评论
 */
public class ShareCommentActivity extends Activity {

    private TitleBarView mHeader;
    private EmojiconEditText textSite;
    ShareBean shareBean;
    /**
     * List position from the caller, or -1 if absent. It is returned unchanged, so ShareActivity
     * skips the update when it is still -1.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_comment);
        shareBean = (ShareBean) getIntent().getSerializableExtra("data");
        position = getIntent().getIntExtra("position", -1);
        initview();
    }

    private void initview() {
        textSite = (EmojiconEditText) this.findViewById(R.id.site_edit_site);
        mHeader = (TitleBarView) findViewById(R.id.comment_header);
        mHeader.setBtnRightText("评论");
        mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String con = textSite.getText().toString();
                // Empty text is rejected locally; whitespace-only input is not empty and is still
                // sent.
                if (!con.isEmpty()) {
                    commentRequest(con);
                } else {
                    Toast.makeText(ShareCommentActivity.this, "请输入评论", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mHeader.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareCommentActivity.this.finish();
            }
        });
        mHeader.getCenterTitle().setText("写评论");
    }

    private void commentRequest(final String content) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(ShareCommentActivity.this);
        requestParams.put("uid",
                MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("token",
                MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("content", content);
        // pid identifies the post being commented on.
        requestParams.put("pid", shareBean.getId());
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(ShareCommentActivity.this, "sucssharecmt.action",
                requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // optInt gives 0 for a missing key, so a response without result counts as
                        // a failure and the screen stays open for another try.
                        if (response.optInt("result") != 1) {
                            Toast.makeText(ShareCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(ShareCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        // The returned comment is assembled from what was sent and the stored
                        // profile values, not read from the response.
                        Comment comment = new Comment();
                        comment.setUid(MyApplication.getInstance().getPerferceMap().get("uid"));
                        comment.setContent(content);
                        comment.setName(MyApplication.getInstance().getPerferceMap().get("nickname"));
                        intent.putExtra("comment", comment);
                        intent.putExtra("position", position);
                        setResult(ShareActivity.RESULT_CODE_COMMENT, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        // A network or HTTP failure only shows a toast; the typed text is kept, so
                        // the user can send again.
                        super.onFailure(e, errorResponse);
                        Toast.makeText(ShareCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }

                });
    }

}
