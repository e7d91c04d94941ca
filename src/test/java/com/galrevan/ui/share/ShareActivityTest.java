/*
 * Covers the success-share screens against the stub server. The list test praises another user's
 * share, comments through the comment screen whose result is passed back to refresh the row, and
 * deletes the user's own share after a confirm dialog. The detail test replies to an existing
 * comment and checks the result handed back on back press. The send tests publish a video share,
 * retry a picture share after a failed upload, and keep the screen when the server refuses. The
 * last test follows a comment to the owner's notice banner, the notice list, the share's detail
 * and clearing.
 */
package com.galrevan.ui.share;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galrevan.R;
import com.galrevan.bean.plaza.Video;
import com.galrevan.bean.share.ShareBean;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.plaza.Plaza;
import com.galrevan.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Success shares: the list with praise, comment and delete; the detail with a reply; publishing; notices. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * Waits until a row showing the text exists and then looks it up again, so callers get a row
	 * even while the list fills asynchronously; the row is fetched fresh on each call.
	 */
	private View row(ShareActivity a, String text) {
		ListView list = Plaza.list(a.getWindow().getDecorView());
		until(() -> Plaza.row(list, text) != null);
		return Plaza.row(list, text);
	}

	@Test
	public void praiseCommentAndDeleteFromTheList() {
		// The other user's share is posted before the current user signs in, so only the second
		// share belongs to the user who praises and deletes.
		Store.Post other = Plaza.post(Plaza.store().shares, Plaza.signIn("13930000061", "沈一").uid, "content", "开业三个月回本");
		Store.User me = Plaza.signIn("13930000062", "韩二");
		Store.Post mine = Plaza.post(Plaza.store().shares, me.uid, "content", "我的第一家分店");
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		row(a, "开业三个月回本").findViewById(R.id.praiseImg).performClick();
		// Praise is checked in the stub store's praisers of the share rather than on screen.
		until(() -> other.praisers.contains(me.uid));

		row(a, "开业三个月回本").findViewById(R.id.commentImg).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		ShareCommentActivity c = Robolectric.buildActivity(ShareCommentActivity.class, req).setup().get();
		((EditText) c.findViewById(R.id.site_edit_site)).setText("   ");
		c.findViewById(R.id.btn_right).performClick();
		until(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(c.isFinishing());
		((EditText) c.findViewById(R.id.site_edit_site)).setText("恭喜恭喜");
		c.findViewById(R.id.btn_right).performClick();
		until(c::isFinishing);
		// The comment screen's result is handed to the list by hand; the row then shows the new
		// comment, and the store holds it as the first comment.
		shadowOf(a).receiveResult(req, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		until(() -> shows(row(a, "开业三个月回本"), "恭喜恭喜"));
		assertEquals("恭喜恭喜", other.comments.get(0).content);

		row(a, "我的第一家分店").findViewById(R.id.myDeleteImg).performClick();
		// Delete asks for confirmation first; the share must then leave both the store and the
		// list.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		until(() -> !StubServer.store().shares.contains(mine));
		until(() -> Plaza.row(Plaza.list(a.getWindow().getDecorView()), "我的第一家分店") == null);
	}

	@Test
	public void detailReplyReturnsTheShare() {
		Store.User owner = Plaza.signIn("13930000063", "杨三");
		Store.Post share = Plaza.post(Plaza.store().shares, owner.uid, "content", "第二季度业绩翻倍");
		// A comment by the owner is seeded straight into the share so the other user can reply to
		// it.
		Store.Comment first = new Store.Comment();
		first.id = "s1";
		first.uid = owner.uid;
		first.content = "感谢支持";
		first.replyuid = "";
		share.comments.add(first);
		Plaza.signIn("13930000064", "朱四");
		ShareActivity list = Robolectric.buildActivity(ShareActivity.class).setup().get();
		row(list, "第二季度业绩翻倍").findViewById(R.id.contentview).performClick();
		Intent req = shadowOf(list).getNextStartedActivity();
		ShareDetailActivity a = Robolectric.buildActivity(ShareDetailActivity.class, req).setup().get();
		ListView comments = Plaza.list(a.getWindow().getDecorView());
		until(() -> comments.getCount() > 2);
		comments.setSelection(2);
		until(() -> shows(comments, "感谢支持"));
		// Tapping position 1 must leave the reply layout hidden, while position 2, where the
		// seeded comment is scrolled in, starts a reply to it.
		comments.performItemClick(null, 1, 0);
		assertFalse(a.findViewById(R.id.commentLayout_ref).isShown());
		comments.performItemClick(null, 2, 0);
		((EditText) a.findViewById(R.id.commentET)).setText("请问怎么做到的");
		a.findViewById(R.id.commentBtn).performClick();
		until(() -> comments.getCount() > 3);
		// The stored reply's replyuid names the owner, the author of the comment replied to.
		assertEquals(owner.uid, share.comments.get(1).replyuid);
		a.onBackPressed();
		// Back press sets result code 103 and returns the updated share bean with both comments.
		assertEquals(103, shadowOf(a).getResultCode());
		assertEquals(2, ((ShareBean) shadowOf(a).getResultIntent().getSerializableExtra("shareBean")).getComments().size());
	}

	@Test
	public void publishAVideoShare() throws Exception {
		Store.User me = Plaza.signIn("13930000065", "秦五");
		ShareActivity list = Robolectric.buildActivity(ShareActivity.class).setup().get();
		list.findViewById(R.id.btn_right).performClick();
		Intent req = shadowOf(list).getNextStartedActivity();
		ShareSendActivity a = Robolectric.buildActivity(ShareSendActivity.class, req).setup().get();
		a.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.content)).setText("门店开业视频");
		// The .mp4 and a .png beside it are written with their own names as their only bytes; only
		// the .mp4 path is handed to the screen.
		File video = new File(a.getCacheDir(), "open.mp4");
		for (File f : new File[] {video, new File(a.getCacheDir(), "open.png")})
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(f.getName().getBytes());
			}
		((GridView) a.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_takevideo).performClick();
		// The faked take-video result carries the video path with request code 0.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0, new Intent().putExtra("video_path", video.getPath()));
		a.findViewById(R.id.btn_right).performClick();
		until(a::isFinishing);
		Store.Post share = StubServer.store().shares.get(StubServer.store().shares.size() - 1);
		assertEquals(me.uid, share.uid);
		assertEquals("video", share.fields.getString("mediatype"));
		// The stored share is typed as video and its video URL ends in .mp4.
		assertTrue(share.video.getString("video").endsWith(".mp4"));
		shadowOf(list).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		until(() -> row(list, "门店开业视频").findViewById(R.id.videoPlayImg).isShown());
		row(list, "门店开业视频").findViewById(R.id.videoPlayImg).performClick();
		// Tapping the play icon starts an intent whose Video extra has the same URL as the stored
		// share.
		Video played = (Video) shadowOf(list).getNextStartedActivity().getSerializableExtra("video");
		assertEquals(share.video.getString("video"), played.getVideo());
	}

	@Test
	public void aPictureShareKeepsTheOriginalsAndARetrySendsOnlyThePicturesLeft() throws Exception {
		Plaza.signIn("13930000068", "吕八");
		ShareSendActivity a = Robolectric.buildActivity(ShareSendActivity.class).setup().get();
		((EditText) a.findViewById(R.id.content)).setText("三家门店的照片");
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : new String[] {"shop1.png", "shop2.png", "shop3.png"}) {
			File photo = new File(a.getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(photo.getPath());
		}
		// The first picture's bytes are saved before sending so the file on disk can be compared
		// after the send.
		byte[] original = Files.readAllBytes(new File(paths.get(0)).toPath());
		GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_album).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 22, new Intent().putStringArrayListExtra("paths", paths));
		// two pictures go up, the third fails; the user keeps only the first and sends again
		StubServer.uploadsBeforeFailure = 2;
		a.findViewById(R.id.btn_right).performClick();
		until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		grid.performItemClick(null, 0, 0);
		// The faked viewer result keeps only the first path, as a new list copied from the
		// sublist.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2,
				new Intent().putExtra("imgList", new ArrayList<String>(paths.subList(0, 1))));
		a.findViewById(R.id.btn_right).performClick();
		until(a::isFinishing);
		Store.Post share = StubServer.store().shares.get(StubServer.store().shares.size() - 1);
		assertEquals("三家门店的照片", share.fields.getString("content"));
		assertEquals(1, share.pictures.size());
		// The picked file must still equal its saved bytes, so the upload left the original on
		// disk unchanged.
		assertArrayEquals(original, Files.readAllBytes(new File(paths.get(0)).toPath()));
	}

	@Test
	public void aShareTheServerRefusesStaysOnTheScreen() {
		Plaza.signIn("13930000069", "施九");
		// The token is replaced before the send screen is built, so the publish request is
		// refused.
		PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref").put("token", "expired");
		int shares = StubServer.store().shares.size();
		ShareSendActivity a = Robolectric.buildActivity(ShareSendActivity.class).setup().get();
		((EditText) a.findViewById(R.id.content)).setText("今天签了两家加盟");
		a.findViewById(R.id.btn_right).performClick();
		until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// The share count is unchanged, so the refused publish stored nothing.
		assertEquals(shares, StubServer.store().shares.size());
	}

	@Test
	public void noticesListCommentsAndClear() throws Exception {
		Store.User owner = Plaza.signIn("13930000066", "许六");
		Store.Post share = Plaza.post(Plaza.store().shares, owner.uid, "content", "加盟半年的收获");
		Plaza.signIn("13930000067", "何七");
		ShareBean bean = new ShareBean();
		bean.setId(share.id);
		// A ShareBean holding only the id is enough to open the comment screen for that share.
		ShareCommentActivity c = Robolectric.buildActivity(ShareCommentActivity.class, new Intent().putExtra("data", bean))
				.setup().get();
		((EditText) c.findViewById(R.id.site_edit_site)).setText("写得真好");
		c.findViewById(R.id.btn_right).performClick();
		until(c::isFinishing);

		Plaza.signIn("13930000066", "许六");
		// The IM login precedes building the list, whose banner then shows the one new notice.
		Plaza.imLogin();
		ShareActivity list = Robolectric.buildActivity(ShareActivity.class).setup().get();
		View banner = list.findViewById(R.id.msgLayout);
		until(() -> shows(banner, "1条新动态"));
		banner.performClick();
		ShareNotifyMsgActivity a = Robolectric.buildActivity(ShareNotifyMsgActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The notice row shows both the comment and the text of the share it concerns.
		until(() -> shows(a.getWindow().getDecorView(), "写得真好") && shows(a.getWindow().getDecorView(), "加盟半年的收获"));
		Plaza.list(a.getWindow().getDecorView()).performItemClick(null, 1, 0);
		assertEquals(share.id, ((ShareBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("data")).getId());
		a.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_clear).performClick();
		until(a::isFinishing);
		// Clearing leaves no stored share notice for the owner; this check reads notices, not
		// plazaNotices.
		for (JSONObject n : StubServer.store().notices) assertFalse(owner.uid.equals(n.getString("uid")));
	}
}
