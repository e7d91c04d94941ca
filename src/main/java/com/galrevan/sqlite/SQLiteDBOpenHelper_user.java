/*
 * Creates and migrates one SQLite database file per user, holding chat messages, user profiles,
 * summary messages, group messages, groups, group membership and notifications. The file name is
 * static state: init(userId) must run before the constructor, or the helper opens the default
 * file. The constructor passes the name to the superclass when the helper is built, so a later
 * init call does not affect helpers that already exist. onCreate builds all seven tables, and
 * onUpgrade either adds one column or rebuilds everything.
 */
package com.galrevan.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDBOpenHelper_user extends SQLiteOpenHelper{
	
	/**
	 * Static and mutable, so each constructor call uses the value set at that moment; for example,
	 * init("42") makes the next helper open 42.sqlite.
	 */
	private static String name = "zmz_default.sqlite";//数据库名称
	/**
	 * Raising this makes existing files go through onUpgrade, where only the step from 1 to 2
	 * keeps data.
	 */
	private static final int version = 2; //数据库版本
	
	/**
	 * Only changes the name used by helpers built afterwards; it neither opens nor reopens a
	 * database.
	 */
	public static void init(String userId)
	{
		name = userId + ".sqlite";//数据库名称
	}
	
	public SQLiteDBOpenHelper_user(Context context){
		super(context, name, null, version);
	}

	/**
	 * Every table uses IF NOT EXISTS, so running this again after the drops in onUpgrade, or on a
	 * file that already has some tables, only creates the missing ones. Flag columns default to 0,
	 * so rows inserted without them read as false or not yet done. groupMessage already includes
	 * link_video here, so fresh installs never need the 1-to-2 step.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//聊天消息
		db.execSQL("CREATE TABLE IF NOT EXISTS chat_message(id integer primary key autoincrement," +
				"messageId varchar(50) not null," +
				"fromuser varchar(50)," +
				"touser varchar(50)," +
				"message varchar(100)," +
				"dateTimelong long ," +
				"msgtype varchar(50)," +
				"filePath varchar(100)," +
				"imageUrl varchar(100)," +
				"voiceUrl varchar(100)," +
				"videoUrl varchar(100)," +
				"duration integer," +
				"image64_str text," +
				"isDelivered smallint default 0," +
				"isDisplayed smallint default 0," +
				"isSend smallint default 0," +
				"isdelete smallint default 0" +
				")");
		
		//用户资料
		db.execSQL("CREATE TABLE IF NOT EXISTS userBean(id integer primary key autoincrement," +
				"userId varchar(50) not null," +
				"account varchar(50)," +
				"password varchar(50)," +
				"position varchat(50)," +
				"sex varchar(2)," +
				"focusBusiness varchar(50)," +
				"companyName varchar(50)," +
				"smallAvatar varchar(50)," +
				"companyUrl varchar(50)," +
				"name varchar(50)," +
				"largeAvatar varchar(50)," +
				"companytel varchar(50)," +
				"companyAddress varchar(50)," +
				"email varchar(50)," +
				"phone varchar(50)," +
				"education varchar(50)," +
				"interests varchar(50)," +
				"profession varchar(50)," +
				"atBusiness varchar(50)," +
				"companyDesc varchar(50)," +
				"goodat varchar(50)," +
				"selfintroduce varchar(50)," +
				"jid varchar(50)," +
				"isFriend smallint default 0," +// 是否是好友 0还不是 1是
				"isdelete smallint default 0" +
				")");
		
		//简单消息
		db.execSQL("CREATE TABLE IF NOT EXISTS simpleMessage(id integer primary key autoincrement," +
				"type smallint default 0," + //0是单聊 1群聊 2群通知
				"userId varchar(50)," +
				"nickName varchar(50)," +
				"jid varchar(50)," +
				"headerpic_url varchar(50)," +
				"cMsgid varchar(50)," +// 冗余
				"messageId varchar(50)," +
				"dateString varchar(50)," +
				"dateTimelong long," +
				"msgtype smallint," +
				"message varchar(50)," +
				"groupId varchar(50)," +
				"groupName varchar(50)," +
				"headsmallImageUrl varchar(50)," +
				"headlargerImageUrl varchar(50)," +
				"modifytime long not null," +
				"notReadNumble smallint default 0," +
				"isdelete smallint default 0" +
				")");
		
		//用户所有群组消息
		db.execSQL("CREATE TABLE IF NOT EXISTS groupMessage(id integer primary key autoincrement,"
				+ "groupId varchar(50)," //0-10代表系统通知 11及以上为群组
				+ "gid varchar(50)," //群组消息唯一id
				+ "gMessageId varchar(50),"//消息id
				+ "msg_text varchar(50)," //文本/图片描述消息
				+ "link_image varchar(50)," //图片消息
				+ "link_voice varchar(50)," //语音消息
				+ "link_video varchar(100)," //视频消息
				+ "string2ImageCode text," //图片64位
				+ "voice_len integer," //语音时间
				+ "erroCode varchar(50),"
				+ "erroMsg varchar(50),"
				+ "msg_Date long,"
				+ "msgType smallint," //1是群组消息 0系统通知
				+ "fromuser varchar(50)," //发送方
				+ "touser varchar(50),"
				+ "fromuserName varchar(50)," //发送方昵称
				+ "fromouserhead varchar(50)," //发送方头像
				+ "filePath varchar(50),"
				
				+ "isSendMessage smallint default 0," //是否发出消息
				+ "isSendSuccess smallint default 0,"
				+ "isReaded smallint default 0," //是否已由获取群消息 0未获 1已获
				
				/* 群系统通知  m_group_groupId*/
				+ "oldGroupId varchar(50)," //原组id不知用处
				+ "newGroupId varchar(50)," //新组id，生成新组会用
				+ "gcb_newAvater varchar(50)," //修改群头像
				+ "gcb_newName varchar(50),"
				+ "gcb_userid varchar(50),"
				
				+ "isdelete smallint default 0" //是否删除
				+ ")");
		
		//我的群(包含我创建和我加入的群组)
		db.execSQL("CREATE TABLE IF NOT EXISTS mychatgroup(id integer primary key autoincrement,"
				+ "groupId varchar(50)," //群组id
				+ "name varchar(50),"
				+ "headsmallImageUrl varchar(50),"
				+ "headlargerImageUrl varchar(50),"
				+ "introduction varchar(50),"
				+ "harmastId varchar(50)," //我是群主 这个是null
				+ "harmastName varchar(50),"
				+ "isPrivates varchar(50),"
				+ "status smallint default 1," //群组激活状态
				+ "isdelete smallint default 0," //是否删除
				+ "picturecount smallint,"
				+ "membercount smallint,"
				+ "groupType varchar(50)"
				+ ")");
		
		//组成员(包含我的联系人)
		db.execSQL("CREATE TABLE IF NOT EXISTS groupMember(id integer primary key autoincrement,"
				+ "groupId varchar(50),"//mychatgroup 的groupId
				+ "userId varchar(50)" //泛指userid
				+ ")");
		
		//通知(不包括群组消息)
		db.execSQL("CREATE TABLE IF NOT EXISTS mynotify(id integer primary key autoincrement,"
				+ "notifyId varchar(50)," //群[组]系统通知的唯一id
				
				+ "gid  varchar(50),"//圈子id
				+ "gname varchar(50),"//圈子name
				+ "gavatar varchar(50),"//圈子avatar
						
				+ "uid varchar(50),"
				+ "name varchar(50),"
				+ "avatar varchar(50),"
				+ "post varchar(50)," //任务申请人的职位  职位
				
				
				+ "type smallint default -1," //0-10代表系统通知 11及以上为群组
				+ "state varchar(50),"
				+ "date long,"
				+ "isGroupNotify smallint default 0,"
				+ "isDelete smallint default 0" //是否删除
				+ ")");
		
	}

	/**
	 * Branches on the exact pair of versions, not a range, so an upgrade from 1 straight to 3
	 * would take the destructive path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Version 1 files lack only the link_video column, and adding it in place keeps every
		// stored row.
		if(oldVersion == 1 && newVersion == 2){
			db.execSQL("alter table groupMessage add column link_video varchar(100) ");
		}else{
			
			// Any other pair, such as 2 to 3, drops all seven tables, losing stored chats,
			// contacts, groups and notifications.
			db.execSQL("DROP TABLE IF EXISTS chat_message");
			db.execSQL("DROP TABLE IF EXISTS userBean");
			db.execSQL("DROP TABLE IF EXISTS simpleMessage");
			db.execSQL("DROP TABLE IF EXISTS groupMessage");
			db.execSQL("DROP TABLE IF EXISTS mychatgroup");
			db.execSQL("DROP TABLE IF EXISTS groupMember");
			db.execSQL("DROP TABLE IF EXISTS mynotify");
	
			// Rebuilds the empty schema in its current form.
			onCreate(db);
				
		}
	}

}
