/*
 * Shows the web page of a WarBean passed in the intent and adds sharing and commenting around it.
 * The page loads in a WebView with JavaScript on and a bridge object named local_obj. After each
 * page finishes, injected script makes every image tap call openImage, which opens
 * ShowWebImageActivity, and sends the page HTML to showSource for logging. Links to another host
 * leave for an outside viewer, while links on the same host load in place. A text box under the
 * page posts comments to papercomment.action, and the title bar's right button opens a share
 * dialog built once from the WarBean.
 */
package com.galrevan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.bean.ShareModel;
import com.galrevan.bean.WarBean;
import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.views.TitleBarView;
import com.galrevan.views.dialog.ShareMenuDialog;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebDetailActivity extends BaseCommonAcitivty {
    private final String TAG = WebDetailActivity.class.getSimpleName();

    Button bottomBtn;

    LinearLayout num_layout;
    TitleBarView book_detail;
    WebView book_webview;
    Button btn_send;
    TextView num;
    ImageButton num_but;
    EditText et_content;
    WarBean group;
    // Chooses the share content: "jsjj" selects the profile fields in shareDialog.
    String type;

    String url;

    // Created on the first share tap and reused, so the first call fixes the share content.
    private ShareMenuDialog window;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setuMengEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail);

        // The group extra must be present, since its url is read at once.
        group = (WarBean) getIntent().getSerializableExtra("group");
        type = getIntent().getStringExtra("type");
        url = group.getUrl();

        // Set before initview, which looks up the same view id again into book_webview.
        contentWebView = (WebView) findViewById(R.id.book_webview);

        initview();

        WebSettings settings = contentWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        settings.setJavaScriptEnabled(true);
        if (!url.contains("http://") && !url.contains("https://")) {
            url = "http://" + url;
        }
        contentWebView.loadUrl(url);
        // Exposes scriptInterface to page script as window.local_obj, which the injected image
        // script and the HTML dump call.
        contentWebView.addJavascriptInterface(new scriptInterface(this), "local_obj");
        contentWebView.setWebViewClient(new MyWebViewClient());
        Logger.i(TAG, url);

    }

    // 注入js函数监听
    @JavascriptInterface
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        contentWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++) " + " {"
                + "    objs[i].onclick=function() " + "     { "
                + "         window.local_obj.openImage(this.src); " + "     }" + "  }" + "})()");
    }

    // The same WebView as book_webview; onCreate and the injected scripts go through this field.
    private WebView contentWebView = null;

    // Bridge called from page script; it keeps the activity as the context used to start
    // activities.
    class scriptInterface {
        private Context context;

        public scriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
            Intent intent = new Intent();
            // The tapped image's src travels in the image extra.
            intent.putExtra("image", img);
            intent.setClass(context, ShowWebImageActivity.class);
            Bundle b = new Bundle();
            intent.putExtras(b);
            context.startActivity(intent);
            System.out.println(img);
        }

        /**
         * Receives the page HTML from onPageFinished and only writes it to the log.
         */
        public void showSource(String html) {
            Log.d("HTML", html);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("shouldOverrideUrlLoading = " + url);
            // 别的站点的页面交给浏览器打开，不在这里加载，拿不到 local_obj
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebDetailActivity.this.url).getHost())) {
                // ACTION_VIEW with the parsed link hands it to whatever app handles that URI.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // Same-host links load in this view, where local_obj stays available; returning true
            // stops the WebView's own handling, since the load was started here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 网页加载完成将js代码插入到当前页面中
            view.getSettings().setJavaScriptEnabled(true);
            // Runs after every finished page, same-host links included, because a new document has
            // none of the onclick handlers set on the last one. The script gives each img present
            // at that moment an onclick that calls local_obj.openImage with its src.
            addImageClickListner();
            // Sends the document's innerHTML, wrapped in head tags, to showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    ArrayList<String> list = new ArrayList<String>();

    // Wires the comment box, the ask button, the comment-count area and the title bar; onCreate
    // calls it after contentWebView is set.
    private void initview() {
        /**
         * 添加评论
         */
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                comment();
            }
        });

        bottomBtn = (Button) findViewById(R.id.bottomBtn);

        // Login state is read once here, so logging in later does not show the button until the
        // activity is created again.
        if (!MyApplication.getInstance().isLogined()) {// 未登录
            bottomBtn.setVisibility(View.GONE);
        }else{
            bottomBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(WebDetailActivity.this, AskListingActivity.class);
                    startActivity(intent);
                }
            });
        }

        num = (TextView) findViewById(R.id.num);
        num_but = (ImageButton) findViewById(R.id.num_but);
        num_layout = (LinearLayout) findViewById(R.id.num_layout);
        // Opens CommentActivity with the same WarBean so it can show this item's comments.
        num_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WebDetailActivity.this, CommentActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("group", group);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        et_content = (EditText) findViewById(R.id.et_content);

        book_webview = (WebView) findViewById(R.id.book_webview);
        book_detail = (TitleBarView) findViewById(R.id.book_detail);

        book_detail.getRightBtn().setVisibility(View.VISIBLE);
        book_detail.getCenterTitle().setText("详情");
        book_detail.getRightBtn().setText("分享");

        book_detail.getLeftBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        book_detail.getRightBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareDialog();
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // While the box holds any text, spaces included, the send button replaces the
                // comment-count area; emptying it, as after a successful post, swaps them back.
                if (!et_content.getText().toString().equals("")) {// 发布
                    btn_send.setVisibility(View.VISIBLE);
                    num_layout.setVisibility(View.GONE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    num_layout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 分享对话框
     */
    private void shareDialog() {
        // Built only while window is null; later taps just show the cached dialog.
        if (window == null) {
            String pic;
            String text, title;
            // type is null-checked first; any other value, null included, uses the picture, title
            // and subtitle fields.
            if (type != null && type.equals("jsjj")) {
                pic = group.getAvatar();
                text = group.getCompany();
                title = "老师简介-" + group.getName();
            } else {
                pic = group.getPicture();
                title = group.getTitle();
                text = group.getSecondtitle();
            }

            ShareModel shareModel = new ShareModel();
            shareModel.setText(text);
            shareModel.setImage(pic);
            // The share link is the WarBean url as stored, not the prefixed copy in the url field.
            shareModel.setAppUrl(group.getUrl());
            shareModel.setTitle(title);

            window = new ShareMenuDialog(this);
            window.setShareModel(shareModel);
        }

        window.show();
    }

    private void comment() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);

        // uid and token come from the stored preference map, and device, time and sign from
        // NetTools.getmap. The content is sent untrimmed, and id names the item being commented
        // on.
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("content", et_content.getText().toString());
        requestParams.put("id", group.getId());

        HttpRestClient.postHttpHuaShangha(this, "papercomment.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.toastL(getApplicationContext(), "评论成功!");
                // Clearing the box also fires the TextWatcher, which hides the send button again.
                et_content.setText("");
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitleView() {

    }

    @Override
    protected void click(View view) {

    }
}
