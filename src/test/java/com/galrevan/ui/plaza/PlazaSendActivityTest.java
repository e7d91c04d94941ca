/*
 * Exercises publishing a merchants' post: the empty-form check, the three texts, the four option
 * pickers, picture selection through a faked album result, and the upload that ends with the post
 * in the stub store. Each test calls fill before addPictures and presses send afterwards. Results
 * of started activities are handed back by hand with receiveResult, because Robolectric does not
 * run those activities. Further tests cover a refused send that keeps the screen and lets one
 * picture be dropped before resending, and a screen torn down mid-upload whose post still reaches
 * the store.
 */
package com.galrevan.ui.plaza;

import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a post from the merchants' list: texts, the four options, a picture, then the list reloads. */
@RunWith(RobolectricTestRunner.class)
public class PlazaSendActivityTest {

	/** Opens the option picker of a row and taps the given items, level by level. */
	private void pick(PlazaSendActivity a, int row, int... items) {
		a.findViewById(row).performClick();
		// The picker is the first child of the sliding layer, and every index is clicked on that
		// same ListView in turn, so a two-level option passes two indices that are tapped one
		// after the other.
		ListView picker = (ListView) ((ViewGroup) a.findViewById(R.id.sliding_layer)).getChildAt(0);
		for (int i : items) picker.performItemClick(null, i, 0);
	}

	/** Fills the three texts and the four options. */
	private void fill(PlazaSendActivity a, String project) {
		((EditText) a.findViewById(R.id.company_introduce)).setText("十年餐饮品牌");
		((EditText) a.findViewById(R.id.merchant_project)).setText(project);
		((EditText) a.findViewById(R.id.merchant_policy)).setText("免加盟费");
		// Industry and city take two levels, money and type one; the first test checks these
		// choices through the industry and city labels and the stored money and type fields.
		pick(a, R.id.industryView, 0, 0);
		pick(a, R.id.moneyView, 1);
		pick(a, R.id.typeView, 1);
		pick(a, R.id.cityView, 0, 1);
	}

	/** Adds pictures through the album, as a user picks them. */
	private void addPictures(PlazaSendActivity a, String... names) throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names) {
			File photo = new File(a.getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(photo)) {
				// Each picture is a real 40 by 30 PNG written to the cache dir, so every path
				// handed to the screen points at a decodable image file.
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(photo.getPath());
		}
		((GridView) a.findViewById(R.id.noScrollgridview)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_album).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 22, new Intent().putStringArrayListExtra("paths", paths));
	}

	@Test
	public void publishWithAPictureShowsThePostInTheList() throws Exception {
		Store.User me = Plaza.signIn("13930000021", "冯一");
		Plaza.cacheOptions(me.uid);
		MerchantsActitivity list = Robolectric.buildActivity(MerchantsActitivity.class,
				new Intent().putExtra("activity_type", MerchantsFragment.WEB_MERCHANTS)).setup().get();
		list.findViewById(R.id.btn_right).performClick();
		// The started intent is kept so the send screen's result can later be handed back to the
		// list as the answer to it.
		Intent req = shadowOf(list).getNextStartedActivity();
		PlazaSendActivity a = Robolectric.buildActivity(PlazaSendActivity.class, req).setup().get();

		// On an empty form, send stops at the first missing field and shows its toast.
		a.findViewById(R.id.btn_right).performClick();
		assertEquals("请输入公司简介", ShadowToast.getTextOfLatestToast());
		fill(a, "快餐店全国招商");
		assertEquals("快餐", ((TextView) a.findViewById(R.id.industry)).getText().toString());
		assertEquals("深圳", ((TextView) a.findViewById(R.id.city)).getText().toString());

		addPictures(a, "shop.png");

		a.findViewById(R.id.btn_right).performClick();
		until(a::isFinishing);
		// The newest post is the last entry in the store's list.
		Store.Post post = StubServer.store().posts.get(StubServer.store().posts.size() - 1);
		assertEquals(me.uid, post.uid);
		assertEquals("快餐店全国招商", post.fields.getString("project"));
		assertEquals("1-10万", post.fields.getString("money"));
		assertEquals("加盟", post.fields.getString("type"));
		assertEquals(1, post.pictures.size());
		// The small picture URL must start with the stub server's local address, which shows the
		// upload went through it.
		assertTrue(post.pictures.getJSONObject(0).getString("small").startsWith("http://127.0.0.1:8080/"));

		// Feeding the send screen's result code and intent back to the list makes it reload and
		// show the new post.
		shadowOf(list).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		until(() -> Plaza.row(Plaza.list(list.getWindow().getDecorView()), "快餐店全国招商") != null);
	}

	@Test
	public void aRejectedPostCanBeSentAgainWithOnePictureLess() throws Exception {
		Store.User me = Plaza.signIn("13930000022", "蒋二");
		Plaza.cacheOptions(me.uid);
		PlazaSendActivity a = Robolectric.buildActivity(PlazaSendActivity.class, new Intent()).setup().get();
		fill(a, "烧烤店招商");
		addPictures(a, "grill1.png", "grill2.png");
		// Overwriting the stored token makes the server refuse the publish.
		PreferenceUtils.getInstance(a, "LoginPref").put("token", "expired");
		a.findViewById(R.id.btn_right).performClick();
		until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// After the failure the screen stays and the send button is enabled again for a retry.
		assertTrue(a.findViewById(R.id.btn_right).isEnabled());

		// Signing in again restores a valid token before the retry.
		Plaza.signIn("13930000022", "蒋二");
		((GridView) a.findViewById(R.id.noScrollgridview)).performItemClick(null, 1, 0);
		ArrayList<String> kept = new ArrayList<String>();
		kept.add(new File(a.getCacheDir(), "grill1.png").getPath());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 2, new Intent().putExtra("imgList", kept));
		a.findViewById(R.id.btn_right).performClick();
		until(a::isFinishing);
		Store.Post post = StubServer.store().posts.get(StubServer.store().posts.size() - 1);
		assertEquals("烧烤店招商", post.fields.getString("project"));
		// Only the kept picture is uploaded on the retry.
		assertEquals(1, post.pictures.size());
	}

	@Test
	public void leavingWhileThePictureUploadsStillPosts() throws Exception {
		Store.User me = Plaza.signIn("13930000023", "沈三");
		Plaza.cacheOptions(me.uid);
		ActivityController<PlazaSendActivity> c = Robolectric.buildActivity(PlazaSendActivity.class, new Intent()).setup();
		PlazaSendActivity a = c.get();
		fill(a, "面馆招商");
		addPictures(a, "noodle.png");
		a.findViewById(R.id.btn_right).performClick();
		// The activity is torn down right after send, and the test then requires that the post
		// still reaches the store.
		c.pause().stop().destroy();
		until(a::isFinishing);
		assertEquals("面馆招商", StubServer.store().posts.get(StubServer.store().posts.size() - 1).fields.getString("project"));
	}
}
