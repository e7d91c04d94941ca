/*
 * Robolectric tests that drive the group screens against the stub server's store and check the
 * results on screen and in the store. The helpers put a group straight into the store, open its
 * settings screen for a given group, and read membership under the store's lock. Each test
 * switches the signed-in user with as() between steps and waits with until() for answers that
 * arrive asynchronously.
 */
package com.galrevan.ui.chat;

import static com.galrevan.ui.Screen.shows;
import static com.galrevan.ui.Screen.until;
import static com.galrevan.ui.chat.ChatTest.a;
import static com.galrevan.ui.chat.ChatTest.as;
import static com.galrevan.ui.chat.ChatTest.b;
import static com.galrevan.ui.chat.ChatTest.next;
import static com.galrevan.ui.chat.ChatTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.bean.Group;
import com.galrevan.stub.Store;
import com.galrevan.stub.StubServer;
import com.galrevan.ui.ActHost;
import com.galrevan.ui.chat.group.ActGroup;
import com.galrevan.ui.chat.group.Act_groupSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Group notices, editing, levelling up and quitting, through the group screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	/** A group (status 1) or discussion (0) of the owner's with these members, as the stand-in keeps it. */
	static Store.Group group(Store.User owner, int status, Store.User... members) {
		Store st = StubServer.store();
		synchronized (st) {
			Store.Group g = new Store.Group();
			// The id comes from the store's shared counter, so the default name "群" + gid is
			// unique within the store; ownerRenamesTheGroup expects exactly this name before
			// renaming.
			g.gid = st.nextId();
			g.name = "群" + g.gid;
			g.owner = owner.uid;
			g.status = status;
			// The owner is always added to the members, so a group made with no extra members
			// still has one member.
			g.members.add(owner.uid);
			for (Store.User m : members) g.members.add(m.uid);
			st.groups.put(g.gid, g);
			return g;
		}
	}

	static Activity info(Store.Group g) {
		Group group = new Group();
		group.setGroupId(g.gid);
		group.setName(g.name);
		return open(Act_groupSet.class, new Intent().putExtra("group", group));
	}

	static boolean member(Store.Group g, Store.User u) {
		// The store's monitor is held because the stub server changes members on its own thread
		// while the test polls this.
		synchronized (StubServer.store()) {
			return g.members.contains(u.uid);
		}
	}

	@Test
	public void joinRequestIsAcceptedInGroupNotices() {
		Store.User a = a(), b = b();
		Store.Group g = group(a, 1);
		// b is not yet a member, so the settings screen must offer the join button rather than
		// quit.
		as(b);
		Activity info = info(g);
		until(() -> shows(info.findViewById(R.id.btn_join), "申请加入"));
		info.findViewById(R.id.btn_join).performClick();
		until(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));

		// The owner now sees b's request in the notices list on the group screen.
		as(a);
		ActGroup groups = open(ActGroup.class, new Intent());
		ListView notices = (ListView) groups.findViewById(R.id.lv_notify);
		until(() -> shows(notices, "申请加入" + g.name));
		// getView builds a fresh row for the first notice, and its accept button is clicked
		// directly instead of through a shown child.
		notices.getAdapter().getView(0, null, notices).findViewById(R.id.btn_accept).performClick();
		// Acceptance is checked first in the store and then in the row's text, which changes to
		// "已同意".
		until(() -> member(g, b));
		until(() -> shows(notices, g.name + "：已同意"));
	}

	@Test
	public void ownerRenamesTheGroup() {
		Store.User a = a();
		Store.Group g = group(a, 1);
		as(a);
		Activity info = info(g);
		until(() -> shows(info.findViewById(R.id.dialogue_set_text_Right_circle_name), "群" + g.gid));
		// A name of only spaces must be refused, so blank input counts as empty.
		rename(info, "  ");
		until(() -> "群名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		rename(info, "行业交流群");
		until(() -> shows(info.findViewById(R.id.dialogue_set_text_Right_circle_name), "行业交流群"));
		synchronized (StubServer.store()) {
			assertEquals("行业交流群", g.name);
		}
		assertEquals("行业交流群", com.galrevan.sqlite.SQLiteDBService.getInstence().getGroupBygroupId(g.gid).getName());
	}

	static void rename(Activity info, String name) {
		// Opens the rename dialog, fills in the text field that is its view, then presses OK.
		info.findViewById(R.id.dialogue_set_rela_circle_name).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void ownerLevelsUpTheDiscussionAndMemberQuits() {
		Store.User a = a(), b = b();
		// Status 0 makes this a discussion with a and b, so the owner is offered level-up and not
		// quit.
		Store.Group g = group(a, 0, b);
		as(a);
		Activity owner = info(g);
		until(() -> shows(owner.findViewById(R.id.btn_levelup), "升级为群"));
		assertFalse(owner.findViewById(R.id.btn_quit).isShown());
		GridView grid = (GridView) owner.findViewById(R.id.dialogue_set_grid_members);
		until(() -> shows(grid, "删除"));
		BaseAdapter cells = (BaseAdapter) grid.getAdapter();
		// The last grid cell is the delete toggle, and clicking its head image turns delete mode
		// on for the member cells.
		cells.getView(cells.getCount() - 1, null, grid).findViewById(R.id.iv_headimage).performClick(); // delete mode
		View cell = cells.getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_delete).getVisibility());
		// Passing cell 0 as the convertView checks that a reused member cell drops its delete mark
		// when it becomes the add cell.
		View add = cells.getView(cells.getCount() - 2, cell, grid); // the member's cell, recycled as 添加
		assertEquals(View.GONE, add.findViewById(R.id.iv_delete).getVisibility());
		owner.findViewById(R.id.btn_levelup).performClick();
		until(() -> !owner.findViewById(R.id.btn_levelup).isShown());
		synchronized (StubServer.store()) {
			assertEquals(1, g.status);
		}

		as(b);
		Activity member = info(g);
		// As a plain member of the upgraded group, b gets the quit button.
		until(() -> shows(member.findViewById(R.id.btn_quit), "退出该群"));
		member.findViewById(R.id.btn_quit).performClick();
		// Quitting returns to ActHost, and b is then gone from the store's members.
		next(member, ActHost.class);
		assertFalse(member(g, b));
	}
}
