/*
 * Checks password reset by SMS code against the stub server. The phone receives a code, a
 * too-short password is refused with a toast while the screen stays open, and a long enough one
 * finishes the screen. Logging in afterwards fails with the old password and succeeds with the new
 * one.
 */
package com.galrevan.ui.reset_password;

import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset password with an SMS code: the old password then fails and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ActResetPasswordTest {

	@Test
	public void resetChangesThePassword() {
		String phone = "13944440001";
		StubServer.start();
		Store store = StubServer.store();
		// The store is locked while checking and adding, and the user is added only if the phone
		// is unknown, so reruns in one process find the account instead of adding a duplicate.
		synchronized (store) {
			if (store.byPhone(phone) == null) store.addUser(phone, "oldpass1", "钱七");
		}
		ActResetPassword a = Robolectric.buildActivity(ActResetPassword.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		a.findViewById(R.id.btn_send).performClick();
		// The code is read straight from the store once the server has issued it, then typed in as
		// a user would.
		until(() -> store.codes.get(phone) != null);
		((EditText) a.findViewById(R.id.et_content)).setText(store.codes.get(phone));
		((EditText) a.findViewById(R.id.et_password)).setText("short");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入大于等于6位的密码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.et_password)).setText("newpass1");
		a.findViewById(R.id.btn_submit).performClick();
		until(a::isFinishing);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// The result of the old-password login is not kept; only its failure toast is awaited.
		ActLoginTest.login(phone, "oldpass1");
		until(() -> "登录失败用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		ActLoginTest.host(ActLoginTest.login(phone, "newpass1"));
	}
}
