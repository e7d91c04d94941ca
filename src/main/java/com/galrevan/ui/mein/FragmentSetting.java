/*
 * Settings screen whose layout depends on whether the user is logged in. Logged-in users see the
 * vibrate and ring switches, change-password and logout; others see a login prompt. initView reads
 * both switch flags from the default preferences, draws them and registers this fragment as the
 * click listener, and click dispatches on view id. The version check calls "newversion.action" and
 * compares versions with isNewer; if the server's is newer it starts BackgroundService. Logout
 * posts "logout.action", blanks the saved credentials, closes the screens and opens ActLogin.
 * Clearing the cache goes through a confirm dialog.
 */
package com.galrevan.ui.mein;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.FileCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.base.BaseCommonFragment;
import com.galrevan.ui.personal.son_page.AboutActivity;
import com.galrevan.ui.personal.son_page.SuggestActivity;
import com.galrevan.ui.reset_password.ActResetPassword;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.SystemUtils;
import com.galrevan.views.TitleBarView;
import com.galrevan.xmpp.service.BackgroundService;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置Fragment
 * 
 */
public class FragmentSetting extends BaseCommonFragment {

    private ImageView ivVibrate;
    private ImageView ivVoice;
    private TextView tvCurrVersion;

    private RelativeLayout layoutChangPasswd;
    private RelativeLayout layoutCheckVersion;
    private RelativeLayout layoutClearCache;
    private RelativeLayout layoutFeedback;
    private RelativeLayout layoutAboutus;
    private Button btnLogout;
    private PreferenceUtils preferences;
    private String uid, token, pwd, upwd;

    /**
     * Start as true, but initView overwrites both from preferences, using true when no value is
     * stored.
     */
    private boolean isVibrate = true; // 控制震动的开关状态
    private boolean isVoice = true; // 控制铃声的开关状态
    private TitleBarView titleBarView;
    private TextView loginTextView;
    private String currVersion;
    private String version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // baseView must be set before initView, because every lookup there goes through it.
        baseView = inflater.inflate(R.layout.fragment_setting, null);
        initView();
        return baseView;
    }

    @Override
    protected void initView() {

        initTitleView();

        isVibrate = PreferenceUtils.getInstance(getActivity()).getBoolean("set_have_vibrate", true);
        isVoice = PreferenceUtils.getInstance(getActivity()).getBoolean("set_have_voice", true);

        // The else branch leaves layout_recommend alone, so for logged-out users that row keeps
        // the visibility set in the layout file.
        if (MyApplication.getInstance().isLogined()) {
            baseView.findViewById(R.id.loginLayout).setVisibility(View.GONE);
            baseView.findViewById(R.id.switchLayout).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.layout_change_passwd).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.btn_log_out).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.layout_recommend).setVisibility(View.GONE);
        } else {
            baseView.findViewById(R.id.loginLayout).setVisibility(View.VISIBLE);
            baseView.findViewById(R.id.switchLayout).setVisibility(View.GONE);
            baseView.findViewById(R.id.layout_change_passwd).setVisibility(View.GONE);
            baseView.findViewById(R.id.btn_log_out).setVisibility(View.GONE);
        }

        loginTextView = (TextView) baseView.findViewById(R.id.loginText);
        ivVibrate = (ImageView) baseView.findViewById(R.id.iv_switch_vibrate);
        ivVoice = (ImageView) baseView.findViewById(R.id.iv_switch_voice);
        tvCurrVersion = (TextView) baseView.findViewById(R.id.tv_current_version);
        layoutChangPasswd = (RelativeLayout) baseView.findViewById(R.id.layout_change_passwd);
        layoutCheckVersion = (RelativeLayout) baseView.findViewById(R.id.layout_check_version);
        layoutClearCache = (RelativeLayout) baseView.findViewById(R.id.layout_clear_cache);
        layoutFeedback = (RelativeLayout) baseView.findViewById(R.id.layout_feed_back);
        layoutAboutus = (RelativeLayout) baseView.findViewById(R.id.layout_about_us);
        btnLogout = (Button) baseView.findViewById(R.id.btn_log_out);

        // setSwitch takes an "off" flag, so the stored "on" state is negated. For example,
        // isVibrate true gives isOff false, which shows switch_on.
        setSwitch(ivVibrate, !isVibrate);
        setSwitch(ivVoice, !isVoice);
        preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
        // For example, version name "3.2" becomes "V 3.2". The same string is later passed to
        // AboutActivity.
        currVersion = String.format("V %s", SystemUtils.getVersionName(getActivity()));
        tvCurrVersion.setText(currVersion);

        ivVibrate.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        layoutChangPasswd.setOnClickListener(this);
        layoutClearCache.setOnClickListener(this);
        layoutCheckVersion.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutAboutus.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        loginTextView.setOnClickListener(this);

        // Registered even when the row is hidden, so it works whenever the layout shows it.
        baseView.findViewById(R.id.layout_recommend).setOnClickListener(this);
    }

    private void initTitleView() {
        titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
        if (MyApplication.getInstance().isLogined()) {
            titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
            titleBarView.setTitleText("设置");
        } else {
            titleBarView.setCommonTitle(View.GONE, View.VISIBLE, View.GONE);
            titleBarView.setTitleText("我的");
        }
        // The left button's id is btn_left, which click handles by finishing the host activity.
        titleBarView.setBtnLeftOnclickListener(this);
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                getActivity().finish();
                break;

            case R.id.iv_switch_vibrate:
                // Passes the value from before the flip. If it was on (true), the off image is
                // drawn, the flag becomes false and false is stored. The image and the saved flag
                // therefore change together.
                setSwitch(ivVibrate, isVibrate);
                isVibrate = isVibrate ? false : true;
                PreferenceUtils.getInstance(getActivity()).put("set_have_vibrate", isVibrate);
                break;

            case R.id.iv_switch_voice:
                setSwitch(ivVoice, isVoice);
                isVoice = isVoice ? false : true;
                PreferenceUtils.getInstance(getActivity()).put("set_have_voice", isVoice);
                break;

            case R.id.loginText:
                // 点击登录按钮执行的操作
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActLogin.class);
                startActivity(intent);
                // The host activity is closed after ActLogin starts, so back does not return to
                // this screen.
                getActivity().finish();
                break;

            case R.id.layout_change_passwd:
                // 修改密码
                startActivity(new Intent(getActivity(), ActResetPassword.class));
                break;

            case R.id.layout_check_version:
                updata(); // 检查版本更新
                break;

            case R.id.layout_clear_cache:
                clearCache(); // 清除本地相应的缓存文件
                break;

            case R.id.layout_feed_back:
                // 意见反馈(意见发送)
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                break;

            case R.id.layout_about_us:
                // 关于我们
                Intent intentUs = new Intent(getActivity(), AboutActivity.class);
                intentUs.putExtra("currVersion", currVersion);
                startActivity(intentUs);
                break;
            case R.id.layout_recommend:
                Intent recomend=new Intent(getActivity(), RecommendActivity.class);
        		getActivity().startActivity(recomend);
                break;
            case R.id.btn_log_out:
                // 退出登录
                loginout();
                break;

            default:
                break;
        }
    }

    //清除缓存
    private void clearCache() {
        // The dialog content is 80% of the screen width (see getScreenLocation) and fills the
        // height. It can be cancelled by touching outside it or pressing back.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clear_cache, null);
        final Dialog dialogCache = new Dialog(getActivity(), R.style.confirm_dialog);
        dialogCache.setCanceledOnTouchOutside(true);
        dialogCache.setCancelable(true);
        dialogCache.setContentView(v, new LinearLayout.LayoutParams(getScreenLocation(getActivity()),
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialogCache.show();

        Button btnConfirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
        Button btnCancel = (Button) v.findViewById(R.id.btn_dialog_cancel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs on the click thread before the dialog closes. The toast is posted
                // 1200 ms later through the application context, so it can still show if the
                // fragment has gone.
                confirmClear(getActivity());
                dialogCache.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApplication.getInstance(), "清理完成", Toast.LENGTH_SHORT).show();
                    }
                }, 1200);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCache.dismiss();
            }
        });
    }

    protected void confirmClear(Context context) {
        // Both the internal cache and files directories are emptied, then FileCacheUtil handles
        // external storage.
        deleteFilesByDirectory(context.getCacheDir()); // 清除内部缓存
        deleteFilesByDirectory(context.getFilesDir()); // 清除内部文件存储
        FileCacheUtil.getInstance().deleteExternalAllCache(getActivity());// 清除sd卡上缓存
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Only direct children are removed. File.delete removes files and empty directories,
            // so a subdirectory that still holds files stays in place.
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * 设置开关开启关闭
     * 
     */
    private void setSwitch(ImageView v, boolean isOff) {
        if (isOff) {
            v.setImageResource(R.drawable.switch_off);
        } else {
            v.setImageResource(R.drawable.switch_on);
        }
    }

    // 版本更新
    private void updata() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        // uid and token come from MyApplication's preference map, not from the fields of this
        // fragment.
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        requestParams.put("os", "android");

        HttpRestClient.getHttpHuaShangha(getActivity(), "newversion.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        System.out.println("这个是王明的代码结果>>>>>>>>>>>>" + response.toString());
                        try {
                            // Only result "1" is acted on; any other value ends the callback
                            // silently.
                            String res = response.getString("result");
                            if ("1".equals(res)) {
                                JSONObject data = response.getJSONObject("data");
                                String new_version = data.getString("new_version");
                                // 最新版本
                                if (getActivity() != null) {
                                    version = SystemUtils.getVersionName(getActivity());
                                    // An empty installed version name ends the check with no
                                    // service start and no toast.
                                    if (!TextUtils.isEmpty(version)) {
                                        // Compared part by part as numbers. For example, server
                                        // "2.1" against installed "2.0", or "1.0.1" against "1.0",
                                        // starts BackgroundService. Equal or lower values show the
                                        // up-to-date toast.
                                        if (isNewer(new_version, version)) {
                                            Intent intent = new Intent(getActivity(), BackgroundService.class);
                                            getActivity().startService(intent);
                                        } else {
                                            ShowToast("你安装的已经是最新版本", getActivity());
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        JSONObject error;
                        try {
                            // The toast text is the server message directly followed by the error
                            // code. If errorResponse lacks "error", "code" or "msg", a
                            // JSONException is thrown and only its stack trace is printed.
                            error = errorResponse.getJSONObject("error");
                            String err_code = error.getString("code");
                            String msg = error.getString("msg");
                            ShowToast(msg + err_code, MyApplication.getInstance());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                });
    }

    /** 逐段比较版本号, 如 "1.0.1" 比 "1.0" 新 */
    private static boolean isNewer(String newVersion, String currVersion) {
        // Splits on a literal dot and compares each segment as an integer, treating a missing
        // segment as 0. For example, "1.10" against "1.9" gives 10 > 9, so it is newer. "1.0"
        // against "1.0.0" compares equal all the way and returns false. A segment that is not an
        // integer makes Integer.parseInt throw NumberFormatException.
        String[] n = newVersion.trim().split("\\."), c = currVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(n.length, c.length); i++) {
            int a = i < n.length ? Integer.parseInt(n[i]) : 0, b = i < c.length ? Integer.parseInt(c[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static void ShowToast(Object msg, Context context) {
        // The empty-string prefix turns any object into text, so a null msg shows "null".
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }

    // 退出登录
    private void loginout() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));

        HttpRestClient.postHttpHuaShangha(getActivity(), "logout.action", requestParams,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        System.out.println("这个是王明的代码结果>>>>>>>>>>>>" + response.toString());
                        // Runs only when the server call succeeds. It overwrites the saved login
                        // fields in "LoginPref" with empty strings; a failed request leaves them
                        // as they were.
                        preferences.put("Login_uname", "");
                        preferences.put("Login_upwd", "");
                        preferences.put("uid", "");
                        preferences.put("token", "");
                        preferences.put("refresh_token", "");

                        if(getActivity() != null){
                            getActivity().finish();
                        }
                        // ActHost keeps a static instance, which is finished so that ActLogin
                        // becomes the only visible screen.
                        if (ActHost.instance != null) {
                            ActHost.instance.finish();
                        }

                        // Started from the application context, which is not an activity, so
                        // Android requires FLAG_ACTIVITY_NEW_TASK.
                        Intent intent2 = new Intent(MyApplication.getInstance(), ActLogin.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除当前活动页面栈
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(intent2);

                        // Stops the same BackgroundService that the version check may have
                        // started.
                        Intent intent3 = new Intent(MyApplication.getInstance(), BackgroundService.class);
                        MyApplication.getInstance().stopService(intent3);
                    }
                });
    }

    /**
     * 获取屏幕宽度的80%
     */
    public static int getScreenLocation(Context context) {
        // For example, a width of 1080 pixels gives (int) 864.0, which is 864.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels * 0.8);
    }
}
