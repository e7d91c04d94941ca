/*
 * Stores and reads the logged-in user's local data through the helper's writable database: public
 * methods build ContentValues or SQL, and rows() turns cursors back into beans, picking the mapper
 * by the class requested and closing the cursor. jid() and uid() normalize peer ids, so
 * chat_message is matched by jid and userBean and simpleMessage by uid, whichever form is passed.
 * Keyed writes go through upsert(). The saveLastChatMessage methods derive the simpleMessage
 * summaries from chat and group messages, carrying unread counts forward. Call initLoginUserId, or
 * clear() when users switch, before getInstence(), since an instance keeps the file it opened.
 */
package com.galrevan.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrevan.MyApplication;
import com.galrevan.bean.Area;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.Group;
import com.galrevan.bean.Notify;
import com.galrevan.bean.Province;
import com.galrevan.bean.SimpleMessage;
import com.galrevan.bean.SimpleMessageType;
import com.galrevan.bean.UserBean;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.galrevan.xmpp.net.protocol.xmpp.packact.MessageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The logged-in user's local database (file "&lt;uid&gt;.sqlite" of SQLiteDBOpenHelper_user):
 * contacts, chat messages keyed by the peer's jid, conversation summaries, groups and their
 * members and messages, and notices. Peers are given as a uid or a jid; both are accepted.
 */
public class SQLiteDBService implements ISQLiteDBService {
	/**
	 * Rows per page for both chat paging and group message paging.
	 */
	private static final int PAGE = 20;
	/**
	 * Held until clear(); every caller shares this one instance and its helper.
	 */
	private static SQLiteDBService instance;
	/**
	 * Set by initLoginUserId and never reset in this class, so once it is set getInstence stops
	 * reading the saved uid.
	 */
	private static boolean userSet;
	private final SQLiteDBOpenHelper_user helper;

	private SQLiteDBService() {
		helper = new SQLiteDBOpenHelper_user(MyApplication.getInstance());
	}

	/** The service of the user set by initLoginUserId, or else of the uid saved at the last login. */
	public static synchronized SQLiteDBService getInstence() {
		// The helper's user is fixed only when the instance is created; later calls return the
		// existing instance whatever uid is saved by then.
		if (instance == null) {
			String uid = MyApplication.getInstance().getPerferceMap().get("uid");
			// A uid given to initLoginUserId wins over the saved one; an absent or empty saved uid
			// leaves the helper's user as it was.
			if (!userSet && uid != null && uid.length() > 0) {
				SQLiteDBOpenHelper_user.init(uid);
			}
			instance = new SQLiteDBService();
		}
		return instance;
	}

	/** Closes the service, so the next getInstence() opens the file of the user set then. */
	public static synchronized void clear() {
		if (instance != null) {
			// Closing releases the current user's file, so the next instance can open another
			// user's database.
			instance.helper.close();
		}
		instance = null;
	}

	public static synchronized void initLoginUserId(String uid) {
		SQLiteDBOpenHelper_user.init(uid);
		userSet = true;
	}

	/**
	 * Asked of the helper on every call; all reads and writes, queries included, go through the
	 * writable handle.
	 */
	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	private Cursor query(String sql, String... args) {
		return db().rawQuery(sql, args);
	}

	private static String jid(String id) {
		return id == null || id.contains("@") ? id : id + "@ai";
	}

	/**
	 * Inverse of jid(): cuts at the first '@', e.g. "42@ai" becomes "42"; a bare uid or null
	 * passes unchanged.
	 */
	private static String uid(String jid) {
		return jid == null || !jid.contains("@") ? jid : jid.substring(0, jid.indexOf('@'));
	}

	/**
	 * Skipping nulls means an update keeps the stored value instead of writing null, and an insert
	 * leaves the column at its default.
	 */
	private static void put(ContentValues cv, String key, String value) {
		if (value != null) {
			cv.put(key, value);
		}
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException when the row has no such column, so a
	 * schema mismatch fails here instead of reading a wrong column.
	 */
	private static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static long getLong(Cursor c, String column) {
		return c.getLong(c.getColumnIndexOrThrow(column));
	}

	/**
	 * Update first and insert only if no row matched; if several rows share the key, all of them
	 * are updated and none is added.
	 */
	private void upsert(String table, ContentValues cv, String keyColumn, String key) {
		if (db().update(table, cv, keyColumn + "=?", new String[] {key}) == 0) {
			db().insert(table, null, cv);
		}
	}

	/**
	 * Reads the first column of the first row, or gives 0 when the query returns no row.
	 */
	private int count(String sql, String... args) {
		Cursor c = query(sql, args);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Picks the mapper from the requested class; any class not listed falls through to notify(),
	 * so only the six mapped types may be asked for. The cursor is closed even if a mapper throws.
	 */
	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> rows(Cursor c, Class<T> type) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			while (c.moveToNext()) {
				list.add((T) (type == UserBean.class ? user(c) : type == ChatMessage.class ? chat(c)
						: type == SimpleMessage.class ? sMessage(c) : type == Group.class ? group(c)
						: type == GroupMessage.class ? groupMessage(c) : notify(c)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Maps every row and keeps the first, so callers pass queries that match by key or use limit
	 * 1; gives null when nothing matched.
	 */
	private <T> T first(Cursor c, Class<T> type) {
		ArrayList<T> list = rows(c, type);
		return list.isEmpty() ? null : list.get(0);
	}

	// 联系人

	private static ContentValues values(UserBean u) {
		// userId and jid are always written, the other fields only when non-null, and isFriend
		// never, so saving a user who is not a friend leaves an existing friend flag alone.
		ContentValues cv = new ContentValues();
		cv.put("userId", u.getUid());
		cv.put("jid", jid(u.getUid()));
		put(cv, "account", u.getAccount());
		put(cv, "name", u.getName());
		put(cv, "smallAvatar", u.getSmallAvatar());
		put(cv, "largeAvatar", u.getLargeAvatar());
		put(cv, "position", u.getPosition());
		put(cv, "companyName", u.getCompanyName());
		put(cv, "atBusiness", u.getAtBusiness());
		put(cv, "sex", u.getSex());
		put(cv, "phone", u.getPhone());
		put(cv, "email", u.getEmail());
		return cv;
	}

	private static UserBean user(Cursor c) {
		UserBean u = new UserBean(getString(c, "userId"));
		u.setJid(getString(c, "jid"));
		u.setAccount(getString(c, "account"));
		u.setName(getString(c, "name"));
		u.setSmallAvatar(getString(c, "smallAvatar"));
		u.setLargeAvatar(getString(c, "largeAvatar"));
		u.setPosition(getString(c, "position"));
		u.setCompanyName(getString(c, "companyName"));
		u.setAtBusiness(getString(c, "atBusiness"));
		u.setSex(getString(c, "sex"));
		u.setPhone(getString(c, "phone"));
		u.setEmail(getString(c, "email"));
		u.setIsfriend((int) getLong(c, "isFriend"));
		return u;
	}

	@Override
	public void saveUserBean(UserBean _userBean) {
		// A known user keeps the stored isFriend value; a new one gets the column's default.
		upsert("userBean", values(_userBean), "userId", _userBean.getUid());
	}

	/** Saves a user as a friend. */
	@Override
	public void saveContacts(UserBean _userBean) {
		ContentValues cv = values(_userBean);
		// The only write in this class that sets isFriend, which getUserBeanList filters on.
		cv.put("isFriend", 1);
		upsert("userBean", cv, "userId", _userBean.getUid());
	}

	@Override
	public void updateUserBean(UserBean _userBean) {
		// Unlike saveUserBean, does nothing when the user is not stored yet.
		db().update("userBean", values(_userBean), "userId=?", new String[] {_userBean.getUid()});
	}

	/** The friends. */
	@Override
	public ArrayList<UserBean> getUserBeanList() {
		// Ordered by row id, so friends come back in the order their rows were first inserted.
		return rows(query("select * from userBean where isFriend=1 order by id"), UserBean.class);
	}

	@Override
	public UserBean getUserBeanByUseruId(String userId) {
		// uid() lets a jid be passed as well, which is how getUserBeanByUserjId reuses this
		// method.
		return first(query("select * from userBean where userId=?", uid(userId)), UserBean.class);
	}

	@Override
	public UserBean getUserBeanByUserjId(String jId) {
		return getUserBeanByUseruId(jId);
	}

	@Override
	public void deleteUserBeanByUserUId(String userId) {
		db().delete("userBean", "userId=?", new String[] {uid(userId)});
	}

	@Override
	public void deleteAllUserBean() {
		db().delete("userBean", null, null);
	}

	// 聊天消息

	private static ContentValues values(ChatMessage m) {
		// Unlike the user values, every column is written, nulls included; these values are used
		// only for inserts.
		ContentValues cv = new ContentValues();
		cv.put("messageId", m.getMessageId());
		cv.put("fromuser", m.getFromuser());
		cv.put("touser", m.getTouser());
		cv.put("message", m.getMessage());
		cv.put("dateTimelong", m.getDateTimelong());
		// A null type is stored as TEXT_MSG; chat_message keeps the enum's name, whereas
		// simpleMessage and groupMessage keep the int from getTypeInt.
		cv.put("msgtype", (m.getMsgtype() == null ? MessageType.TEXT_MSG : m.getMsgtype()).name());
		cv.put("filePath", m.getFilePath());
		cv.put("imageUrl", m.getImageUrl());
		cv.put("voiceUrl", m.getVoiceUrl());
		cv.put("videoUrl", m.getVideoUrl());
		cv.put("duration", m.getDuration());
		cv.put("isDelivered", m.isDelivered() ? 1 : 0);
		cv.put("isDisplayed", m.isDisplayed() ? 1 : 0);
		cv.put("isSend", m.isSend() ? 1 : 0);
		return cv;
	}

	private static ChatMessage chat(Cursor c) {
		ChatMessage m = new ChatMessage();
		m.setMessageId(getString(c, "messageId"));
		m.setFromuser(getString(c, "fromuser"));
		m.setTouser(getString(c, "touser"));
		m.setMessage(getString(c, "message"));
		m.setDateTimelong(getLong(c, "dateTimelong"));
		m.setMsgtype(MessageType.getType(getString(c, "msgtype")));
		m.setFilePath(getString(c, "filePath"));
		m.setImageUrl(getString(c, "imageUrl"));
		m.setVoiceUrl(getString(c, "voiceUrl"));
		m.setVideoUrl(getString(c, "videoUrl"));
		m.setDuration((int) getLong(c, "duration"));
		m.setDelivered(getLong(c, "isDelivered") == 1);
		m.setDisplayed(getLong(c, "isDisplayed") == 1);
		m.setSend(getLong(c, "isSend") == 1);
		return m;
	}

	/** Saves the message, and the peer if the database does not know them yet. */
	@Override
	public void saveChatMessage(ChatMessage _chatMessage, UserBean userBean) {
		// A plain insert: saving the same messageId twice stores two rows.
		db().insert("chat_message", null, values(_chatMessage));
		// The peer is saved only when unknown, so a stored contact's details are not overwritten
		// by the copy that came with the message.
		if (userBean != null && getUserBeanByUseruId(userBean.getUid()) == null) {
			saveUserBean(userBean);
		}
	}

	/** Page pageNumble (from 0, newest first) of the conversation, oldest message first. */
	@Override
	public List<ChatMessage> getChatMessageByUserjId(String _userId, int pageNumble) {
		String jid = jid(_userId);
		// Example: page 2 is offset 40, the 41st to 60th newest rows; id breaks ties between equal
		// timestamps so consecutive pages do not overlap.
		List<ChatMessage> list = rows(query("select * from chat_message where fromuser=? or touser=?"
				+ " order by dateTimelong desc, id desc limit " + PAGE + " offset " + pageNumble * PAGE, jid, jid), ChatMessage.class);
		// Flips the newest-first page to oldest first for display.
		Collections.reverse(list);
		return list;
	}

	@Override
	public void deleteChatMessageByUserjId(String _userjId) {
		String jid = jid(_userjId);
		// Both columns are matched because sent messages carry the peer in touser and received
		// ones in fromuser.
		db().delete("chat_message", "fromuser=? or touser=?", new String[] {jid, jid});
	}

	@Override
	public void deleteChatMessageByUserId(String _userId) {
		deleteChatMessageByUserjId(_userId);
	}

	@Override
	public void deleteChatMessageByMessageId(String messageId) {
		db().delete("chat_message", "messageId=?", new String[] {messageId});
	}

	@Override
	public void saveChatMessage(List<ChatMessage> _chatMessageList) {
		for (ChatMessage m : _chatMessageList) {
			// Each message is inserted on its own, with no peer to save.
			saveChatMessage(m, null);
		}
	}

	/** Marks the peer's messages read and clears the conversation's unread count. */
	@Override
	public void setChatMessageIsReadByChatMessage(UserBean newUserBean) {
		// Both steps are needed: the per-message flags feed getChatMessageNotDisplayedNumble,
		// while the summary's count feeds the conversation list.
		setChatMessageALLDisplayed(newUserBean.getUid());
		ContentValues cv = new ContentValues();
		cv.put("notReadNumble", 0);
		// Matched on the raw uid, as saveSMessage stores it.
		db().update("simpleMessage", cv, "userId=?", new String[] {newUserBean.getUid()});
	}

	@Override
	public int getChatMessageNotDisplayedNumble(String _from) {
		// Counts only messages from the peer, so the user's own sent messages never count as
		// unread.
		return count("select count(*) from chat_message where fromuser=? and isDisplayed=0", jid(_from));
	}

	@Override
	public ChatMessage getChatMessageTheNew(String uid) {
		String jid = jid(uid);
		// Same ordering as the paging query, so this is the last message of page 0.
		return first(query("select * from chat_message where fromuser=? or touser=? order by dateTimelong desc, id desc limit 1",
				jid, jid), ChatMessage.class);
	}

	@Override
	public void setChatMessageIsDelivered(String messageId, boolean isDelivered) {
		ContentValues cv = new ContentValues();
		cv.put("isDelivered", isDelivered ? 1 : 0);
		db().update("chat_message", cv, "messageId=?", new String[] {messageId});
	}

	@Override
	public void deleteChatByUserId(String _userId) {
		deleteChatMessageByUserjId(_userId);
	}

	@Override
	public void setChatMessageDisplayed(String packetId, boolean Displayed) {
		ContentValues cv = new ContentValues();
		cv.put("isDisplayed", Displayed ? 1 : 0);
		db().update("chat_message", cv, "messageId=?", new String[] {packetId});
	}

	@Override
	public void setChatMessageALLDisplayed(String userUId) {
		ContentValues cv = new ContentValues();
		cv.put("isDisplayed", 1);
		// Only received messages are flagged, and isDisplayed=0 limits the update to rows that
		// actually change.
		db().update("chat_message", cv, "fromuser=? and isDisplayed=0", new String[] {jid(userUId)});
	}

	/** Replaces the message's inline image data (image64_str) with value. */
	@Override
	public void setChatMessageDateToNullByMessageId(String value, String packetId) {
		ContentValues cv = new ContentValues();
		cv.put("image64_str", value);
		db().update("chat_message", cv, "messageId=?", new String[] {packetId});
	}

	// 简单消息

	private static SimpleMessage sMessage(Cursor c) {
		// Rebuilds the summary from flat columns: a user or a group is attached only when its id
		// column is set, and the last message keeps just its id, time, type and text.
		SimpleMessage sm = new SimpleMessage();
		sm.setId(getString(c, "id"));
		sm.setType(SimpleMessageType.getType((int) getLong(c, "type")));
		if (getString(c, "userId") != null) {
			UserBean u = new UserBean(getString(c, "userId"));
			u.setName(getString(c, "nickName"));
			u.setJid(getString(c, "jid"));
			u.setSmallAvatar(getString(c, "headerpic_url"));
			sm.setUserTo(u);
		}
		if (getString(c, "groupId") != null) {
			Group g = new Group();
			g.setGroupId(getString(c, "groupId"));
			g.setName(getString(c, "groupName"));
			g.setHeadsmallImageUrl(getString(c, "headsmallImageUrl"));
			g.setHeadlargerImageUrl(getString(c, "headlargerImageUrl"));
			sm.setGroup(g);
		}
		ChatMessage m = new ChatMessage();
		m.setMessageId(getString(c, "messageId"));
		m.setDateTimelong(getLong(c, "dateTimelong"));
		// Here msgtype is the int from getTypeInt, not the name stored in chat_message.
		m.setMsgtype(MessageType.getType((int) getLong(c, "msgtype")));
		m.setMessage(getString(c, "message"));
		sm.setLastMessage(m);
		sm.setModifytime(getLong(c, "modifytime"));
		sm.setNotReadNumble((int) getLong(c, "notReadNumble"));
		return sm;
	}

	/** Adds or replaces the summary of the conversation with its user, or else with its group. */
	@Override
	public void saveSMessage(SimpleMessage _simpleMessage) {
		ContentValues cv = new ContentValues();
		UserBean u = _simpleMessage.getUserTo();
		Group g = _simpleMessage.getGroup();
		ChatMessage m = _simpleMessage.getLastMessage();
		// Only non-null user and group fields are written, so a summary saved without a nickname
		// or avatar keeps the stored one.
		cv.put("type", SimpleMessageType.getTypeInt(_simpleMessage.getType()));
		if (u != null) {
			cv.put("userId", u.getUid());
			cv.put("jid", jid(u.getUid()));
			put(cv, "nickName", u.getName());
			put(cv, "headerpic_url", u.getSmallAvatar());
		}
		if (g != null) {
			cv.put("groupId", g.getGroupId());
			put(cv, "groupName", g.getName());
			put(cv, "headsmallImageUrl", g.getHeadsmallImageUrl());
			put(cv, "headlargerImageUrl", g.getHeadlargerImageUrl());
		}
		// Without a last message, the stored message columns stay as they were on update.
		if (m != null) {
			cv.put("messageId", m.getMessageId());
			cv.put("dateTimelong", m.getDateTimelong());
			cv.put("msgtype", MessageType.getTypeInt(m.getMsgtype()));
			cv.put("message", m.getMessage());
		}
		cv.put("modifytime", _simpleMessage.getModifytime());
		cv.put("notReadNumble", _simpleMessage.getNotReadNumble());
		// Keyed by userId when there is a user, else by groupId, so a summary must carry at least
		// one of the two.
		if (u != null) {
			upsert("simpleMessage", cv, "userId", u.getUid());
		} else {
			upsert("simpleMessage", cv, "groupId", g.getGroupId());
		}
	}

	/** Newest conversation first. */
	@Override
	public ArrayList<SimpleMessage> getSMessageList() {
		return rows(query("select * from simpleMessage order by modifytime desc"), SimpleMessage.class);
	}

	@Override
	public void deleteSMessageBySMId(String messageId) {
		db().delete("simpleMessage", "id=?", new String[] {messageId});
	}

	@Override
	public SimpleMessage getSMessageByUserTojId(String _userjId) {
		// Passes the jid on; getSMessageById strips it with uid().
		return getSMessageById(_userjId);
	}

	@Override
	public SimpleMessage getSMessageById(String userId) {
		return first(query("select * from simpleMessage where userId=?", uid(userId)), SimpleMessage.class);
	}

	@Override
	public void deleteSMessageByUserId(String userId) {
		db().delete("simpleMessage", "userId=?", new String[] {uid(userId)});
	}

	// 组: one table, mychatgroup, holds the groups the user is in

	private static ContentValues values(Group g) {
		ContentValues cv = new ContentValues();
		cv.put("groupId", g.getGroupId());
		put(cv, "name", g.getName());
		put(cv, "headsmallImageUrl", g.getHeadsmallImageUrl());
		put(cv, "headlargerImageUrl", g.getHeadlargerImageUrl());
		put(cv, "introduction", g.getIntroduction());
		put(cv, "groupType", g.getGroupType());
		// Owner fields are written only when an owner is set.
		if (g.getHarmast() != null) {
			put(cv, "harmastId", g.getHarmast().getUid());
			put(cv, "harmastName", g.getHarmast().getName());
		}
		return cv;
	}

	private static Group group(Cursor c) {
		Group g = new Group();
		g.setGroupId(getString(c, "groupId"));
		g.setName(getString(c, "name"));
		g.setHeadsmallImageUrl(getString(c, "headsmallImageUrl"));
		g.setHeadlargerImageUrl(getString(c, "headlargerImageUrl"));
		g.setIntroduction(getString(c, "introduction"));
		g.setGroupType(getString(c, "groupType"));
		// An owner is always attached, even when harmastId is null, so callers get a UserBean
		// whose id may be null.
		UserBean harmast = new UserBean(getString(c, "harmastId"));
		harmast.setName(getString(c, "harmastName"));
		g.setHarmast(harmast);
		// Marked as the user's own group because this table holds only those.
		g.setMyGroup(true);
		return g;
	}

	@Override
	public void deleteGroupBygroupId(String groupId) {
		db().delete("mychatgroup", "groupId=?", new String[] {groupId});
	}

	@Override
	public void deleteMyGroupBygroupId(String groupId) {
		deleteGroupBygroupId(groupId);
	}

	@Override
	public ArrayList<Group> getGroupList() {
		return rows(query("select * from mychatgroup order by id"), Group.class);
	}

	@Override
	public ArrayList<Group> getMyGroupList() {
		return getGroupList();
	}

	/** Also renames the group's 消息 row, so a new name shows there too. */
	@Override
	public void saveGroup(Group _group) {
		upsert("mychatgroup", values(_group), "groupId", _group.getGroupId());
		// The summary is renamed only when a name is given, matching values() leaving the stored
		// name alone on null.
		if (_group.getName() != null) {
			ContentValues cv = new ContentValues();
			cv.put("groupName", _group.getName());
			db().update("simpleMessage", cv, "groupId=?", new String[] {_group.getGroupId()});
		}
	}

	@Override
	public void saveMyGroup(Group _mychatgroup) {
		saveGroup(_mychatgroup);
	}

	@Override
	public Group getGroupBygroupId(String groupId) {
		return first(query("select * from mychatgroup where groupId=?", groupId), Group.class);
	}

	@Override
	public Group getMyGroupBygroupId(String mygroupId) {
		return getGroupBygroupId(mygroupId);
	}

	@Override
	public ArrayList<Group> getSearchMyGroupList(String _key) {
		// The key is wrapped in %, so a % or _ inside it acts as a LIKE wildcard, and an empty key
		// matches every group with a non-null name.
		return rows(query("select * from mychatgroup where name like ?", "%" + _key + "%"), Group.class);
	}

	// 组成员表

	@Override
	public void deleteGroupMemberList(String _groupId, String _userId) {
		// uid() accepts a jid for the member.
		db().delete("groupMember", "groupId=? and userId=?", new String[] {_groupId, uid(_userId)});
	}

	/** Replaces the group's members, saving each one as a user. */
	@Override
	public void saveGroupMemberList(String _groupId, ArrayList<UserBean> _userBeanList) {
		// Clears the group's membership first, so the list replaces it; an empty list leaves the
		// group with no members.
		db().delete("groupMember", "groupId=?", new String[] {_groupId});
		for (UserBean u : _userBeanList) {
			// Members become userBean rows without touching isFriend, so the join in
			// getGroupMemberList finds them.
			saveUserBean(u);
			ContentValues cv = new ContentValues();
			cv.put("groupId", _groupId);
			cv.put("userId", u.getUid());
			db().insert("groupMember", null, cv);
		}
	}

	@Override
	public ArrayList<UserBean> getGroupMemberList(String __groupId) {
		// Members come back in insertion order; a membership row whose user has no userBean row is
		// left out by the join.
		return rows(query("select u.* from groupMember m join userBean u on u.userId=m.userId where m.groupId=? order by m.id",
				__groupId), UserBean.class);
	}

	/** Conversations whose name or last message holds the key. */
	@Override
	public ArrayList<SimpleMessage> getSMessageByKey(String strValuesEquals) {
		// Same wildcard wrapping as the group search; a conversation matches if any of the three
		// columns holds the key.
		String key = "%" + strValuesEquals + "%";
		return rows(query("select * from simpleMessage where nickName like ? or groupName like ? or message like ?"
				+ " order by modifytime desc", key, key, key), SimpleMessage.class);
	}

	@Override
	public void deleteSMessageByGroupId(String groupId) {
		db().delete("simpleMessage", "groupId=?", new String[] {groupId});
	}

	@Override
	public SimpleMessage getSMessageByGroupId(String groupId_str) {
		return first(query("select * from simpleMessage where groupId=?", groupId_str), SimpleMessage.class);
	}

	/** Sets the unread count of the group's conversation. */
	@Override
	public void setGroupOffLineNumble(SimpleMessage smm) {
		ContentValues cv = new ContentValues();
		cv.put("notReadNumble", smm.getNotReadNumble());
		// Needs the summary's group; the count is stored as given, not added to.
		db().update("simpleMessage", cv, "groupId=?", new String[] {smm.getGroup().getGroupId()});
	}

	// 群消息

	private static ContentValues values(GroupMessage m) {
		ContentValues cv = new ContentValues();
		cv.put("groupId", m.getGroupId());
		cv.put("gMessageId", m.getGMessageId());
		cv.put("msg_text", m.getMsg_text());
		cv.put("link_image", m.getLink_image());
		cv.put("link_voice", m.getLink_voice());
		cv.put("link_video", m.getLink_video());
		cv.put("voice_len", m.getVoice_len());
		cv.put("msg_Date", m.getMsg_Date());
		cv.put("msgType", MessageType.getTypeInt(m.getMsgType()));
		cv.put("fromuser", m.getFromuser());
		cv.put("touser", m.getTouser());
		cv.put("fromuserName", m.getFromuserName());
		cv.put("fromouserhead", m.getFromouserhead());
		cv.put("filePath", m.getFilePath());
		cv.put("isSendMessage", m.isSendMessage() ? 1 : 0);
		cv.put("isSendSuccess", m.isSendSuccess() ? 1 : 0);
		cv.put("isReaded", m.isReaded() ? 1 : 0);
		return cv;
	}

	private static GroupMessage groupMessage(Cursor c) {
		GroupMessage m = new GroupMessage();
		m.setGroupId(getString(c, "groupId"));
		m.setGMessageId(getString(c, "gMessageId"));
		m.setMsg_text(getString(c, "msg_text"));
		m.setLink_image(getString(c, "link_image"));
		m.setLink_voice(getString(c, "link_voice"));
		m.setLink_video(getString(c, "link_video"));
		m.setVoice_len((int) getLong(c, "voice_len"));
		m.setMsg_Date(getLong(c, "msg_Date"));
		m.setMsgType(MessageType.getType((int) getLong(c, "msgType")));
		m.setFromuser(getString(c, "fromuser"));
		m.setTouser(getString(c, "touser"));
		m.setFromuserName(getString(c, "fromuserName"));
		m.setFromouserhead(getString(c, "fromouserhead"));
		m.setFilePath(getString(c, "filePath"));
		m.setSendMessage(getLong(c, "isSendMessage") == 1);
		m.setSendSuccess(getLong(c, "isSendSuccess") == 1);
		m.setReaded(getLong(c, "isReaded") == 1);
		return m;
	}

	@Override
	public GroupMessage getGroupMessageByGMsgId(String gMsgId) {
		return first(query("select * from groupMessage where gMessageId=?", gMsgId), GroupMessage.class);
	}

	/** Updates the summary from the newest chat message with that user; one more unread if it came in unread. */
	@Override
	public void saveLastChatMessageByChatMessage(ChatMessage _chatMessage, UserBean new_userBean) {
		// Read before writing so the unread count carries on: with a stored count of 3, an
		// incoming unseen message gives 4, while a sent or already displayed one keeps 3; with no
		// summary yet the count starts from 0.
		SimpleMessage old = getSMessageById(new_userBean.getUid());
		SimpleMessage sm = new SimpleMessage();
		sm.setType(SimpleMessageType.CHATMESSAGE);
		sm.setUserTo(new_userBean);
		sm.setLastMessage(_chatMessage);
		// modifytime follows the message's time, which is what getSMessageList sorts by.
		sm.setModifytime(_chatMessage.getDateTimelong());
		sm.setNotReadNumble((old == null ? 0 : old.getNotReadNumble())
				+ (_chatMessage.isSend() || _chatMessage.isDisplayed() ? 0 : 1));
		saveSMessage(sm);
	}

	@Override
	public void setChatMessageIsReadByGroup(Group max_group) {
		setAllGroupMessageReaded(max_group.getGroupId());
		ContentValues cv = new ContentValues();
		cv.put("notReadNumble", 0);
		db().update("simpleMessage", cv, "groupId=?", new String[] {max_group.getGroupId()});
	}

	@Override
	public void saveLastChatMessageByGroup(GroupMessage max_gMessage, Group new_group) {
		// Same counting as the chat version, with isSendMessage and isReaded in place of isSend
		// and isDisplayed; the group message is copied into a ChatMessage because the summary
		// holds a ChatMessage.
		SimpleMessage old = getSMessageByGroupId(new_group.getGroupId());
		ChatMessage m = new ChatMessage();
		m.setMessageId(max_gMessage.getGMessageId());
		m.setDateTimelong(max_gMessage.getMsg_Date());
		m.setMsgtype(max_gMessage.getMsgType());
		m.setMessage(max_gMessage.getMsg_text());
		SimpleMessage sm = new SimpleMessage();
		sm.setType(SimpleMessageType.GROUPMESSAGE);
		sm.setGroup(new_group);
		sm.setLastMessage(m);
		sm.setModifytime(max_gMessage.getMsg_Date());
		sm.setNotReadNumble((old == null ? 0 : old.getNotReadNumble())
				+ (max_gMessage.isSendMessage() || max_gMessage.isReaded() ? 0 : 1));
		saveSMessage(sm);
	}

	/** Saves the message, and the group if the database does not know it yet. */
	@Override
	public void saveGroupMessageByMsg(GroupMessage gm, Group mygroup) {
		// A plain insert; the group is saved only when unknown, so its stored details are not
		// overwritten.
		db().insert("groupMessage", null, values(gm));
		if (mygroup != null && getGroupBygroupId(mygroup.getGroupId()) == null) {
			saveGroup(mygroup);
		}
	}

	@Override
	public void setAllGroupMessageReaded(String groupId) {
		ContentValues cv = new ContentValues();
		cv.put("isReaded", 1);
		// Marks every message of the group, the user's own sent ones included.
		db().update("groupMessage", cv, "groupId=?", new String[] {groupId});
	}

	@Override
	public void setGroupMessageReaded(String groupid, String key) {
		ContentValues cv = new ContentValues();
		cv.put("isReaded", 1);
		db().update("groupMessage", cv, "groupId=? and gMessageId=?", new String[] {groupid, key});
	}

	@Override
	public void deleteGroupMessageByGroupMessageId(String gMessageId) {
		db().delete("groupMessage", "gMessageId=?", new String[] {gMessageId});
	}

	@Override
	public void deleteGroupMessageByGroupId(String groupId) {
		db().delete("groupMessage", "groupId=?", new String[] {groupId});
	}

	/** The page of group messages older than gMessageDate (0: the newest), oldest first. */
	@Override
	public ArrayList<GroupMessage> getGroupMessageByGroupId(String groupId, long gMessageDate) {
		// A gMessageDate of 0 or less becomes Long.MAX_VALUE, so the first call gets the newest
		// 20; passing the oldest msg_Date of a page fetches the 20 strictly older ones.
		ArrayList<GroupMessage> list = rows(query("select * from groupMessage where groupId=? and msg_Date<?"
				+ " order by msg_Date desc, id desc limit " + PAGE, groupId,
				String.valueOf(gMessageDate > 0 ? gMessageDate : Long.MAX_VALUE)), GroupMessage.class);
		Collections.reverse(list);
		return list;
	}

	@Override
	public int getGroupMessageNotReadNumble(String from) {
		// The argument is a group id; the user's own sent messages never count as unread.
		return count("select count(*) from groupMessage where groupId=? and isReaded=0 and isSendMessage=0", from);
	}

	// 通知

	private static Notify notify(Cursor c) {
		Notify n = new Notify();
		n.setNotifyId(getString(c, "notifyId"));
		n.setGid(getString(c, "gid"));
		n.setGname(getString(c, "gname"));
		n.setGavatar(getString(c, "gavatar"));
		n.setUid(getString(c, "uid"));
		n.setName(getString(c, "name"));
		n.setAvatar(getString(c, "avatar"));
		n.setPost(getString(c, "post"));
		n.setType((int) getLong(c, "type"));
		n.setState(getString(c, "state"));
		n.setDate(getLong(c, "date"));
		n.setGroupNotify(getLong(c, "isGroupNotify") == 1);
		return n;
	}

	@Override
	public void saveNotify(Notify notify) {
		// Every column is written, nulls included, and an existing notice with the same notifyId
		// is updated in place.
		ContentValues cv = new ContentValues();
		cv.put("notifyId", notify.getNotifyId());
		cv.put("gid", notify.getGid());
		cv.put("gname", notify.getGname());
		cv.put("gavatar", notify.getGavatar());
		cv.put("uid", notify.getUid());
		cv.put("name", notify.getName());
		cv.put("avatar", notify.getAvatar());
		cv.put("post", notify.getPost());
		cv.put("type", notify.getType());
		cv.put("state", notify.getState());
		cv.put("date", notify.getDate());
		cv.put("isGroupNotify", notify.isGroupNotify() ? 1 : 0);
		upsert("mynotify", cv, "notifyId", notify.getNotifyId());
	}

	@Override
	public ArrayList<Notify> getNotifyAllPersonalType() {
		// Personal and group notices share one table and are split by the isGroupNotify flag,
		// newest first.
		return rows(query("select * from mynotify where isGroupNotify=0 order by date desc"), Notify.class);
	}

	@Override
	public ArrayList<Notify> getNotifyAllGroupType() {
		return rows(query("select * from mynotify where isGroupNotify=1 order by date desc"), Notify.class);
	}

	@Override
	public void deleteNotifyByGroupId(String notifyGroupId) {
		db().delete("mynotify", "gid=?", new String[] {notifyGroupId});
	}

	@Override
	public void deleteNotifyByUserId(String notifyUserId) {
		db().delete("mynotify", "uid=?", new String[] {notifyUserId});
	}

	@Override
	public void deleteNotifyByNotifyId(String notifyId) {
		db().delete("mynotify", "notifyId=?", new String[] {notifyId});
	}

	@Override
	public Notify getNotifyByNotifyId(String notifyId) {
		return first(query("select * from mynotify where notifyId=?", notifyId), Notify.class);
	}

	@Override
	public void updateNotifyState(String id, String state) {
		ContentValues cv = new ContentValues();
		cv.put("state", state);
		db().update("mynotify", cv, "notifyId=?", new String[] {id});
	}

	// 省市: the user database keeps no area lists

	@Override
	public ArrayList<Province> getProvinceList() {
		// Returns a new empty list on every call.
		return new ArrayList<Province>();
	}

	@Override
	public ArrayList<Area> getAreaByProvinceId(String pid) {
		return new ArrayList<Area>();
	}
}
