package com.galrevan.ui.huodong;

import android.app.Activity;

/**
 * 我的活动
 * Only what the profile tab needs to start it; the screen itself belongs to the profile issue (11).
 */
public class MyActivityActivity extends Activity {
}
