package com.galrevan.ui.personal.son_page;

import android.app.Activity;

/**
 * 我的圈子
 * Only what the profile tab needs to start it; the screen itself belongs to the profile issue (11).
 */
public class MyCircleActivity extends Activity {
}
