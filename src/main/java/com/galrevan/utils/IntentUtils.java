/*
 * Starts user screens from any context: another user's profile chosen by uid, or the login screen.
 */
package com.galrevan.utils;

import android.content.Context;
import android.content.Intent;

import com.galrevan.MyApplication;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.personal.PersonInfoActivity;

public class IntentUtils {
	
	public static void gotoPersonInfo(Context context,String uid){
		String selfid = MyApplication.getInstance()
				.getPerferceMap().get("uid");
		// 判断不为自己
		if (!selfid.equals(uid)) {
			Intent intentP = new Intent(context,
					PersonInfoActivity.class);
			// The profile screen receives a UserBean built from the uid alone, under the "user"
			// extra.
			UserBean user =new UserBean(uid);
			intentP.putExtra("user", user);
			context.startActivity(intentP);
		}
	}

	
	public static void gotoLogin(Context context) {
		Intent intent = new Intent(context, ActLogin.class);
		context.startActivity(intent);
	}
}
