package com.galrevan.ui.visitor;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Visitor mode: skip on the login screen shows the plaza posts and a "mine" tab to log in; a login closes it. */
@RunWith(RobolectricTestRunner.class)
public class VisitorMainActivityTest {

	@Test
	public void skipShowsPostsUntilLogin() {
		StubServer.start();
		Store store = StubServer.store();
		synchronized (store) {
			Store.Post post = new Store.Post();
			post.id = store.nextId();
			post.uid = store.addUser("13955550001", "secret1", "孙八").uid;
			post.datetime = System.currentTimeMillis();
			post.fields.put("city", "访客可见的城市");
			store.posts.add(post);
		}
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.findViewById(R.id.skip).performClick();
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(VisitorMainActivity.class.getName(), next.getComponent().getClassName());
		VisitorMainActivity v = Robolectric.buildActivity(VisitorMainActivity.class, next).setup().get();
		until(() -> shows(v.getWindow().getDecorView(), "访客可见的城市"));
		((ViewGroup) v.findViewById(R.id.host_tabs)).getChildAt(1).performClick();
		until(() -> v.findViewById(R.id.loginText).isShown());
		v.sendBroadcast(new Intent("offvisitor"));
		until(v::isFinishing);
	}
}
