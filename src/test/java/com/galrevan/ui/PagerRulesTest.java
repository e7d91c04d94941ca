package com.galrevan.ui;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galrevan.R;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.equity.MyEquityListActivity;
import com.galrevan.views.LoopViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The pager rules the screens rest on: the home banner loops, and a pager's later pages load when first shown. */
@RunWith(RobolectricTestRunner.class)
public class PagerRulesTest {

	@Test
	public void homeBannerWrapsFromTheLastBannerToTheFirst() {
		Home.signIn("13940000031", "吴一");
		ActHost a = Robolectric.buildActivity(ActHost.class).setup().get();
		LoopViewPager banner = (LoopViewPager) HomeTest.page(a, 0).findViewById(R.id.viewpager);
		until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		int[] shown = new int[3];
		for (int i = 0; i < shown.length; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
			shown[i] = banner.getCurrentItem();
		}
		assertEquals("1 0 1", shown[0] + " " + shown[1] + " " + shown[2]);
	}

	@Test
	public void laterPagesLoadOnlyWhenFirstShown() throws InterruptedException {
		Store.User me = Home.signIn("13940000032", "吴二");
		Store s = StubServer.store();
		synchronized (s) {
			JSONObject unconfirmed = new JSONObject();
			unconfirmed.put("id", s.nextId());
			unconfirmed.put("uid", me.uid);
			unconfirmed.put("crowid", "1");
			unconfirmed.put("comname", "待确认的认购");
			unconfirmed.put("amount", "10");
			unconfirmed.put("ramount", "0");
			unconfirmed.put("status", 2);
			unconfirmed.put("createdtime", System.currentTimeMillis());
			s.investments.add(unconfirmed);
		}
		MyEquityListActivity mine = Robolectric.buildActivity(MyEquityListActivity.class, new Intent()).setup().get();
		until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())); // the first page (已确认) loaded, empty
		Thread.sleep(500); // time enough for a wrong early load of the second page
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(page(mine, 1));
		assertFalse(shows(page(mine, 1), "待确认的认购")); // built beside the first page, not loaded
		((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1);
		until(() -> shows(page(mine, 1), "待确认的认购"));
	}

	private static View page(MyEquityListActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}
}
