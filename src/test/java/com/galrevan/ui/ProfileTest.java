/*
 * Tests the mine page and the screens around a user's profile, using the StubServer store reached
 * here through Plaza.store(). Each test signs in with Home.signIn and opens screens either
 * directly or from the intent the previous screen started. Results are handed back with
 * receiveResult, because Robolectric does not return them between activities by itself.
 * forgetSingletons clears the static instances of LoginUtils and RefreshToken before every test.
 * The tests cover the profile editors, person cards, post and activity lists, settings and logout,
 * shaking, publishing an activity, and refreshing the token or logging in again.
 */
package com.galrevan.ui;

import static com.galrevan.ui.Home.next;
import static com.galrevan.ui.Home.row;
import static com.galrevan.ui.Home.screen;
import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galrevan.R;
import com.galrevan.bean.MinePerson;
import com.galrevan.bean.UserBean;
import com.garmenia.fundation.http.HttpUrls;
import com.galrevan.sqlite.SharePreferenceManager;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.find.ActAddFriend;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.ui.huodong.ActIssueActivity;
import com.galrevan.ui.huodong.MyActivityActivity;
import com.galrevan.ui.huodong.SelectGroup;
import com.galrevan.ui.mein.pay.ProductListActivity;
import com.galrevan.ui.personal.PersonInfoActivity;
import com.galrevan.ui.personal.son_page.EditInputActivity;
import com.galrevan.ui.personal.son_page.EditPersonActivity;
import com.galrevan.ui.personal.son_page.EditSelecActivity;
import com.galrevan.ui.personal.son_page.MyCircleActivity;
import com.galrevan.ui.personal.son_page.MyReleaseActivity;
import com.galrevan.ui.personal.son_page.SettingActivity;
import com.galrevan.ui.personal.son_page.SuggestActivity;
import com.galrevan.ui.plaza.Plaza;
import com.galrevan.ui.subpage.ActSite;
import com.galrevan.utils.LoginUtils;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.utils.RefreshToken;
import com.galrevan.xmpp.service.BackgroundService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine page, the profile editor, person cards, a user's lists, settings, shake and publishing an activity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * This gets or creates a user without signing in as them, and the store lock covers the lookup
	 * and the add together.
	 */
	static Store.User user(String phone, String name) {
		Store s = Plaza.store();
		synchronized (s) {
			return s.byPhone(phone) != null ? s.byPhone(phone) : s.addUser(phone, "secret1", name);
		}
	}

	/** LoginUtils and RefreshToken keep the context (and its databases) of the test that made them. */
	@Before
	public void forgetSingletons() throws Exception {
		// Any static field whose type is its own class is taken as that class's instance and set
		// to null, so it is not carried from one test into the next.
		for (Class<?> c : new Class<?>[] {LoginUtils.class, RefreshToken.class})
			for (java.lang.reflect.Field f : c.getDeclaredFields())
				if (f.getType() == c) {
					// setAccessible lets a private static field be written.
					f.setAccessible(true);
					f.set(null, null);
				}
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void minePageShowsTheCardReloadsAfterAnEditAndOpensItsLinks() {
		Store.User me = Home.signIn("13950000001", "周一");
		// The city set on the user's card is what the page must show once it has loaded.
		me.card.put("city", "广州");
		ActHost a = Robolectric.buildActivity(ActHost.class).setup().get();
		// The mine page is page 7 of the host's pager.
		android.view.View v = HomeTest.page(a, 7);
		// The wait covers the city and the pay entry together, since both appear only after the
		// card loads.
		until(() -> shows(v, "广州") && v.findViewById(R.id.layout_fra_mine_pay).isShown());
		v.findViewById(R.id.tv_fra_mine_company_name).performClick(); // no company page yet: a hint
		assertEquals("请联系客服添加企业信息", ShadowToast.getTextOfLatestToast());

		v.findViewById(R.id.tv_fra_mine_edit).performClick();
		Intent edit = next(a);
		// The edit intent carries the current profile as a MinePerson under the user extra.
		assertEquals("周一", ((MinePerson) edit.getSerializableExtra("user")).getName());
		me.card.put("name", "周小一");
		// Result code 12 from the editor makes the page reload the card, so the name changed in
		// the store shows up.
		shadowOf(a).receiveResult(edit, 12, null);
		until(() -> shows(v, "周小一"));

		v.findViewById(R.id.tv_fra_mine_my_circle).performClick();
		Intent circles = next(a);
		assertEquals(MyCircleActivity.class.getName(), screen(circles));
		// The user's own circles are opened with isself set to 1.
		assertEquals(1, circles.getIntExtra("isself", 0));
		v.findViewById(R.id.layout_fra_mine_pay).performClick();
		assertEquals(ProductListActivity.class.getName(), screen(next(a)));
		v.findViewById(R.id.iv_fra_mine_setting).performClick();
		assertEquals("com.galrevan.ui.personal.son_page.SettingActivity", screen(next(a)));
	}

	@Test
	public void editorSavesTheNameTheAreaAndTheAvatar() throws Exception {
		Store.User me = Home.signIn("13950000002", "吴二");
		Plaza.cacheOptions(me.uid);
		MinePerson person = new MinePerson();
		person.setName("吴二");
		EditPersonActivity e = open(EditPersonActivity.class, new Intent().putExtra("user", person));

		// Each sub-editor is opened from the intent the editor started, and its result is handed
		// back to the editor by hand.
		tap(e, R.id.rl_edit_name);
		Intent toName = next(e);
		EditInputActivity name = open(EditInputActivity.class, toName);
		EditText et = (EditText) name.findViewById(R.id.et_content);
		assertEquals("吴二", et.getText().toString());
		// A name made only of a space counts as empty.
		et.setText(" ");
		tap(name, R.id.btn_right); // an empty name is not sent
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		et.setText("吴小二");
		tap(name, R.id.btn_right);
		until(name::isFinishing);
		// The store already holds the new name before the result reaches the editor, so the
		// sub-editor saves it by itself.
		assertEquals("吴小二", me.card.get("name"));
		shadowOf(e).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("吴小二", ((TextView) e.findViewById(R.id.tv_edit_nick_name)).getText().toString());

		tap(e, R.id.rl_edit_area);
		Intent toArea = next(e);
		EditSelecActivity area = open(EditSelecActivity.class, toArea);
		// The province is tapped first and then the city, and the picker finishes after the city.
		Home.tapRow(area, "广东");
		Home.tapRow(area, "深圳");
		until(area::isFinishing);
		assertEquals("深圳", me.card.get("city"));
		shadowOf(e).receiveResult(toArea, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("深圳", ((TextView) e.findViewById(R.id.tv_edit_area)).getText().toString());
		// After an edit the editor sets result code 12, which is the code the mine page reloads
		// on.
		assertEquals(12, shadowOf(e).getResultCode());

		tap(e, R.id.ll_edit_avatar);
		// Choosing the album starts a crop, and its output path comes in the EXTRA_OUTPUT extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_head_icon_album).performClick();
		Intent crop = next(e);
		File pic = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()); // the cropped picture
		pic.getParentFile().mkdirs();
		// A 40 by 40 PNG is written where the crop would put it and success is reported, after
		// which the upload must leave an http URL in largeavatar.
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(e).receiveResult(crop, Activity.RESULT_OK, null);
		until(() -> me.card.get("largeavatar").startsWith("http"));
	}

	@Test
	public void personCardShowsTheUserAndOpensAddFriendAndTheirCircles() {
		Home.signIn("13950000003", "郑三");
		Store.User other = user("13950000004", "王四");
		Store s = Plaza.store();
		// The company phone and a group owned by this user, with that user as its only member, are
		// added under the lock.
		synchronized (s) {
			other.card.put("companytel", "020-88886666");
			Store.Group g = new Store.Group();
			g.gid = s.nextId();
			g.name = "茶叶商会";
			g.owner = other.uid;
			g.members.add(other.uid);
			s.groups.put(g.gid, g);
		}
		// The screen is opened with a UserBean holding only the uid, loads the rest itself, and
		// the wait ends once the company phone shows.
		PersonInfoActivity a = open(PersonInfoActivity.class, new Intent().putExtra("user", new UserBean(other.uid)));
		until(() -> shows(a.getWindow().getDecorView(), "020-88886666"));
		tap(a, R.id.tv_info_company_name); // no company page: a hint
		assertEquals("请联系客服添加企业信息", ShadowToast.getTextOfLatestToast());
		tap(a, R.id.tv_info_make_friend);
		Intent add = next(a);
		assertEquals(ActAddFriend.class.getName(), screen(add));
		assertEquals("王四", ((UserBean) add.getSerializableExtra("user")).getName());
		tap(a, R.id.tv_info_circle);
		// That user's circles must list the group created above.
		row(open(MyCircleActivity.class, next(a)), "茶叶商会");
	}

	@Test
	public void myPostsAndActivitiesListOnlyTheUsers() {
		Store.User me = Home.signIn("13950000005", "冯五");
		Store.User other = user("13950000004", "王四");
		Store s = Plaza.store();
		// Plaza.post adds a post for the other user with a project field.
		Plaza.post(s.posts, other.uid, "project", "陈氏茶叶招商");
		synchronized (s) {
			// One activity is added per user, each with a different creator uid.
			for (String[] a : new String[][] {{me.uid, "家具展销会"}, {other.uid, "茶叶品鉴会"}}) {
				JSONObject act = new JSONObject();
				for (String k : new String[] {"smallpicture", "largepicture", "endtime", "address", "begintime", "datetime"}) act.put(k, "");
				act.put("id", s.nextId());
				act.put("creater", a[0]);
				act.put("title", a[1]);
				s.activities.add(act);
			}
		}
		// myself with an empty userid lists the signed-in user's posts, of which there are none,
		// while search with another uid lists that user's posts.
		MyReleaseActivity mine = open(MyReleaseActivity.class, new Intent().putExtra("type", "myself").putExtra("userid", ""));
		until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())); // nothing posted yet
		MyReleaseActivity theirs = open(MyReleaseActivity.class, new Intent().putExtra("type", "search").putExtra("userid", other.uid));
		row(theirs, "陈氏茶叶招商");

		// With isself 1, only this user's activity may be listed.
		MyActivityActivity acts = open(MyActivityActivity.class, new Intent().putExtra("isself", 1).putExtra("username", ""));
		row(acts, "家具展销会");
		// The View form of row does not wait, so it checks only the rows already shown after the
		// wait above.
		assertNull(row(acts.getWindow().getDecorView(), "茶叶品鉴会"));
	}
	@Test
	public void settingsSwitchCheckTheVersionSendFeedbackAndLogOut() {
		Store.User me = Home.signIn("13950000003", "郑三");
		PreferenceUtils login = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref");
		// The token is kept so that, after logout, the test can check the store no longer maps it.
		String token = login.getString("token", "");
		// recreate destroys and rebuilds the activity with its saved state, as a rotation does.
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().recreate().get(); // turned, say
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.realtabcontent)).getChildCount()); // one settings page, not two
		tap(a, R.id.iv_switch_vibrate);
		// Tapping the switch stores false under set_have_vibrate, which defaults to true.
		assertFalse(PreferenceUtils.getInstance(a).getBoolean("set_have_vibrate", true));
		tap(a, R.id.layout_check_version);
		until(() -> "你安装的已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		Plaza.store().data.put("version", "1.0.1"); // a newer three-part version
		tap(a, R.id.layout_check_version);
		// A newer version in the store makes the check start BackgroundService instead of showing
		// the up-to-date toast.
		until(() -> shadowOf(a).peekNextStartedService() != null);
		Plaza.store().data.put("version", "1.0");
		assertEquals(BackgroundService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

		tap(a, R.id.layout_feed_back);
		SuggestActivity f = open(SuggestActivity.class, next(a));
		tap(f, R.id.btn_right); // nothing typed: nothing sent
		assertEquals("请输入您的意见和建议", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_content)).setText("希望增加展会日历");
		tap(f, R.id.btn_right);
		until(f::isFinishing);
		Store s = Plaza.store();
		// The last entry in the store's feedbacks must hold the typed text.
		assertEquals("希望增加展会日历", s.feedbacks.get(s.feedbacks.size() - 1).getString("content"));

		tap(a, R.id.btn_log_out);
		until(a::isFinishing);
		// Logout removes the token from the store, blanks the uid in LoginPref and starts
		// ActLogin.
		assertNull(s.uidOf(me.uid, token));
		assertEquals("", login.getString("uid", null));
		assertEquals(ActLogin.class.getName(), screen(next(a)));
	}

	@Test
	public void settingsLeftRightAfterClearingTheCacheAndLoggingOutStillFinishBoth() {
		Home.signIn("13950000006", "陈六");
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
		tap(c.get(), R.id.layout_clear_cache);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		tap(c.get(), R.id.btn_log_out);
		c.pause().stop().destroy(); // the user leaves before the toast and the reply
		PreferenceUtils login = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref");
		// Both results must still happen after the screen is gone: the uid is blanked and the
		// clear-cache toast is shown.
		until(() -> "".equals(login.getString("uid", null)) && "清理完成".equals(ShadowToast.getTextOfLatestToast()));
		// The login screen is then started from the application rather than from the destroyed
		// activity.
		assertEquals(ActLogin.class.getName(), screen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
	}

	static SensorEvent moved(Sensor sensor, float to) {
		// All three axes get the same value; the test uses 1 as a slight move and 30 as a shake.
		return SensorEventBuilder.newBuilder(sensor, new float[] {to, to, to}).build();
	}

	@Test
	public void shakingVibratesFindsSomeoneAndOpensTheirCard() {
		Home.signIn("13950000003", "郑三");
		user("13950000004", "王四");
		Application app = RuntimeEnvironment.getApplication();
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		// The accelerometer is added to the sensor manager before the screen starts, so the screen
		// has a sensor to listen to.
		ActivityController<WobbleActivity> c = Robolectric.buildActivity(WobbleActivity.class, new Intent()).setup();
		WobbleActivity a = c.get();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		c.pause().stop(); // in the background the screen no longer listens for shakes
		assertFalse(shadowOf(sensors).hasListener(a));
		c.restart().resume();
		assertTrue(shadowOf(sensors).hasListener(a));
		a.onSensorChanged(moved(sensor, 1)); // a slight move is no shake
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// A value of 30 on each axis makes the phone vibrate, and after that a person's name fills
		// in.
		a.onSensorChanged(moved(sensor, 30));
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		TextView name = (TextView) a.findViewById(R.id.tv_shake_person_name);
		until(() -> name.getText().length() > 0);
		tap(a, R.id.circle_shake_avatar);
		Intent card = next(a);
		assertEquals(PersonInfoActivity.class.getName(), screen(card));
		// The card's user is looked up in the store by uid, and its name must match the one shown.
		Store.User found = Plaza.store().users.get(((UserBean) card.getSerializableExtra("user")).getUid());
		assertEquals(found.name(), name.getText().toString());
	}

	@Test
	public void publishingAnActivityWithItsSiteGroupAndLogoListsIt() throws Exception {
		Store.User me = Home.signIn("13950000003", "郑三");
		Store s = Plaza.store();
		Store.Group g = new Store.Group();
		synchronized (s) {
			g.gid = s.nextId();
			g.name = "家具商会";
			g.owner = me.uid;
			g.members.add(me.uid);
			s.groups.put(g.gid, g);
		}
		ActIssueActivity a = open(ActIssueActivity.class, new Intent());
		tap(a, R.id.btn_right); // nothing filled in yet
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.issueactivity_deit_title)).setText("家具新品发布会");
		((EditText) a.findViewById(R.id.issueactivity_deit_content)).setText("新款实木家具首发");

		// The site and group pickers are opened from the intents the form started, and their
		// results are handed back by hand.
		tap(a, R.id.issueactivity_rela_site);
		Intent toSite = next(a);
		ActSite site = open(ActSite.class, toSite);
		((EditText) site.findViewById(R.id.et_content)).setText("琶洲展馆");
		tap(site, R.id.btn_right);
		shadowOf(a).receiveResult(toSite, shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
		tap(a, R.id.issueactivity_rela_group);
		Intent toGroup = next(a);
		SelectGroup select = open(SelectGroup.class, toGroup);
		Home.tapRow(select, "家具商会");
		shadowOf(a).receiveResult(toGroup, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("家具商会", ((TextView) a.findViewById(R.id.issueactivity_text_group)).getText().toString());

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// One day is 24 × 3600 × 1000 = 86,400,000 ms, so sign-up ends one day from now, the
		// activity begins after two days and it finishes after three.
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		((TextView) a.findViewById(R.id.issueactivity_text_applys)).setText(f.format(new Date(now + day)));
		((TextView) a.findViewById(R.id.issueactivity_text_begins)).setText(f.format(new Date(now + 2 * day)));
		((TextView) a.findViewById(R.id.issueactivity_text_finishs)).setText(f.format(new Date(now + 3 * day)));
		((TextView) a.findViewById(R.id.issueactivity_text_peoples)).setText("100");
		File photo = File.createTempFile("logo", ".png"); // as the camera app writes it where startCamero said
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The form reads the photo path stored under CAMERO_TEMP, so saving the path there and
		// firing the RESULTCODE_CAMERO result hands it the logo as the camera would.
		SharePreferenceManager.getInstence().saveStringValue(ActIssueActivity.CAMERO_TEMP, photo.getPath());
		shadowOf(a).callOnActivityResult(ActIssueActivity.RESULTCODE_CAMERO, Activity.RESULT_OK, null);
		String media = HttpUrls.BaseMediaUrl;
		HttpUrls.BaseMediaUrl = "http://127.0.0.1:1"; // the media server cannot be reached
		tap(a, R.id.btn_right);
		// A failed upload shows its toast and closes the progress dialog, and the media URL is
		// restored before going on.
		until(() -> "照片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		HttpUrls.BaseMediaUrl = media;
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		EditText title = (EditText) a.findViewById(R.id.issueactivity_deit_title);
		title.setText(" "); // the server refuses a blank title: the screen stays
		tap(a, R.id.btn_right);
		until(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the form stays open, so the same screen can be resubmitted.
		assertFalse(a.isFinishing());
		title.setText("家具新品发布会");
		tap(a, R.id.btn_right);
		until(a::isFinishing);
		// The newest activity in the store must carry the title, the group's gid and the picked
		// site as its address, and the default list must show it.
		JSONObject act = s.activities.get(s.activities.size() - 1);
		assertEquals("家具新品发布会", act.getString("title"));
		assertEquals(g.gid, act.getString("gid"));
		assertEquals("琶洲展馆", act.getString("address"));
		row(open(ActActivitylist.class, new Intent()), "家具新品发布会");
	}

	@Test
	public void comingBackFromANotificationRefreshesTheTokenOrLogsInAgain() throws Exception {
		Store.User me = Home.signIn("13950000003", "郑三");
		PreferenceUtils login = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication(), "LoginPref");
		login.put("Login_uname", "13950000003");
		login.put("Login_upwd", "secret1");
		login.put("refresh_token", "stale"); // the server no longer knows it: log in again
		String old = login.getString("token", "");
		// With islogin false the host logs in again with the saved name and password.
		open(ActHost.class, new Intent().putExtra("islogin", false));
		// the login writes the token, then its refresh token: the refresh below needs the latter
		until(() -> !old.equals(login.getString("token", "")) && !"stale".equals(login.getString("refresh_token", "")));
		String relogged = login.getString("token", "");
		Store s = Plaza.store();
		// The new token maps to this user in the store.
		assertEquals(me.uid, s.uidOf(me.uid, relogged));

		RefreshToken.getInstance().refresh(); // the login's own refresh token works
		until(() -> !relogged.equals(login.getString("token", "")));
		// The refresh replaces the token: the store no longer knows the old one and maps the new
		// one to the user.
		assertNull(s.uidOf(me.uid, relogged));
		assertEquals(me.uid, s.uidOf(me.uid, login.getString("token", "")));
	}
}
