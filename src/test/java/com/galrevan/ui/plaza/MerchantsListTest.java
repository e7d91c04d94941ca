/*
 * Robolectric tests of the merchants list, opened as MerchantsActitivity with a list type, against
 * the stub server's posts. Each test makes posts straight in the store with Plaza, signs a viewer
 * in, and then waits with until() for rows to appear. The tests cover duplicate rows and the
 * SQLite cache, opening a row's profile or text, praising, commenting through a result handed back
 * to the list, deleting a cached row while the first page loads, the recommended list's ignoring
 * the web cache, and a screen that is recreated.
 */
package com.galrevan.ui.plaza;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchants' list: browse, cache, praise, comment, long texts, and login for visitors. */
@RunWith(RobolectricTestRunner.class)
public class MerchantsListTest {

	private MerchantsActitivity open() {
		// WEB_MERCHANTS selects the list whose rows are cached under "merchants_type_web".
		Intent i = new Intent().putExtra("activity_type", MerchantsFragment.WEB_MERCHANTS);
		return Robolectric.buildActivity(MerchantsActitivity.class, i).setup().get();
	}

	private View row(MerchantsActitivity a, String text) {
		ListView list = Plaza.list(a.getWindow().getDecorView());
		// until only yields a boolean, so the row is looked up once more after it appears.
		until(() -> Plaza.row(list, text) != null);
		return Plaza.row(list, text);
	}

	@Test
	public void listShowsPostsOnceAndCachesThem() {
		Store.Post post = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000001", "周一").uid,
				"project", "连锁火锅招商", "content", "老字号火锅");
		// The post belongs to another user, so the viewer is a different account from the author.
		Plaza.signIn("13930000002", "吴二");
		MerchantsActitivity a = open();
		row(a, "连锁火锅招商");
		ListView list = Plaza.list(a.getWindow().getDecorView());
		// Counts the adapter items with the post's id; exactly one shows that cached and loaded
		// copies of the post are not both listed.
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof MerchantsBean && post.id.equals(((MerchantsBean) list.getAdapter().getItem(i)).getId())) n++;
		assertEquals(1, n);
		// The loaded post must also be written to the SQLite cache for the web list.
		until(() -> new SQLitePlazaDBHelper(a).queryPlaza("merchants_type_web").stream().anyMatch(b -> post.id.equals(b.getId())));

		// Tapping the author's head image opens the author's profile.
		row(a, "连锁火锅招商").findViewById(R.id.headImg).performClick();
		assertEquals(PersonInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Tapping the introduction opens a text screen, which must show the post's content.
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
		// Praising adds the viewer's nickname to the row and the viewer's uid to the store's
		// praisers; a second tap takes both away.
		row(a, "奶茶加盟").findViewById(R.id.praiseImg).performClick();
		until(() -> shows(row(a, "奶茶加盟"), "郑三觉得赞"));
		assertTrue(post.praisers.contains(me.uid));
		row(a, "奶茶加盟").findViewById(R.id.praiseImg).performClick();
		until(() -> !post.praisers.contains(me.uid));
		until(() -> !shows(row(a, "奶茶加盟"), "觉得赞"));

		// With the uid cleared, praising must send the user to the login screen instead.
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
		// An empty comment is refused with a toast and the screen stays open.
		c.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.site_edit_site)).setText("想了解加盟费");
		c.findViewById(R.id.btn_right).performClick();
		until(c::isFinishing);
		assertEquals("想了解加盟费", post.comments.get(0).content);
		assertEquals(MerchantsListFragment.RESULT_CODE_COMMENT, shadowOf(c).getResultCode());
		// The comment screen's result is handed back to the list by hand, as the framework would
		// do, so that the row shows the new comment.
		shadowOf(a).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		until(() -> shows(row(a, "面包坊招商"), "想了解加盟费"));
	}

	/** The list's position of the post, counting the pull-to-refresh header; -1 when it is not listed. */
	private static int position(ListView list, String id) {
		// Scans the adapter and not the shown children, so rows scrolled out of view count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof MerchantsBean && id.equals(((MerchantsBean) list.getAdapter().getItem(i)).getId())) return i;
		return -1;
	}

	@Test
	public void deletingACachedRowWhilePageOneLoadsRemovesNoOtherPost() {
		Store.User me = Plaza.signIn("13930000005", "冯五");
		// This user's own post will carry the delete icon that is clicked below.
		Store.Post mine = Plaza.post(Plaza.store().posts, me.uid, "project", "旧店转让招商");
		MerchantsActitivity first = open();
		row(first, "旧店转让招商");
		// Waits until the first screen has cached the post, so the next screen can show it from
		// the cache before the network answers.
		until(() -> new SQLitePlazaDBHelper(first).queryPlaza("merchants_type_web").stream().anyMatch(b -> mine.id.equals(b.getId())));
		Store.Post other = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000001", "周一").uid, "project", "新店开业招商");
		// Signing in as 周一 to make the other post replaced the stored session, so the owner signs
		// in again.
		Plaza.signIn("13930000005", "冯五");
		MerchantsActitivity a;
		ListView list;
		// the stand-in answers page one before it takes the delete that the user confirms on the cached row
		synchronized (StubServer.store()) {
			// While this lock is held, the stub server cannot read or change the store, so the new
			// screen shows only cached rows and the delete is confirmed before any server answer.
			a = open();
			list = Plaza.list(a.getWindow().getDecorView());
			list.getAdapter().getView(position(list, mine.id), null, list).findViewById(R.id.myDeleteImg).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		}
		// Both the removal in the store and the dialog's closing must happen before the list is
		// checked.
		until(() -> !StubServer.store().posts.contains(mine) && !ShadowDialog.getLatestDialog().isShowing());
		// Above zero, not -1: the other post, which page one brought, is still listed after the
		// delete.
		assertTrue(position(list, other.id) > 0);
	}

	@Test
	public void recommendedListShowsNoCachedWebRows() {
		Store.Post post = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000006", "褚六").uid, "project", "网络招商项目");
		MerchantsActitivity web = open();
		row(web, "网络招商项目");
		// The web list's cache now holds the post.
		until(() -> new SQLitePlazaDBHelper(web).queryPlaza("merchants_type_web").stream().anyMatch(b -> post.id.equals(b.getId())));
		MerchantsActitivity rec = Robolectric.buildActivity(MerchantsActitivity.class,
				new Intent().putExtra("activity_type", MerchantsFragment.RECOMMEND_MERCHANTS)).setup().get();
		ListView list = Plaza.list(rec.getWindow().getDecorView());
		// Checked at once, before any answer, so a row here could only have come from the web
		// cache.
		assertEquals(-1, position(list, post.id));
		// The recommended list then finishes loading, with its title and the no-more-data toast.
		until(() -> shows(rec.getWindow().getDecorView(), "推荐项目") && "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void turnedScreenKeepsOneMerchantsPageWhichReloadsAfterPublishing() {
		String uid = Plaza.signIn("13930000001", "周一").uid;
		Plaza.post(Plaza.store().posts, uid, "project", "茶饮招商");
		Plaza.signIn("13930000007", "卫七");
		ActivityController<MerchantsActitivity> c = Robolectric.buildActivity(MerchantsActitivity.class,
				new Intent().putExtra("activity_type", MerchantsFragment.WEB_MERCHANTS)).setup();
		row(c.get(), "茶饮招商");
		// recreate() rebuilds the activity as a screen turn would, and the row must still load.
		c.recreate();
		row(c.get(), "茶饮招商");
		// A single child in the tab content means the fragment was not added a second time after
		// recreation.
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.realtabcontent)).getChildCount());
		Plaza.post(Plaza.store().posts, uid, "project", "果汁招商");
		// btn_right starts the publish screen; handing back RESULT_CODE_SEND must make the list
		// reload and show the new post.
		c.get().findViewById(R.id.btn_right).performClick();
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), MerchantsListFragment.RESULT_CODE_SEND, new Intent());
		row(c.get(), "果汁招商");
	}
}
