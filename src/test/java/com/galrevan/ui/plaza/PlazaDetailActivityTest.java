/*
 * Robolectric tests of the post detail screen, opened with a MerchantsBean and the row's position
 * as the list would pass them. The post and its comments come from the stub server's store, which
 * each test fills first. The tests check the header and comments, a reply to a comment, the text
 * and picture screens it opens, the owner's delete and the result it returns, and unpraising a
 * post whose bean came without its praisers.
 */
package com.galrevan.ui.plaza;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galrevan.R;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.views.gallery.GalleryAnimationActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's detail: header, comments, a reply, the project text, pictures, and deleting one's own post. */
@RunWith(RobolectricTestRunner.class)
public class PlazaDetailActivityTest {

	/** The detail as the list opens it, with the row's post and position. */
	private PlazaDetailActivity open(Store.Post post) {
		MerchantsBean bean = new Gson().fromJson("{\"id\":\"" + post.id + "\",\"project\":\""
				+ post.fields.getString("project") + "\"}", MerchantsBean.class);
		Intent i = new Intent().putExtra("data", bean).putExtra("position", 4);
		return Robolectric.buildActivity(PlazaDetailActivity.class, i).setup().get();
	}

	@Test
	public void detailShowsPostAndAReplyGoesUnderTheComment() {
		Store.User owner = Plaza.signIn("13930000011", "钱一");
		Store.Post post = Plaza.post(Plaza.store().posts, owner.uid, "project", "烘焙连锁项目", "city", "杭州");
		// Each picture has a small and a large URL; the detail shows the small ones and a tap
		// opens the gallery.
		post.pictures = JSON.parseArray("[{\"small\":\"http://127.0.0.1:8080/MediaServer/files/logo.png\","
				+ "\"large\":\"http://127.0.0.1:8080/MediaServer/files/banner.png\"}]");
		Store.Comment c = new Store.Comment();
		c.id = "c1";
		c.uid = owner.uid;
		c.content = "欢迎咨询";
		// An empty replyuid makes this a top-level comment and not a reply.
		c.replyuid = "";
		post.comments.add(c);
		Store.User me = Plaza.signIn("13930000012", "孙二");
		PlazaDetailActivity a = open(post);
		View decor = a.getWindow().getDecorView();
		ListView list = Plaza.list(decor);
		// Waits for the header text and for the list to grow past two items, so that the comment
		// row exists.
		until(() -> shows(decor, "烘焙连锁项目") && list.getCount() > 2);
		assertTrue(shows(decor, "杭州"));
		// setSelection scrolls item 2 into the shown children, which shows() and the item click
		// need.
		list.setSelection(2);
		until(() -> shows(list, "欢迎咨询"));
		// Clicking the owner's comment starts a reply to it, which shows the referenced-comment
		// bar.
		list.performItemClick(null, 2, 0);
		assertTrue(a.findViewById(R.id.commentLayout_ref).isShown());
		((EditText) a.findViewById(R.id.commentET)).setText("加盟费多少");
		a.findViewById(R.id.commentBtn).performClick();
		until(() -> list.getCount() > 3);
		// The new comment replies to the uid of the clicked comment's author, the owner here.
		assertEquals(owner.uid, post.comments.get(1).replyuid);
		list.setSelection(3);
		until(() -> shows(list, "孙二 回复 钱一"));
		// Scrolls back to the top so that the header's project text and pictures are shown and can
		// be clicked.
		list.setSelection(0);

		a.findViewById(R.id.merchant_proj).performClick();
		Intent text = shadowOf(a).getNextStartedActivity();
		assertEquals("烘焙连锁项目", text.getStringExtra("content"));
		View pic = ((android.view.ViewGroup) decor.findViewById(R.id.content_pic_multi)).getChildAt(0);
		pic.performClick();
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(GalleryAnimationActivity.class.getName(), gallery.getComponent().getClassName());
		// The viewer is not the author, so there is no delete icon.
		assertFalse(decor.findViewById(R.id.myDeleteImg).isShown());
	}

	@Test
	public void ownerDeletesThePostAndTheListGetsItsPosition() {
		Store.User owner = Plaza.signIn("13930000013", "李三");
		Store.Post post = Plaza.post(Plaza.store().posts, owner.uid, "project", "要删除的项目");
		PlazaDetailActivity a = open(post);
		// the post and its (empty) first comment page have loaded: the delete comes after both, as a user's would
		until(() -> a.findViewById(R.id.myDeleteImg).isShown() && "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.myDeleteImg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		until(a::isFinishing);
		assertFalse(StubServer.store().posts.contains(post));
		// Result code 103 and the position 4 given when opening tell the list which row to drop;
		// no "merchants" extra is sent back.
		assertEquals(103, shadowOf(a).getResultCode());
		assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("position", -1));
		assertNull(shadowOf(a).getResultIntent().getSerializableExtra("merchants"));
	}

	@Test
	public void unpraisingAPostThatCameWithoutItsPraisers() {
		Store.Post post = Plaza.post(Plaza.store().posts, Plaza.signIn("13930000014", "周四").uid, "project", "咖啡馆招商");
		Store.User me = Plaza.signIn("13930000015", "吴五");
		post.praisers.add(me.uid);
		// The bean says the viewer has praised it (praised 1, count 1) but lists no praisers,
		// while the store does hold the viewer's uid.
		MerchantsBean bean = new Gson().fromJson("{\"id\":\"" + post.id + "\",\"praised\":1,\"praisecount\":1}", MerchantsBean.class);
		PlazaDetailActivity a = Robolectric.buildActivity(PlazaDetailActivity.class, new Intent().putExtra("data", bean)
				.putExtra("position", 0)).setup().get();
		until(() -> shows(a.getWindow().getDecorView(), "咖啡馆招商") && "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
		// The tap must unpraise: the count drops to 0 and the uid leaves the store's praisers.
		a.findViewById(R.id.praiseImg).performClick();
		until(() -> shows(a.findViewById(R.id.praiseNum), "0"));
		assertFalse(post.praisers.contains(me.uid));
	}
}
