/*
 * Tests the visitor's plaza list inside the visitor main screen. The first test signs out after
 * posting, then checks that tapping the policy text opens the full-text screen with that text,
 * that praise starts the login screen, and that the content opens the detail. The detail is
 * awaited until both the post and the empty-comments toast have come. The second test pulls to
 * refresh twice and checks that the new post's row shows the company name from its poster's card.
 * It then waits for the refresh header to hide and, after destroying the screen, checks that no
 * receiver for the fragment's message action is left registered.
 */
package com.galrevan.ui.visitor;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.plaza.MerchantItemShowActivity;
import com.galrevan.ui.plaza.Plaza;
import com.galrevan.ui.plaza.PlazaDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** A visitor's plaza list: the long texts and the detail open, praise and comment ask for a login. */
@RunWith(RobolectricTestRunner.class)
public class VisitorMerchantsListTest {

	@Test
	public void visitorReadsTextsAndDetailButMustLogInToPraise() {
		Store.Post post = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000051", "蒋一").uid,
				"project", "社区便利店", "policy", "首年免租");
		Plaza.signOut();
		VisitorMainActivity a = Robolectric.buildActivity(VisitorMainActivity.class).setup().get();
		ListView list = Plaza.list(a.getWindow().getDecorView());
		// Rows are found by the poster's name, which appears only once the load is back.
		until(() -> Plaza.row(list, "蒋一") != null);
		View row = Plaza.row(list, "蒋一");
		row.findViewById(R.id.merchant_policy).performClick();
		Intent text = shadowOf(a).getNextStartedActivity();
		assertEquals(MerchantItemShowActivity.class.getName(), text.getComponent().getClassName());
		// The full policy text goes to the show screen as the content extra.
		assertEquals("首年免租", text.getStringExtra("content"));
		row.findViewById(R.id.praiseImg).performClick();
		// Praise as a visitor starts the login screen.
		assertEquals(ActLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		row.findViewById(R.id.contentview).performClick();
		PlazaDetailActivity d = Robolectric.buildActivity(PlazaDetailActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// the post and its (empty) first comment page: nothing is left in flight for the next test
		until(() -> shows(d.getWindow().getDecorView(), "社区便利店") && "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pullDownRefillsReusedRowsAndLeavesNoReceiverBehind() {
		Plaza.post(Plaza.store().posts, Plaza.signIn("13930000052", "卫二").uid, "project", "社区洗衣店");
		Store.User firm = Plaza.signIn("13930000053", "昌三");
		// The company name goes on the second user's card, and that user's row is then expected to
		// show it.
		firm.card.put("companyname", "昌三餐饮公司");
		Plaza.signOut();
		ActivityController<VisitorMainActivity> c = Robolectric.buildActivity(VisitorMainActivity.class).setup();
		ListView list = Plaza.list(c.get().getWindow().getDecorView());
		// The pull-to-refresh wrapper is the ListView's parent, which gives access to
		// setRefreshing and the header.
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.getParent();
		until(() -> Plaza.row(list, "卫二") != null);
		// The second post is added only after the first load, so only a refresh can bring it in.
		Plaza.post(Plaza.store().posts, firm.uid, "project", "连锁快餐");
		pull.setRefreshing();
		until(() -> shows(Plaza.row(list, "昌三"), "昌三餐饮公司"));
		// A second refresh, whose end is awaited as the header's first child turning GONE.
		pull.setRefreshing();
		until(() -> ((ViewGroup) pull.getHeaderLayout()).getChildAt(0).getVisibility() == View.GONE);
		// After the full teardown, no registered receiver may still listen for the fragment's
		// message action.
		c.pause().stop().destroy();
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction(VisitorMerchantsListFragment.ACTION_RECIVER_MSG));
	}
}
