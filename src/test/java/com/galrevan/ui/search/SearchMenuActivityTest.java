/*
 * Tests search started from the merchants' list. A post is stored with a business field, options
 * are cached for the user, and the search screen is opened from the list's search button. An empty
 * query only gives a toast. The cached word then appears in the list, tapping it fills the same
 * list with matching posts, and tapping a post starts its detail with that post's id.
 */
package com.galrevan.ui.search;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.plaza.MerchantsActitivity;
import com.galrevan.ui.plaza.MerchantsFragment;
import com.galrevan.ui.plaza.Plaza;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the merchants' list: a cached word finds the posts that hold it, and a post opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchMenuActivityTest {

	@Test
	public void chosenWordShowsMatchingPosts() throws Exception {
		Store.User me = Plaza.signIn("13930000041", "卫一");
		Store.Post post = Plaza.post(Plaza.store().posts, me.uid, "project", "特色小吃店", "business", "服装");
		Plaza.cacheOptions(me.uid);
		MerchantsActitivity list = Robolectric.buildActivity(MerchantsActitivity.class,
				new Intent().putExtra("activity_type", MerchantsFragment.WEB_MERCHANTS)).setup().get();
		list.findViewById(R.id.btn_search).performClick();
		SearchMenuActivity a = Robolectric.buildActivity(SearchMenuActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		a.findViewById(R.id.search_btn).performClick();
		// Search with an empty box shows the prompt toast and does not search.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		// The same ListView first shows the cached words and, once a word is chosen, the posts
		// found for it.
		ListView words = (ListView) a.findViewById(R.id.listView);
		until(() -> shows(words, "服装"));
		words.performItemClick(null, 1, 0);
		until(() -> shows(words, "特色小吃店"));
		words.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The detail intent carries the post as a MerchantsBean under the data extra.
		assertEquals(post.id, ((MerchantsBean) detail.getSerializableExtra("data")).getId());
	}
}
