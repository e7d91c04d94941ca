/*
 * Application subclass that initializes the push SDK, file cache and image loader at startup, then
 * serves as a process-wide hub reached through getInstance. Login data lives in the "LoginPref"
 * preferences store: getUserBean, getPerferceMap and isLogined read it, while the red-dot and
 * notify methods write flags to it. Most other methods turn app events into broadcasts, and
 * receivers must match their action strings and extras. tongzhi posts a single status-bar
 * notification, and only when isBackground finds this process at background importance.
 */
package com.galrevan;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.and.base.BaseApplication;
import com.and.base.util.FileCacheUtil;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.Logger;
import com.garmenia.fundation.DefaultThreadPool;
import com.galrevan.bean.PlazanotifyBean;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.ActHost;
import com.galrevan.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplication extends BaseApplication {

    private static MyApplication instance = null;
    private UserBean userBean;
    private String token;
    private PreferenceUtils preferences;

    private String uname;// app用户名
    private String upwd;// app密码
    private String uid;// 当前登录用户id

    public static HashMap<String, String> offlineGroup_map = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        FileCacheUtil.init("ZMZ");
        ImageLoadUtil.init(this);

        // getInstance returns null until this line runs, which is after the push, cache and image
        // libraries have been initialized.
        instance = this;

    }

    public static MyApplication getInstance() {

        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public UserBean getUserBean() {
        // Built from LoginPref only on first use and then cached, so later preference writes are
        // not seen until setUserBean replaces it; passing null makes the next call rebuild it.
        // Missing keys become empty strings, so with no "uid" saved the bean gets uid "".
        if (userBean == null) {
            preferences = PreferenceUtils.getInstance(this
                    .getApplicationContext(), "LoginPref");
            userBean = new UserBean();


            String nickname = preferences.getString("Login_nickname", "");
            String smallhead = preferences.getString("smallhead", "");
            String uid = preferences.getString("uid", "");
            String level = preferences.getString("medal", "");
            userBean.setSmallAvatar(smallhead);
            userBean.setMedal(level);
            userBean.setUid(uid);
            userBean.setName(nickname);
        }
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public Map<String, String> getPerferceMap() {
        preferences = PreferenceUtils.getInstance(this
                .getApplicationContext(), "LoginPref");

        // Rereads LoginPref on every call and overwrites the uname, upwd, uid and token fields as
        // a side effect, so a token set through setToken is replaced by the stored one once this
        // runs.
        uname = preferences.getString("Login_uname", "");
        upwd = preferences.getString("Login_upwd", "");
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        String nickname = preferences.getString("Login_nickname", "");
        // The returned keys differ from the preference keys: "Login_uname" becomes "uname" and
        // "Login_nickname" becomes "nickname".
        Map<String, String> map = new HashMap<String, String>();
        map.put("uname", uname);
        map.put("upwd", upwd);
        map.put("uid", uid);
        map.put("token", token);
        map.put("nickname", nickname);
        return map;
    }


    @Override
    public int getBackgroundColor() {
        return R.color.title_bg_color;
    }

    public boolean isLogined() {
        // Reuses the preferences handle if another method already opened it. Login is judged
        // solely by a non-empty stored uid, and the uid field is refreshed as a side effect.
        if (preferences == null) {
            preferences = PreferenceUtils.getInstance(this
                    .getApplicationContext(), "LoginPref");
        }
        uid = preferences.getString("uid", "");
        if (TextUtils.isEmpty(uid)) return false;
        return true;
    }

    /**
     * Sends a bare "beiti" broadcast with no extras; beishan below does the same for "beishan".
     */
    public void beiti() {

        Intent intent = new Intent();
        // 设置intent的Action属性
        intent.setAction("beiti");
        // 发送广播
        sendBroadcast(intent);

    }

    public void beishan() {

        Intent intent = new Intent();
        // 设置intent的Action属性
        intent.setAction("beishan");
        // 发送广播
        sendBroadcast(intent);

    }

    public void isnoread() {
        Intent intent = new Intent();
        // The value "3" under "isnoread" is the only payload. isnoreadquanzi sends the same action
        // plus a "cicle" extra, so a receiver tells the two apart by whether "cicle" is present.
        intent.putExtra("isnoread", "3");
        intent.setAction("isnoread");
        // 发送广播
        sendBroadcast(intent);

    }

    public void isnoreadquanzi() {
        Intent intent = new Intent();
        intent.putExtra("isnoread", "3");
        intent.putExtra("cicle", "cicle");
        intent.setAction("isnoread");
        // 发送广播
        sendBroadcast(intent);
    }

    /**
     * Writes the same "redfriend" = "1" as noreadpreferencesfriend; readpreferencesfriend writes
     * "0".
     */
    public void isnoreadpreferences() {
        preferences = PreferenceUtils.getInstance(this
                .getApplicationContext(), "LoginPref");
        preferences.put("redfriend", "1");

    }

    /**
     * Sets "redcicle" to "0", the opposite of noreadpreferencescicle, which sets it to "1".
     */
    public void noreadpreferences() {
        preferences = PreferenceUtils.getInstance(this
                .getApplicationContext(), "LoginPref");
        preferences.put("redcicle", "0");
    }

    public void readpreferencesfriend() {
        preferences = PreferenceUtils.getInstance(this
                .getApplicationContext(), "LoginPref");
        preferences.put("redfriend", "0");
    }

    public void noreadpreferencesfriend() {
        preferences = PreferenceUtils.getInstance(this
                .getApplicationContext(), "LoginPref");
        preferences.put("redfriend", "1");
    }

    public void noreadpreferencescicle() {
        Logger.d(TAG, "noreadpreferencescicle");
        preferences = PreferenceUtils.getInstance(this
                .getApplicationContext(), "LoginPref");
        preferences.put("redcicle", "1");
    }


    public void lottery(String win, String title, String desc) {
        Intent intent = new Intent();
        intent.putExtra("win", win);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.setAction("lottery");
        // 发送广播
        sendBroadcast(intent);

    }

    public void upcontactslist() {
        Intent intent = new Intent();
        intent.setAction("upcontactslist");
        // Sent through getApplicationContext rather than directly; receivers get the
        // "upcontactslist" action with no extras.
        getApplicationContext().sendBroadcast(intent);
    }

    public void isplazanotify(PlazanotifyBean notifyBean, boolean isread) {
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        // The read flag is saved on every call, but avatar and number are saved only when unread,
        // so marking as read leaves the last unread avatar and count in place. When isread is
        // false, notifyBean must be non-null because its getters are called.
        preferences.put("plaza_notify_isread", isread);
        if (!isread) {

            preferences.put("plaza_notify_avatar", notifyBean.getAvatar());
            preferences.put("plaza_notify_number", (notifyBean.getNumber()));
        }
        Intent intent = new Intent();
        // The whole bean goes in as an extra, which compiles only because PlazanotifyBean is
        // Serializable or Parcelable. Receivers of "action.reciver.plazanotify" read it back under
        // "plazanotify".
        intent.putExtra("plazanotify", notifyBean);
        intent.putExtra("isRead", isread);
        intent.setAction("action.reciver.plazanotify");
        sendBroadcast(intent);
    }

    /**
     * Mirrors isplazanotify with "share_notify_*" keys, but the bean goes under the extra key
     * "sucssharenotify" and the action is "action.reciver.sharenotify".
     */
    public void issharenotify(PlazanotifyBean notifyBean, boolean isread) {
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        preferences.put("share_notify_isread", isread);
        if (!isread) {

            preferences.put("share_notify_avatar", notifyBean.getAvatar());
            preferences.put("share_notify_number", (notifyBean.getNumber()));
        }
        Intent intent = new Intent();
        intent.putExtra("sucssharenotify", notifyBean);
        intent.putExtra("isRead", isread);
        intent.setAction("action.reciver.sharenotify");
        sendBroadcast(intent);
    }

    /**
     * Both are set together in addNotification, so a non-null notification means manager is also
     * set, which tongzhi relies on before it calls cancel.
     */
    NotificationManager manager;
    Notification notification;

    public void tongzhi(String title, String content) {
        // Nothing is posted while the app is in the foreground, and the title and content are
        // dropped in that case.
        boolean isBackground = MyApplication.getInstance().isBackground(getApplicationContext());
        if (isBackground) {
            if (notification == null) {
                addNotification(title, content);
            } else {
                // The drawable id doubles as the notification id, so cancelling it removes the
                // previous notice and this class shows at most one at a time.
                manager.cancel(R.drawable.zhaoshang_logo);
                addNotification(title, content);

            }
        }
    }

    private void addNotification(String title, String content) {

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.zhaoshang_logo;
        notification.tickerText = content;
        preferences = PreferenceUtils.getInstance(getApplicationContext(), "LoginPref");
        String isset = preferences.getString("Jpush_state", "");
        // Sound is added only when the stored "Jpush_state" is exactly "on". A missing key reads
        // as "" and leaves the notification silent.
        if (isset.equals("on")) {
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
        }

        Intent in = new Intent(getApplicationContext(), ActHost.class);
        // Tapping opens ActHost with "islogin" false. NEW_TASK is needed to start an activity from
        // a non-activity context, and CLEAR_TOP reuses an existing ActHost by finishing the
        // activities above it.
        in.putExtra("islogin", false);

        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // With request code 0 and FLAG_ONE_SHOT the pending intent fires once, and
        // FLAG_AUTO_CANCEL also removes the notice when it is tapped.
        PendingIntent pi = PendingIntent.getActivity(
                this, 0, in,
                PendingIntent.FLAG_ONE_SHOT);
        // The fixed string is the visible title and the title argument becomes the body text;
        // content appears only as ticker text.
        notification.setLatestEventInfo(getApplicationContext(),
                "消息通知", title, pi);
        manager.notify(R.drawable.zhaoshang_logo, notification);
    }

    /**
     * 判断程序是否在后台运行
     *
     * @return true表示是后台运行，false表示是前端运行
     */
    public boolean isBackground(Context context) {
        // Defaults to false, so if no running process matches the package name the app counts as
        // foreground.
        boolean isBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcess = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : appProcess) {
            if (process.processName.equals(context.getPackageName())) {
                // Only the exact IMPORTANCE_BACKGROUND level counts as background; any other
                // importance, such as visible or service, is treated as foreground.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    isBackground = true;
                    Log.i("后台", process.processName);
                } else {
                    Log.i("前台", process.processName);
                }
                // Stops at the first process named after the package, so other processes of the
                // app are not checked.
                break;
            }
        }
        return isBackground;
    }

    //系统回收内存的时候调用
    public void onLowMemory() {
        super.onLowMemory();
        // The shared DefaultThreadPool is shut down on low memory as well as on termination.
        DefaultThreadPool.shutdown();
    }

    public void onTerminate() {
        super.onTerminate();
        DefaultThreadPool.shutdown();
    }
}
