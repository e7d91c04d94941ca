/*
 * Storage contract for per-user messaging data: contacts, one-to-one chat messages, summary
 * messages, groups and their members, group messages, notifications, and province and area lists.
 * Methods are grouped by record kind and address rows by string ids such as user id, jid, message
 * id and group id. Several methods take a message together with its related user or group bean.
 */
package com.galrevan.sqlite;

import com.galrevan.bean.Area;
import com.galrevan.bean.ChatMessage;
import com.galrevan.bean.Group;
import com.galrevan.bean.Notify;
import com.galrevan.bean.Province;
import com.galrevan.bean.SimpleMessage;
import com.galrevan.bean.UserBean;
import com.galrevan.xmpp.net.protocol.xmpp.packact.GroupMessage;

import java.util.ArrayList;
import java.util.List;

public interface ISQLiteDBService {
	// 联系人
	public void saveUserBean(final UserBean _userBean);

	public void saveContacts(final UserBean _userBean);

	public void updateUserBean(final UserBean _userBean);

	public ArrayList<UserBean> getUserBeanList();

	/**
	 * This lookup and the next return the same type but take different keys, user id here and jid
	 * below, so callers must pass the matching kind of id.
	 */
	public UserBean getUserBeanByUseruId(final String userId);

	public UserBean getUserBeanByUserjId(final String jId);

	public void deleteUserBeanByUserUId(final String userId);

	public void deleteAllUserBean();

	// 聊天消息
	public void saveChatMessage(final ChatMessage _chatMessage, final UserBean userBean);

	/**
	 * The int page argument selects one slice of the conversation rather than the whole history.
	 */
	public List<ChatMessage> getChatMessageByUserjId(final String _userId, final int pageNumble);

	public void deleteChatMessageByUserjId(final String _userjId);

	public void deleteChatMessageByUserId(final String _userId);

	public void deleteChatMessageByMessageId(final String messageId);
	
	/**
	 * List overload of saveChatMessage that takes no user bean.
	 */
	public void saveChatMessage(final List<ChatMessage> _chatMessageList);
	
	public void setChatMessageIsReadByChatMessage(final UserBean newUserBean);

	public int getChatMessageNotDisplayedNumble(final String _from);
	
	public ChatMessage getChatMessageTheNew(final String uid);
	
	/**
	 * The boolean sets the delivered flag either way, so passing false clears it.
	 */
	public void setChatMessageIsDelivered(final String messageId,
			boolean isDelivered);
	
	public void deleteChatByUserId(final String _userId);
	
	/* 设置聊天消息已经读取(true表示设置消息已读，否则未读) */
	public void setChatMessageDisplayed(final String packetId,
			boolean Displayed);
	/* 设置所有未读（显示）的数据变成已读（显示） */
	public void setChatMessageALLDisplayed(final String userUId);
	
	/**
	 * Both arguments are strings, so their order matters: the value comes first and the packet id
	 * second.
	 */
	public void setChatMessageDateToNullByMessageId(final String value, final String packetId);

	// 简单消息
	public void saveSMessage(final SimpleMessage _simpleMessage);

	public ArrayList<SimpleMessage> getSMessageList();

	public void deleteSMessageBySMId(final String messageId);

	public SimpleMessage getSMessageByUserTojId(final String _userjId);

	public SimpleMessage getSMessageById(String userId);
	
	public void deleteSMessageByUserId(String userId);

	// 组
	public void deleteGroupBygroupId(final String groupId);

	public void deleteMyGroupBygroupId(final String groupId);

	public ArrayList<Group> getGroupList();

	public ArrayList<Group> getMyGroupList();

	public void saveGroup(final Group _group);

	public void saveMyGroup(final Group _mychatgroup);

	public Group getGroupBygroupId(final String groupId);

	public Group getMyGroupBygroupId(final String mygroupId);

	/**
	 * Searches only the "my" group set, matching against the given key.
	 */
	public ArrayList<Group> getSearchMyGroupList(final String _key);

	// 组成员表
	public void deleteGroupMemberList(final String _groupId,
			final String _userId);

	/**
	 * Stores a whole member list under one group id.
	 */
	public void saveGroupMemberList(final String _groupId,
			final ArrayList<UserBean> _userBeanList);

	public ArrayList<UserBean> getGroupMemberList(final String __groupId);

	// 查看SimpleMessage表
	public ArrayList<SimpleMessage> getSMessageByKey(
			final String strValuesEquals);
	
	public void deleteSMessageByGroupId(String groupId);


	// 查看具体群组消息
	public SimpleMessage getSMessageByGroupId(final String groupId_str);

	// 修改群组的离线消息数
	public void setGroupOffLineNumble(final SimpleMessage smm);

	// 消息
	public GroupMessage getGroupMessageByGMsgId(String gMsgId);

	/**
	 * Pairs the newest message with its user bean; the next method pairs a group message with its
	 * group in the same way.
	 */
	public void saveLastChatMessageByChatMessage(final ChatMessage _chatMessage,
			final UserBean new_userBean);

	public void setChatMessageIsReadByGroup(final Group max_group);

	public void saveLastChatMessageByGroup(final GroupMessage max_gMessage,
			final Group new_group);

	public void saveGroupMessageByMsg(final GroupMessage gm,
			final Group mygroup);

	public void setAllGroupMessageReaded(final String groupId);

	/**
	 * Marks a single message read, using a key within the given group.
	 */
	public void setGroupMessageReaded(final String groupid,
			final String key);

	public void deleteGroupMessageByGroupMessageId(final String gMessageId);

	public void deleteGroupMessageByGroupId(final String groupId);

	/**
	 * Takes a long date along with the group id, so results depend on both.
	 */
	public ArrayList<GroupMessage> getGroupMessageByGroupId(
			final String groupId, final long gMessageDate);

	// 获取群组未读
	public int getGroupMessageNotReadNumble(String from);

	// 通知
	public void saveNotify(final Notify notify);

	/**
	 * Notifications are read in two sets, personal and group, through this method and the next.
	 */
	public ArrayList<Notify> getNotifyAllPersonalType();

	public ArrayList<Notify> getNotifyAllGroupType();

	public void deleteNotifyByGroupId(final String notifyGroupId);

	public void deleteNotifyByUserId(final String notifyUserId);

	public void deleteNotifyByNotifyId(final String notifyId);
	
	public Notify getNotifyByNotifyId(String notifyId);
	
	/**
	 * The new state is passed as a string, not a number.
	 */
	public void updateNotifyState(final String id, final String state);
	

	// 省
	public ArrayList<Province> getProvinceList();

	// 市
	public ArrayList<Area> getAreaByProvinceId(String pid);
}
