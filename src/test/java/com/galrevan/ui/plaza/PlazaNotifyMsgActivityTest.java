/*
 * Drives the notice flow for a plaza post in Robolectric against the stub server. A second user
 * comments on the owner's post, and the owner signs back in and logs in to IM. The merchants' list
 * then shows a one-item banner, and tapping it leads to the notice screen. The notice row opens
 * the post's detail, and the clear dialog removes the owner's notices from the stub store. A
 * second test puts a notice straight into the store and checks that tapping its avatar starts
 * nothing.
 */
package com.galrevan.ui.plaza;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galrevan.R;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Notices on one's posts: the IM push to the list's banner, the notice list, opening the post, and clearing. */
@RunWith(RobolectricTestRunner.class)
public class PlazaNotifyMsgActivityTest {

	@Test
	public void bannerOpensNoticesWhichOpenThePostAndClear() throws Exception {
		// The owner signs in first so the post is stored under the owner's uid; the next sign-in
		// switches the session to the commenter, who writes the comment that becomes the notice.
		Store.User owner = Plaza.signIn("13930000031", "陈一");
		Store.Post post = Plaza.post(Plaza.store().posts, owner.uid, "project", "鲜果超市招商");
		Plaza.signIn("13930000032", "褚二");
		MerchantsBean bean = new MerchantsBean();
		bean.setId(post.id);
		PlazaCommentActivity c = Robolectric.buildActivity(PlazaCommentActivity.class, new Intent().putExtra("data", bean))
				.setup().get();
		((EditText) c.findViewById(R.id.site_edit_site)).setText("位置在哪里");
		// Sending the comment runs asynchronously; waiting for the comment screen to finish makes
		// sure the notice exists before the owner looks for it.
		c.findViewById(R.id.btn_right).performClick();
		until(c::isFinishing);

		Plaza.signIn("13930000031", "陈一");
		// The IM login comes before the list is built, so the list is already listening when the
		// banner's count is awaited.
		Plaza.imLogin();
		MerchantsActitivity list = Robolectric.buildActivity(MerchantsActitivity.class,
				new Intent().putExtra("activity_type", MerchantsFragment.WEB_MERCHANTS)).setup().get();
		View banner = list.findViewById(R.id.msgLayout);
		until(() -> shows(banner, "1条新动态"));
		banner.performClick();
		// The notice screen is built from the very intent the banner click started, so it receives
		// whatever extras the list put on it.
		PlazaNotifyMsgActivity a = Robolectric.buildActivity(PlazaNotifyMsgActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		until(() -> shows(a.getWindow().getDecorView(), "位置在哪里"));
		// Opening the notices must also hide the list's banner.
		until(() -> !banner.isShown());

		Plaza.list(a.getWindow().getDecorView()).performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The detail intent carries the post as a MerchantsBean under the data extra, and its id
		// must be the commented post's id.
		assertEquals(post.id, ((MerchantsBean) detail.getSerializableExtra("data")).getId());

		a.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_clear).performClick();
		until(a::isFinishing);
		// After clearing, no stored plaza notice may still belong to the owner, while notices of
		// other users may remain.
		for (JSONObject n : StubServer.store().plazaNotices) assertFalse(owner.uid.equals(n.getString("uid")));
	}

	@Test
	public void aNoticeWithoutItsSenderOpensNoProfile() throws Exception {
		Store.User owner = Plaza.signIn("13930000033", "卫三");
		Store.Post post = Plaza.post(Plaza.store().posts, owner.uid, "project", "果园采摘招商");
		// The notice is put straight into the stub store and holds no sender id or name, only the
		// receiving owner's uid and the post it concerns.
		StubServer.store().plazaNotices.add(new JSONObject(true).fluentPut("uid", owner.uid).fluentPut("content", "还招人吗")
				.fluentPut("url", "").fluentPut("type", 0).fluentPut("dateTime", System.currentTimeMillis())
				.fluentPut("plazaId", post.id).fluentPut("plazaContent", "果园采摘招商"));
		PlazaNotifyMsgActivity a = Robolectric.buildActivity(PlazaNotifyMsgActivity.class).setup().get();
		until(() -> shows(a.getWindow().getDecorView(), "还招人吗"));
		Plaza.row(Plaza.list(a.getWindow().getDecorView()), "还招人吗").findViewById(R.id.avatar).performClick();
		// A null next-started activity means the avatar tap launched nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
