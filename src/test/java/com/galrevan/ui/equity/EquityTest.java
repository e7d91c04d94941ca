/*
 * One Robolectric test walks the equity flow for a signed-in user. It opens the list, then the
 * detail of the project "绿源农业", and checks the detail's team, status and the activity list it
 * opens. It then submits a subscription through the buy form, including its validation, checks the
 * investment the stub server stored, and finds the project under the unconfirmed tab of the user's
 * own list.
 */
package com.galrevan.ui.equity;

import static com.galrevan.ui.Home.next;
import static com.galrevan.ui.Home.row;
import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.Home;
import com.galrevan.ui.huodong.ActActivitylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Equity: the list, a project's detail, a subscription and the user's subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class EquityTest {

	@Test
	public void subscribeToAProjectAndFindItUnconfirmed() {
		Store.User me = Home.signIn("13940000011", "周一");
		// setup() takes the activity through create, start and resume, so its first load has
		// already been requested.
		EquityListActivity list = Robolectric.buildActivity(EquityListActivity.class, new Intent()).setup().get();
		row(list, "绿源农业").findViewById(R.id.moreBtn).performClick();
		// next(list) gives the intent that the list started, so the detail opens as the tap would
		// open it.
		EquityInfoActivity info = Robolectric.buildActivity(EquityInfoActivity.class, next(list)).setup().get();
		until(() -> shows(info.findViewById(R.id.teamLayout), "王总 | 创始人"));
		assertTrue(shows(info.findViewById(R.id.startTimeText), "筹集中"));
		info.findViewById(R.id.leftBtn).performClick();
		Intent activities = next(info);
		assertEquals(ActActivitylist.class.getName(), activities.getComponent().getClassName());
		// The two extras are joined so that one assertion checks both, type "COM" and cid "1".
		assertEquals("COM 1", activities.getStringExtra("activity_type") + " " + activities.getStringExtra("cid"));

		info.findViewById(R.id.rightBtn).performClick();
		EquityBuyActivity buy = Robolectric.buildActivity(EquityBuyActivity.class, next(info)).setup().get();
		((EditText) buy.findViewById(R.id.telText)).setText("13940000011");
		buy.findViewById(R.id.getcodeBtn).performClick();
		// Prefixing "" turns a missing toast into the string "null" rather than a
		// NullPointerException before startsWith.
		until(() -> ("" + ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送到"));
		((EditText) buy.findViewById(R.id.moneyText)).setText("10");
		((EditText) buy.findViewById(R.id.verifycodeText)).setText(StubServer.store().codes.get("13940000011"));
		buy.findViewById(R.id.confirmBtn).performClick();
		// Money and code are already filled in, so the missing name is the check that fails.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast()); // the name was left out
		((EditText) buy.findViewById(R.id.nameTextView)).setText("周一");
		buy.findViewById(R.id.confirmBtn).performClick();
		until(buy::isFinishing);
		// findFirst().get() throws when no investment carries this user's uid, which fails the
		// test.
		JSONObject investment = StubServer.store().investments.stream().filter(i -> me.uid.equals(i.get("uid"))).findFirst().get();
		// Expected crowid 1, amount 10 as typed, and status 2.
		assertEquals("1 10 2", investment.get("crowid") + " " + investment.get("amount") + " " + investment.get("status"));

		MyEquityListActivity mine = Robolectric.buildActivity(MyEquityListActivity.class, new Intent()).setup().get();
		((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1); // 未确认
		Home.tapRow(mine, "绿源农业");
		// The id handed on from the unconfirmed row is "1", the project's crowid stored above.
		assertEquals("1", next(mine).getStringExtra("id"));
	}
}
