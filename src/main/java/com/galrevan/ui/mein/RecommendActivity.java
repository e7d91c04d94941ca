package com.galrevan.ui.mein;

import android.app.Activity;

/**
 * 推荐给好友
 * Only what the profile tab needs to start it; the screen itself belongs to the profile issue (11).
 */
public class RecommendActivity extends Activity {
}
