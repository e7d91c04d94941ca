/*
 * Exercises the home pages of ActHost and the screens they open, using data held in StubServer's
 * store. page selects a pager page and finds its fragment by the pager adapter's tag, and tagged
 * finds a view by its tag. serverDown points HttpUrls.BaseUrl at an unreachable address for the
 * length of a block, while touch and pullUp build finger gestures from MotionEvents. The tests
 * cover banner rotation and clicks, every home entry and the screen it starts, and late replies
 * after the host is destroyed. They also cover news paging after a failure, plus the article,
 * listing, activity list, course, about, nearby and card-search screens.
 */
package com.galrevan.ui;

import static com.galrevan.ui.Home.next;
import static com.galrevan.ui.Home.row;
import static com.galrevan.ui.Home.screen;
import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.galrevan.R;
import com.galrevan.bean.WarBean;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.equity.EquityListActivity;
import com.galrevan.ui.find.CourseActivity;
import com.galrevan.ui.huodong.ActActivitylist;
import com.galrevan.ui.personal.ActByNearPerson;
import com.galrevan.ui.personal.son_page.AboutActivity;
import com.galrevan.ui.plaza.MerchantsActitivity;
import com.galrevan.ui.plaza.PlazaSendActivity;
import com.galrevan.ui.share.ShareActivity;
import com.galrevan.utils.PreferenceUtils;
import com.galrevan.views.LoopViewPager;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.http.HttpUrls;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home pages and the news, article, listing and other screens that they open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Page i of the main screen, shown. */
	static View page(ActHost a, int i) {
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(i, false);
		// Idling runs the page switch and the fragment creation it posted, so the fragment exists
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so with
		// pager id P, page 3 is found under android:switcher:P:3.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
	}

	/**
	 * This is a depth-first search that returns v itself when its tag equals tag, and otherwise
	 * the first match among its children in order, or null. tag must not be null because equals is
	 * called on it.
	 */
	static View tagged(View v, Object tag) {
		if (tag.equals(v.getTag())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tagged(((ViewGroup) v).getChildAt(i), tag);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * The activity is built from intent i and run through create, start and resume before it is
	 * returned.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void bannersAdvanceEveryFourSecondsAndOpenTheirLinks() {
		Home.signIn("13940000001", "孙一");
		ActHost a = Robolectric.buildActivity(ActHost.class).setup().get();
		LoopViewPager banner = (LoopViewPager) page(a, 0).findViewById(R.id.viewpager);
		// The server supplies two banners, so polling waits until the adapter is set and holds
		// both.
		until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		assertEquals(0, banner.getCurrentItem());
		// 4100 ms covers one four-second step with 100 ms to spare, so the first step moves 0 to 1
		// and the second wraps 1 back to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(1, banner.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(0, banner.getCurrentItem()); // from the last banner back to the first

		tagged(banner, 1).performClick(); // a picture banner, no link: nothing opens
		assertNull(next(a));
		// Banner 0 carries a link, so clicking it starts WebDetailActivity with the banner's
		// WarBean under the group extra.
		tagged(banner, 0).performClick();
		Intent web = next(a);
		assertEquals(WebDetailActivity.class.getName(), screen(web));
		assertTrue(((WarBean) web.getSerializableExtra("group")).getUrl().endsWith("article.html"));
	}

	/** Sends the action, at y, to the view as a finger does. */
	static void touch(View v, int action, int y) {
		// Down time and event time are both 0 and x stays fixed at 10, so callers describe a drag
		// only by its action and y values.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	/** Runs with the backend unreachable. */
	static void serverDown(Runnable r) {
		// The old URL is restored in finally, so a failing r cannot leave later code pointed at
		// the unreachable address.
		String up = HttpUrls.BaseUrl;
		HttpUrls.BaseUrl = "http://127.0.0.1:1/Zhaoshang/";
		try {
			r.run();
		} finally {
			HttpUrls.BaseUrl = up;
		}
	}

	@Test
	public void touchingBannersThatFailedToLoadKeepsTheHomePages() {
		Home.signIn("13940000008", "孙八");
		serverDown(() -> {
			ActHost a = Robolectric.buildActivity(ActHost.class).setup().get();
			// Pages 0 to 3 each have a banner view, and a down and up on one that never got
			// banners must not throw.
			for (int p = 0; p < 4; p++) {
				View banner = page(a, p).findViewById(R.id.viewpager);
				touch(banner, MotionEvent.ACTION_DOWN, 10);
				touch(banner, MotionEvent.ACTION_UP, 10);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100)); // no banners: nothing slides
		});
	}

	@Test
	public void bannersAnsweredAfterTheHomeScreenClosedAreDropped() throws Exception {
		Home.signIn("13940000009", "孙九");
		// busy releases the four blocking tasks at once. drained counts four later tasks, each of
		// which waits for all four, so none of them can finish until four workers run them
		// together.
		CountDownLatch busy = new CountDownLatch(1), drained = new CountDownLatch(4);
		// Four tasks blocked on busy hold the pool's workers, so the banner requests made below
		// have to queue behind them.
		for (int i = 0; i < 4; i++) DefaultThreadPool.getInstance().execute(() -> await(busy)); // the workers are busy
		ActivityController<ActHost> c = Robolectric.buildActivity(ActHost.class).setup();
		for (int p = 0; p < 4; p++) page(c.get(), p); // each home page asks for its banners, which wait for a worker
		// The host is destroyed while its requests are still queued, so their replies come back
		// for a screen that is gone.
		c.destroy();
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions on pool threads do not reach JUnit, so a default handler collects them, and
		// the previous handler comes back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			busy.countDown();
			// These tasks are queued after the banner requests and can only finish once four of
			// them run together, so by the time drained reaches zero the requests have been
			// handled.
			for (int i = 0; i < 4; i++) DefaultThreadPool.getInstance().execute(() -> {
				drained.countDown();
				await(drained);
			});
			until(() -> drained.getCount() == 0); // all four workers are past the screen's requests
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// An empty list prints as [], and comparing the strings puts any crash into the failure
		// message.
		assertEquals("[]", crashes.toString());
	}

	static void await(CountDownLatch l) {
		try {
			l.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void everyHomeEntryOpensItsScreen() {
		Store.User me = Home.signIn("13940000002", "孙二");
		Store.Post post = new Store.Post();
		post.id = StubServer.store().nextId();
		post.uid = me.uid;
		post.datetime = System.currentTimeMillis();
		// This plaza post belongs to the signed-in user, and page 1 later shows it by its project
		// value.
		post.fields.putAll(new JSONObject().fluentPut("mediatype", "image").fluentPut("project", "新店招商"));
		StubServer.store().posts.add(post);
		ActHost a = Robolectric.buildActivity(ActHost.class).setup().get();
		// entries[p] lists the clickable ids on page p and screens[p] lists the activity each one
		// must start, index for index. Pages 0 and 1 share the same four entries.
		int[][] entries = {{R.id.merchant, R.id.activity, R.id.equity, R.id.listing}, {R.id.merchant, R.id.activity, R.id.equity,
				R.id.listing}, {R.id.collect_money, R.id.company_show, R.id.war_combine, R.id.war_cooperate, R.id.teacher_shortcut_img,
				R.id.rencent_activity_img, R.id.mechant_activity, R.id.offline_merchant, R.id.class_zixun_img, R.id.about_us_img,
				R.id.web_merchant, R.id.recommend_project}, {R.id.inverst_layout, R.id.class_layout, R.id.search_layout},
				{R.id.layout_near_person, R.id.layout_activity, R.id.layout_course, R.id.layout_teachers}};
		Class<?>[][] screens = {{MerchantsActitivity.class, ActActivitylist.class, EquityListActivity.class, IndustryNewsActivity.class},
				{MerchantsActitivity.class, ActActivitylist.class, EquityListActivity.class, IndustryNewsActivity.class},
				{ShareActivity.class, SeachCardActivity.class, IndustryNewsActivity.class, IndustryNewsActivity.class,
						IndustryNewsActivity.class, ActActivitylist.class, ActActivitylist.class, ActActivitylist.class,
						CourseActivity.class, AboutActivity.class, MerchantsActitivity.class, MerchantsActitivity.class},
				{PlazaSendActivity.class, MerchantsActitivity.class, ActActivitylist.class},
				{ActByNearPerson.class, ActActivitylist.class, CourseActivity.class, IndustryNewsActivity.class}};
		for (int p = 0; p < entries.length; p++) {
			View page = page(a, p);
			for (int e = 0; e < entries[p].length; e++) {
				page.findViewById(entries[p][e]).performClick();
				assertEquals(screens[p][e].getName(), screen(next(a)));
			}
		}
		// The teachers entry on page 4 also passes the activity type that the news screen lists
		// by.
		page(a, 4).findViewById(R.id.layout_teachers).performClick();
		assertEquals("jsjj", next(a).getStringExtra("activity_type"));

		until(() -> row(page(a, 0), "挂牌上市指南") != null); // the gp papers
		// Clicking the paper's row passes that paper's WarBean, whose id is 1 in the store.
		row(page(a, 0), "挂牌上市指南").performClick();
		assertEquals("1", ((WarBean) next(a).getSerializableExtra("group")).getId());
		until(() -> row(page(a, 1), "新店招商") != null); // the newest plaza posts

		// Signing out only blanks the uid in LoginPref, and that alone sends the posting entry to
		// ActLogin.
		Home.signOut();
		page(a, 3).findViewById(R.id.inverst_layout).performClick(); // posting needs a login
		assertEquals(ActLogin.class.getName(), screen(next(a)));
	}

	@Test
	public void newsListsPapersOrTeachersByType() {
		Home.signIn("13940000003", "孙三");
		// The jsjj type sets the title bar and lists teachers, and a row click passes both the
		// type and the chosen WarBean on to the web screen.
		Activity teachers = open(IndustryNewsActivity.class, new Intent().putExtra("activity_type", "jsjj"));
		assertTrue(shows(teachers.findViewById(R.id.industry_new), "企管培训"));
		row(teachers, "张老师").performClick();
		Intent web = next(teachers);
		assertEquals("jsjj", web.getStringExtra("type"));
		assertEquals("张老师", ((WarBean) web.getSerializableExtra("group")).getName());
		// The rzrq type lists papers instead, and row() polls until the title appears.
		row(open(IndustryNewsActivity.class, new Intent().putExtra("activity_type", "rzrq")), "融资融券入门");

		open(IndustryNewsActivity.class, new Intent()); // no type: an empty list
		until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newsPullUpThatFailsStopsAndLoadsThatPageNextTime() {
		Home.signIn("13940000010", "孙十");
		// Changes to the store are made under its lock, as in the other tests.
		synchronized (StubServer.store()) {
			for (int i = 1; i <= 21; i++) // 21 papers: one page of 20, then one
				StubServer.store().data.getJSONArray("papers").add(new JSONObject().fluentPut("id", "z" + i).fluentPut("type", "zz")
						.fluentPut("title", "第" + i + "篇").fluentPut("url", "article.html"));
		}
		Activity a = open(IndustryNewsActivity.class, new Intent().putExtra("activity_type", "zz"));
		PullToRefreshListView news = (PullToRefreshListView) a.findViewById(R.id.xListView);
		until(() -> news.getRefreshableView().getCount() == 21); // the pull header and 20 papers
		serverDown(() -> {
			// The pull-up fails while the URL is unreachable, and the wait is for the loading
			// footer to go away.
			pullUp(news);
			until(() -> !shows(news, "正在加载..."));
		});
		// Once the URL is back, the next pull-up must ask for page 2 again, giving 1 header + 20 +
		// 1 = 22 rows.
		pullUp(news);
		until(() -> news.getRefreshableView().getCount() == 22); // page 2, not page 3
	}

	/** Pulls the list up at its end. */
	static void pullUp(PullToRefreshListView v) {
		// Selecting the last row puts the list at its end, where pulling up loads more. Idling
		// then lets the selection take effect before the touches.
		v.getRefreshableView().setSelection(v.getRefreshableView().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The finger goes down at y 400, moves to 100 (an upward drag of 300 pixels) and lifts
		// there.
		touch(v, MotionEvent.ACTION_DOWN, 400);
		touch(v, MotionEvent.ACTION_MOVE, 100);
		touch(v, MotionEvent.ACTION_UP, 100);
		// The loading text must show right after the gesture, before any reply comes back.
		assertTrue(shows(v, "正在加载..."));
	}

	@Test
	public void articleTakesCommentsSharesPicturesAndListingApplications() throws Exception {
		Store.User me = Home.signIn("13940000004", "孙四");
		WarBean paper = new WarBean();
		paper.setId("2");
		paper.setTitle("新三板挂牌问答");
		// The WarBean uses the URL of the store's second paper, so the comment below lands on that
		// paper.
		paper.setUrl(StubServer.store().data.getJSONArray("papers").getJSONObject(1).getString("url"));
		WebDetailActivity a = open(WebDetailActivity.class, new Intent().putExtra("group", paper));
		WebView page = (WebView) a.findViewById(R.id.book_webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("article.html"));
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, paper.getUrl() + "#faq"); // a link of the same site stays here
		assertEquals(paper.getUrl() + "#faq", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/"); // another site's: the browser
		assertEquals("https://www.example.com/", next(a).getDataString());
		// The external link does not replace the page, so the last loaded URL is still the
		// same-site one.
		assertEquals(paper.getUrl() + "#faq", shadowOf(page).getLastLoadedUrl());
		EditText content = (EditText) a.findViewById(R.id.et_content);
		content.setText("");
		assertEquals(View.GONE, a.findViewById(R.id.btn_send).getVisibility()); // nothing to send yet
		content.setText("写得很好");
		// Sending adds a comments array to the store's paper at index 1, and its first entry holds
		// the uid and the text.
		a.findViewById(R.id.btn_send).performClick();
		until(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject c = StubServer.store().data.getJSONArray("papers").getJSONObject(1).getJSONArray("comments").getJSONObject(0);
		// Both fields are compared as one joined string, so a failure shows them together.
		assertEquals(me.uid + " 写得很好", c.getString("uid") + " " + c.getString("content"));

		a.findViewById(R.id.num_but).performClick();
		// The comment count button starts CommentActivity, which lists the comment with the
		// author's name before the text.
		Activity comments = open(CommentActivity.class, next(a));
		row(comments, "孙四：写得很好");

		a.findViewById(R.id.btn_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The page's JavaScript bridge is registered as local_obj, and openImage is invoked by
		// reflection the way a page script would call it.
		Object js = shadowOf((WebView) a.findViewById(R.id.book_webview)).getJavascriptInterface("local_obj");
		java.lang.reflect.Method openImage = js.getClass().getMethod("openImage", String.class);
		// setAccessible lets the reflective call go through even if the bridge class is not
		// public.
		openImage.setAccessible(true);
		openImage.invoke(js, "http://127.0.0.1:8080/MediaServer/files/logo.png");
		assertEquals(ShowWebImageActivity.class.getName(), screen(next(a)));
		a.findViewById(R.id.bottomBtn).performClick();
		// The bottom button leads from the article to the listing application form.
		assertEquals(AskListingActivity.class.getName(), screen(next(a)));
	}

	@Test
	public void listingApplicationNeedsAValidPhoneAndItsCode() {
		Home.signIn("13940000005", "孙五");
		AskListingActivity a = open(AskListingActivity.class, new Intent());
		((EditText) a.findViewById(R.id.telText)).setText("12345");
		// A five-digit number is refused before any code is sent.
		a.findViewById(R.id.getcodeBtn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.telText)).setText("13940000005");
		a.findViewById(R.id.getcodeBtn).performClick();
		// The toast only arrives after the server answers, and the empty-string join turns a null
		// (no toast yet) into text that startsWith can safely test.
		until(() -> ("" + ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送到"));
		// After sending, the code button turns into a resend countdown.
		assertTrue(shows(a.findViewById(R.id.getcodeBtn), "重发验证码（"));
		((EditText) a.findViewById(R.id.nameTextView)).setText("孙五");
		((EditText) a.findViewById(R.id.companyTextView)).setText("孙氏食品");
		((EditText) a.findViewById(R.id.moneyText)).setText("0800");
		// The money field drops the leading zero, so 0800 reads back as 800.
		assertEquals("800", ((EditText) a.findViewById(R.id.moneyText)).getText().toString());
		((EditText) a.findViewById(R.id.verifycodeText)).setText(StubServer.store().codes.get("13940000005"));
		// The form is submitted with the code the store recorded for this phone in codes.
		a.findViewById(R.id.confirmBtn).performClick();
		until(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// btn_right opens the user's own applications, where the new one is listed by company name
		// along with its status and turnover.
		a.findViewById(R.id.btn_right).performClick();
		Activity mine = open(MyAskListingActivity.class, next(a));
		assertTrue(shows(row(mine, "孙氏食品"), "未确认"));
		assertTrue(shows(row(mine, "孙氏食品"), "年营业额:800万"));
	}

	@Test
	public void theScreensTheHomePagesOpenShowTheirContent() {
		// A second user with a company name is set up first. The next signIn switches LoginPref to
		// another user, so the first one only turns up in the card search.
		Home.signIn("13940000007", "钱七").card.put("companyname", "钱记茶行");
		Store.User me = Home.signIn("13940000006", "孙六");
		JSONObject act = new JSONObject().fluentPut("id", "a1").fluentPut("creater", me.uid).fluentPut("title", "商家沙龙")
				.fluentPut("activityType", "C").fluentPut("address", "会展中心");
		// Each of these keys is present on the activity but holds an empty string.
		for (String k : new String[] {"smallpicture", "largepicture", "begintime", "endtime", "datetime"}) act.put(k, "");
		StubServer.store().activities.add(act);
		// Type C lists the stored activity with its address and names the title bar after the
		// type. Type G has no activities, so the list reports that there is no more data.
		Activity list = open(ActActivitylist.class, new Intent().putExtra("activity_type", "C"));
		assertTrue(shows(row(list, "商家沙龙"), "会展中心"));
		assertTrue(shows(list.findViewById(R.id.titleBar), "商家活动"));
		open(ActActivitylist.class, new Intent().putExtra("activity_type", "G"));
		until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(shows(open(CourseActivity.class, new Intent()).findViewById(R.id.titleBar), "课程"));
		// The version from the extra is shown as given, and the about page also loads a web page,
		// which is polled for.
		AboutActivity about = open(AboutActivity.class, new Intent().putExtra("currVersion", "V 2.0"));
		assertTrue(shows(about.findViewById(R.id.version), "V 2.0"));
		until(() -> shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl() != null);
		Activity near = open(ActByNearPerson.class, new Intent());
		until(() -> Home.list(near.getWindow().getDecorView()).getCount() > 1); // other people, after the list's header
		PreferenceUtils.getInstance(near, "LoginPref").put("token", "stale"); // the server answers an error
		Activity refused = open(ActByNearPerson.class, new Intent());
		// The refused load must still leave its refreshing state.
		until(() -> !shows(refused.getWindow().getDecorView(), "正在刷新..."));
		// Signing in again replaces the stale token with a valid one for the card search below.
		Home.signIn("13940000006", "孙六");

		SeachCardActivity cards = open(SeachCardActivity.class, new Intent());
		// the screen first lists everyone, and a search adds to what is listed: search once that first page is in
		until(() -> Home.list(cards.getWindow().getDecorView()).getCount() > 1);
		// An empty filter is refused with a toast. Then part of the first user's company name
		// finds that user's card.
		cards.findViewById(R.id.seach_cancle).performClick();
		assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
		((EditText) cards.findViewById(R.id.filter_edit)).setText("茶行");
		cards.findViewById(R.id.seach_cancle).performClick();
		row(cards, "钱记茶行");
	}
}
