/*
 * Tests visitor mode. The first test seeds a post directly in the stub store, taps skip on the
 * login screen and follows the started intent to the visitor main screen, which shows the post.
 * There the second tab shows the login prompt, and an offvisitor broadcast finishes the screen.
 * The second test recreates the visitor screen and checks that the new instance loads the posts
 * itself and that its second tab shows no post text.
 */
package com.galrevan.ui.visitor;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.plaza.Plaza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Visitor mode: skip on the login screen shows the plaza posts and a "mine" tab to log in; a login closes it. */
@RunWith(RobolectricTestRunner.class)
public class VisitorMainActivityTest {

	@Test
	public void skipShowsPostsUntilLogin() {
		StubServer.start();
		Store store = StubServer.store();
		// The post is built by hand under the store lock with only a city field, whose text is
		// then looked for on screen.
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
		// Skip finishes the login screen and starts the visitor screen, whose class name is
		// checked on the started intent.
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(VisitorMainActivity.class.getName(), next.getComponent().getClassName());
		VisitorMainActivity v = Robolectric.buildActivity(VisitorMainActivity.class, next).setup().get();
		until(() -> shows(v.getWindow().getDecorView(), "访客可见的城市"));
		((ViewGroup) v.findViewById(R.id.host_tabs)).getChildAt(1).performClick();
		until(() -> v.findViewById(R.id.loginText).isShown());
		// The offvisitor broadcast, sent through the visitor screen's own context, makes it
		// finish.
		v.sendBroadcast(new Intent("offvisitor"));
		until(v::isFinishing);
	}

	@Test
	public void aRecreatedScreenShowsOneTabAtATime() {
		Store.User u = Plaza.signIn("13955550002", "周九");
		Plaza.post(Plaza.store().posts, u.uid, "city", "转屏前的城市");
		// The session is signed out before the visitor screen is built.
		Plaza.signOut();
		ActivityController<VisitorMainActivity> c = Robolectric.buildActivity(VisitorMainActivity.class).setup();
		until(() -> shows(c.get().getWindow().getDecorView(), "转屏前的城市"));
		// shown only once the recreated screen's own load is back
		Plaza.post(Plaza.store().posts, u.uid, "city", "转屏后的城市");
		// recreate rebuilds the activity through the controller; c.get() then returns the new
		// instance, which must load the second post on its own.
		c.recreate();
		VisitorMainActivity v = c.get();
		until(() -> shows(v.getWindow().getDecorView(), "转屏后的城市"));
		((ViewGroup) v.findViewById(R.id.host_tabs)).getChildAt(1).performClick();
		until(() -> v.findViewById(R.id.loginText).isShown());
		// No text with the prefix shared by both city texts may be visible once the second tab is
		// up, so no post list of either instance shows beneath it.
		assertFalse(shows(v.getWindow().getDecorView(), "转屏"));
	}
}
