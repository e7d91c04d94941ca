/*
 * Drives the three registration screens under Robolectric against StubServer. Step one checks the
 * phone and password and forwards them to verification. Step two sends a code and checks it, then
 * forwards it. Step three gathers profile fields through edit screens and registers the account.
 * Each test builds its screen directly with the intent the previous step would send, so the steps
 * run on their own. Server replies come back on worker threads, so results are polled with
 * Screen.until, which also idles the main looper.
 */
package com.galrevan.ui;

import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.galrevan.R;
import com.galrevan.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration in three steps against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * Used only by steps one and two. Neither creates an account, so this number stays
	 * unregistered from test to test.
	 */
	private static final String NEW_PHONE = "13922221001";

	@Before
	public void setUp() {
		// Runs before each test. Step one's duplicate case expects ActLoginTest.PHONE to be
		// already known to the server.
		ActLoginTest.user();
	}

	/**
	 * Sets the text without key events, so the screen only sees the finished value.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls with peek so the intent is not consumed while waiting. It then takes the intent off
	 * the queue with getNextStartedActivity, checks the target class, and returns it so callers
	 * can read its extras.
	 */
	private static Intent started(Activity a, Class<?> screen) {
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void stepOneChecksPhoneAndPassword() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(a, R.id.et_username, NEW_PHONE);
		type(a, R.id.et_password, "12345");
		// The click handler is called directly with a null view. The five-character password is
		// rejected before any network call, which is why the toast is asserted at once.
		a.nextStep(null);
		assertEquals("请输入大于等于6位的密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_username, ActLoginTest.PHONE);
		type(a, R.id.et_password, "secret2");
		a.nextStep(null);
		// The existing-phone check goes to the server, so the toast is polled for, and no screen
		// may have been started.
		until(() -> "该用户已经存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		type(a, R.id.et_username, NEW_PHONE);
		// The password field still holds "secret2", so only the phone changes.
		a.nextStep(null);
		Intent next = started(a, VerificationActivity.class);
		assertEquals(NEW_PHONE, next.getStringExtra("phoneNumber"));
		assertEquals("secret2", next.getStringExtra("password"));
	}

	@Test
	public void stepTwoChecksTheCode() {
		// Mimics the intent step one sends, with an empty referees extra.
		Intent in = new Intent().putExtra("phoneNumber", NEW_PHONE).putExtra("password", "secret2").putExtra("referees", "");
		VerificationActivity a = Robolectric.buildActivity(VerificationActivity.class, in).setup().get();
		a.findViewById(R.id.btn_send).performClick();
		// The send has reached the server once the code map holds an entry for the phone.
		until(() -> StubServer.store().codes.get(NEW_PHONE) != null);
		assertFalse(a.findViewById(R.id.btn_send).isEnabled());
		assertEquals("验证码已发送到：" + NEW_PHONE, ((TextView) a.findViewById(R.id.tv_prompt)).getText().toString());
		String code = StubServer.store().codes.get(NEW_PHONE);
		// Picks a code sure to differ from the real one: for a real "111111" it types "222222",
		// otherwise "111111".
		type(a, R.id.et_content, code.equals("111111") ? "222222" : "111111");
		a.nextStep(null);
		until(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.et_content, code);
		a.nextStep(null);
		assertEquals(code, started(a, RegisterComleteActivity.class).getStringExtra("verifyCode"));
	}

	@Test
	public void stepThreeRegistersAnAccountThatLogsIn() {
		String phone = "13922221002";
		// Seeds a code on the server so registration can succeed without running step two.
		StubServer.store().codes.put(phone, "654321");
		Intent in = new Intent().putExtra("phoneNumber", phone).putExtra("password", "secret3").putExtra("verifyCode", "654321");
		RegisterComleteActivity a = Robolectric.buildActivity(RegisterComleteActivity.class, in).setup().get();
		// With no profile fields filled, completion is refused at once.
		a.complete(null);
		assertEquals("请完整填写资料", ShadowToast.getTextOfLatestToast());
		a.nickNameClick(null);
		edit(a, "赵六");
		a.sexClick(null);
		// Peeked, not taken, so the same intent is still queued for receiveResult below, which
		// consumes it.
		Intent sex = shadowOf(a).peekNextStartedActivity();
		RegisterCompleteEditActivity e = Robolectric.buildActivity(RegisterCompleteEditActivity.class, sex).setup().get();
		assertTrue(e.findViewById(R.id.sex).isShown());
		e.man(null);
		// Hands the edit screen's result back to the registration screen as if the sex screen had
		// returned.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		a.companyNameClick(null);
		edit(a, "某某公司");
		a.positionClick(null);
		edit(a, "经理");
		assertEquals("男", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
		a.complete(null);
		// Completion waits on the server, and success finishes the screen with result code 17171.
		until(a::isFinishing);
		assertEquals(17171, shadowOf(a).getResultCode());
		assertEquals("赵六", StubServer.store().byPhone(phone).name());
		// Proves the new account works by logging in with its phone and password.
		ActLoginTest.host(ActLoginTest.login(phone, "secret3"));
	}

	@Test
	public void aFailedUploadOrRegistrationSaysSo() throws Exception {
		String phone = "13922221003";
		StubServer.store().codes.put(phone, "654321");
		Intent in = new Intent().putExtra("phoneNumber", phone).putExtra("password", "secret3").putExtra("verifyCode", "654321");
		RegisterComleteActivity a = Robolectric.buildActivity(RegisterComleteActivity.class, in).setup().get();
		int[] fields = {R.id.tv_nickname, R.id.tv_sex, R.id.tv_company_name, R.id.tv_position};
		String[] values = {"钱七", "男", "某某公司", "经理"}; // what the edit screens bring back
		// Fills the four fields directly with what the edit screens would return, skipping those
		// screens.
		for (int i = 0; i < fields.length; i++) ((TextView) a.findViewById(fields[i])).setText(values[i]);
		Uri uri = a.getCropParams().uri; // the cropped picture
		// Writes a real 40x40 PNG at the crop path, creating its folders first, so onPhotoCropped
		// finds a file to upload.
		new File(uri.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		a.onPhotoCropped(uri);
		StubServer.failing.add("AvatarService"); // the media server refuses the picture
		// The failing entry is removed in finally, so a timeout here cannot leave later tests with
		// a refused upload.
		try {
			a.complete(null);
			until(() -> "照片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.failing.remove("AvatarService");
		}
		// After the failure no dialog may be left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		StubServer.failing.add("userregist"); // the picture goes up, the backend fails the registration
		try {
			a.complete(null);
			until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.failing.remove("userregist");
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Both failures keep the screen open and leave no account for the phone.
		assertFalse(a.isFinishing());
		assertNull(StubServer.store().byPhone(phone));
	}

	/** Types the value into the edit screen that the last click opened and brings its result back. */
	private static void edit(RegisterComleteActivity a, String value) {
		// Consumes the intent the last click started and reuses it as the request when the result
		// is passed back.
		Intent in = shadowOf(a).getNextStartedActivity();
		RegisterCompleteEditActivity e = Robolectric.buildActivity(RegisterCompleteEditActivity.class, in).setup().get();
		type(e, R.id.et_content, value);
		e.complete(null);
		shadowOf(a).receiveResult(in, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
	}
}
