package com.galrevan.actionParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galrevan.stub.StubServer;
import com.galrevan.stub.Store;
import com.galrevan.utils.DES;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.NetTools;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The login rule through the app's clients (AsyncHttpPost with APLoginParse, HttpRestClient) and the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginReplyTest {
	private static final String PHONE = "13911110000";
	private static String uid;

	@BeforeClass
	public static void register() {
		StubServer.start();
		Store store = StubServer.store();
		synchronized (store) {
			Store.User u = store.byPhone(PHONE);
			uid = (u != null ? u : store.addUser(PHONE, "secret1", "钱五")).uid;
		}
	}

	/** Posts login.action as ActLogin does; returns {"ok"|"error", parsed data}. */
	private Object[] login(String password) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		List<RequestParameter> params = NetTools.getRequestBaseParams(ctx);
		params.add(new RequestParameter("username", PHONE));
		params.add(new RequestParameter("passwd", DES.encryptDES(password, "CHANGEME")));
		final Object[] out = new Object[2];
		new AsyncHttpPost(null, ctx, new APLoginParse(), NetTools.makeUrl("login.action"), params, new RequestResultCallback() {
			public void onSuccess(Object data) {
				out[0] = "ok";
				out[1] = data;
			}

			public void onFail(Exception e) {
				out[0] = e;
			}

			public void onError(Object data) {
				out[0] = "error";
				out[1] = data;
			}
		}).run();
		return out;
	}

	@Test
	public void rightPasswordGivesUidAndTokenThatLaterCallsCarry() throws Exception {
		Object[] r = login("secret1");
		assertEquals("ok", r[0]);
		Map<?, ?> map = (Map<?, ?>) r[1];
		assertEquals(uid, map.get("uid"));
		assertEquals("钱五", map.get("name"));
		String token = (String) map.get("token");
		assertFalse(token.isEmpty());

		RequestParams params = new RequestParams(NetTools.getmap(RuntimeEnvironment.getApplication()));
		params.put("uid", uid);
		params.put("token", token);
		final JSONObject[] reply = new JSONObject[1];
		params.put("status", "1");
		HttpRestClient.getHttpHuaShangha(RuntimeEnvironment.getApplication(), "minegroup.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						reply[0] = response;
					}
				});
		for (int i = 0; i < 200 && reply[0] == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(reply[0]);
		assertEquals(1, reply[0].getInt("result"));
		assertEquals(0, reply[0].getJSONObject("data").getJSONArray("group").length());
	}

	@Test
	public void wrongPasswordGivesTheMessageTheLoginScreenShows() throws Exception {
		Object[] r = login("wrong-password");
		assertEquals("error", r[0]);
		assertEquals("用户名或密码错误", ((Map<?, ?>) r[1]).get("msg"));
	}
}
