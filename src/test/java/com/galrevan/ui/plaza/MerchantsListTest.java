package com.galrevan.ui.plaza;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.sqlite.SQLitePlazaDBHelper;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActLogin;
import com.galrevan.ui.personal.PersonInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The merchants' list: browse, cache, praise, comment, long texts, and login for visitors. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsListTest {

	private MerchantsActitivity open() {
		Intent i = new Intent().putExtra("activity_type", MerchantsFragment.WEB_MERCHANTS);
		return Robolectric.buildActivity(MerchantsActitivity.class, i).setup().get();
	}

	private View row(MerchantsActitivity a, String text) {
		ListView list = Plaza.list(a.getWindow().getDecorView());
		until(() -> Plaza.row(list, text) != null);
		return Plaza.row(list, text);
	}

	@Test
	public void listShowsPostsOnceAndCachesThem() {
		Store.Post post = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000001", "周一").uid,
				"project", "连锁火锅招商", "content", "老字号火锅");
		Plaza.signIn("13930000002", "吴二");
		MerchantsActitivity a = open();
		row(a, "连锁火锅招商");
		ListView list = Plaza.list(a.getWindow().getDecorView());
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof MerchantsBean && post.id.equals(((MerchantsBean) list.getAdapter().getItem(i)).getId())) n++;
		assertEquals(1, n);
		until(() -> new SQLitePlazaDBHelper(a).queryPlaza("merchants_type_web").stream().anyMatch(b -> post.id.equals(b.getId())));

		row(a, "连锁火锅招商").findViewById(R.id.headImg).performClick();
		assertEquals(PersonInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		row(a, "连锁火锅招商").findViewById(R.id.comany_introduc).performClick();
		Intent text = shadowOf(a).getNextStartedActivity();
		MerchantItemShowActivity show = Robolectric.buildActivity(MerchantItemShowActivity.class, text).setup().get();
		assertTrue(shows(show.findViewById(R.id.merchant_content), "老字号火锅"));
	}

	@Test
	public void praiseAndUnpraiseFromTheList() {
		Store.Post post = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000001", "周一").uid, "project", "奶茶加盟");
		Store.User me = Plaza.signIn("13930000003", "郑三");
		MerchantsActitivity a = open();
		row(a, "奶茶加盟").findViewById(R.id.praiseImg).performClick();
		until(() -> shows(row(a, "奶茶加盟"), "郑三觉得赞"));
		assertTrue(post.praisers.contains(me.uid));
		row(a, "奶茶加盟").findViewById(R.id.praiseImg).performClick();
		until(() -> !post.praisers.contains(me.uid));
		until(() -> !shows(row(a, "奶茶加盟"), "觉得赞"));

		Plaza.signOut();
		row(a, "奶茶加盟").findViewById(R.id.praiseImg).performClick();
		assertEquals(ActLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentFromTheListAddsItToTheRow() {
		Store.Post post = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000001", "周一").uid, "project", "面包坊招商");
		Plaza.signIn("13930000004", "王四");
		MerchantsActitivity a = open();
		row(a, "面包坊招商").findViewById(R.id.commentImg).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		PlazaCommentActivity c = Robolectric.buildActivity(PlazaCommentActivity.class, req).setup().get();
		c.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.site_edit_site)).setText("想了解加盟费");
		c.findViewById(R.id.btn_right).performClick();
		until(c::isFinishing);
		assertEquals("想了解加盟费", post.comments.get(0).content);
		assertEquals(MerchantsListFragment.RESULT_CODE_COMMENT, shadowOf(c).getResultCode());
		shadowOf(a).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		until(() -> shows(row(a, "面包坊招商"), "想了解加盟费"));
	}
}
