/*
 * Tests ActLogin against StubServer: the launcher entry, a typed login, the refusal of wrong or
 * empty input, an auto-login from saved credentials, and the app being kicked through beiti. The
 * static helpers user, login and host are shared with other test classes. user registers the
 * account once in the server's Store, login drives a fresh login screen, and host waits for and
 * returns the intent that opens ActHost. The saved session is checked through the LoginPref
 * preferences.
 */
package com.galrevan.ui;

import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galrevan.MyApplication;
import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, login, auto-login and being kicked, through ActLogin against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ActLoginTest {
	/**
	 * One fixed account is used by every test here and by ActHostTest, and user() creates it only
	 * on first use.
	 */
	public static final String PHONE = "13922220001";
	private Application app;

	/** The account, registered once in the stand-in. */
	public static Store.User user() {
		// StubServer.start() runs on every call to user(), including from setUp before each test.
		StubServer.start();
		Store store = StubServer.store();
		// The lookup and the add happen under the store's lock, so two threads cannot both miss
		// the phone and register it twice.
		synchronized (store) {
			Store.User u = store.byPhone(PHONE);
			return u != null ? u : store.addUser(PHONE, "secret1", "李四");
		}
	}

	@Before
	public void setUp() {
		user();
		app = RuntimeEnvironment.getApplication();
	}

	/** Types account and password into a new login screen and taps the login button. */
	public static ActLogin login(String account, String password) {
		// setup() runs create, start and resume, so the input fields exist before any text is
		// typed.
		ActLogin a = Robolectric.buildActivity(ActLogin.class).setup().get();
		((EditText) a.findViewById(R.id.et_account)).setText(account);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		// This returns right after the click and the outcome arrives later, so callers poll with
		// until instead of asserting at once.
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	/** Waits for the screen to open the main screen and hands back its intent. */
	public static Intent host(ActLogin a) {
		// peek leaves the intent queued, so the get on the next line still receives it.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActHost.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void launcherIsLoginScreen() {
		// The launcher intent from the manifest must name ActLogin, and that screen must show both
		// the login and the skip buttons.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ActLogin.class.getName(), launch.getComponent().getClassName());
		ActLogin a = Robolectric.buildActivity(ActLogin.class, launch).setup().get();
		assertTrue(app instanceof MyApplication);
		assertTrue(a.findViewById(R.id.btn_login).isShown());
		assertTrue(a.findViewById(R.id.skip).isShown());
	}

	@Test
	public void loginSavesSessionAndOpensHost() {
		ActLogin a = login(PHONE, "secret1");
		Intent next = host(a);
		// The main screen is told through the islogin extra that the user is logged in.
		assertTrue(next.getBooleanExtra("islogin", false));
		PreferenceUtils prefs = PreferenceUtils.getInstance(app, "LoginPref");
		assertEquals(user().uid, prefs.getString("uid", ""));
		// The saved token must map to the same uid in the store's tokens table, which proves the
		// server issued it.
		assertEquals(user().uid, StubServer.store().tokens.get(prefs.getString("token", "")));
		assertEquals("secret1", prefs.getString("Login_upwd", ""));
		until(a::isFinishing); // the login worker finishes the screen after starting the main one
		boolean offvisitor = false;
		// Every broadcast the app recorded is OR-ed in, so offvisitor only has to have been sent
		// once during the login.
		for (Intent i : shadowOf(app).getBroadcastIntents()) offvisitor |= "offvisitor".equals(i.getAction());
		assertTrue(offvisitor);
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		ActLogin a = login(PHONE, "wrong-one");
		// The test first waits for any toast and then checks its text, and no screen may start
		// while this one stays open.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录失败用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void emptyFieldsAreRefused() {
		// An empty account is refused first. The second screen has an account but no password, and
		// only that second screen's started activity is checked.
		login("", "secret1");
		until(() -> "请输入用户名".equals(ShadowToast.getTextOfLatestToast()));
		ActLogin a = login(PHONE, "");
		until(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void savedAccountLogsInByItself() {
		PreferenceUtils prefs = PreferenceUtils.getInstance(app, "LoginPref");
		// Only a saved name and password are given, with no click, so opening the screen must
		// start ActHost by itself.
		prefs.put("Login_uname", PHONE);
		prefs.put("Login_upwd", "secret1");
		host(Robolectric.buildActivity(ActLogin.class).setup().get());
	}

	@Test
	public void kickedUserSeesNoticeAndStaysLoggedOut() throws InterruptedException {
		// A real login runs first, and ActHost is built from the intent that login produced.
		ActHost h = Robolectric.buildActivity(ActHost.class, host(login(PHONE, "secret1"))).setup().get();
		// beiti must finish the host and leave the app no longer counted as logged in.
		MyApplication.getInstance().beiti();
		until(h::isFinishing);
		assertFalse(MyApplication.getInstance().isLogined());
		Intent next = shadowOf(h).getNextStartedActivity();
		// The beiti extra that the host passes on makes the next login screen show its notice
		// dialog, and the rest of the test checks that no login follows.
		assertEquals("beiti", next.getStringExtra("beiti"));
		ActLogin a = Robolectric.buildActivity(ActLogin.class, next).setup().get();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_outlogin_confirm) != null);
		Thread.sleep(500); // a login, had one started, would be back by now
		// Idling the main looper runs any posted callbacks, so a login reply would already have
		// started an activity before the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
