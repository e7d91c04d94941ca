/*
 * Caches plaza feed items in plaza.db, one row per item, keyed by a unique text id and tagged with
 * a merchants type. insertPlaza upserts a batch inside one transaction and uses Gson to flatten
 * nested lists and objects into JSON text. queryPlaza reads back the newest 20 rows for one type
 * and parses that JSON into typed objects. The constructor opens a writable handle once and all
 * methods share it. The PlazaTable names tie the schema, the writer and the reader together.
 */
package com.galrevan.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevan.bean.plaza.Comment;
import com.galrevan.bean.plaza.MerchantsBean;
import com.galrevan.bean.plaza.Person;
import com.galrevan.bean.plaza.Pictrue;
import com.galrevan.bean.plaza.Praise;
import com.galrevan.bean.plaza.Video;

import java.util.ArrayList;
import java.util.List;

public class SQLitePlazaDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "plaza.db";
	/**
	 * Raising this runs onUpgrade, which throws away every cached row.
	 */
	private static final int DB_VERSION = 2;
	/**
	 * Opened once in the constructor and used by every query and write below.
	 */
	private SQLiteDatabase db;

	public SQLitePlazaDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Getting the writable database runs onCreate or onUpgrade when needed, so the constructor
		// can do disk work and throws if the file can't be opened.
		db = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first means onCreate always starts from an empty table, making it a full reset
		// whether it is called on first open or from onUpgrade.
		String drop = ("DROP TABLE IF EXISTS " + PlazaTable.TABLE_NAME);
		db.execSQL(drop);
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS "
				+ PlazaTable.TABLE_NAME
				+ " ("
				+ "           ");
		sql.append("       _id INTEGER PRIMARY KEY AUTOINCREMENT,         ");
		// UNIQUE on the item id backs the update-or-insert check in insertPlaza, because a second
		// plain insert of the same id would violate the constraint.
		sql.append(PlazaTable.ID + " TEXT UNIQUE,                                 ");
		sql.append(PlazaTable.CONTENT + " TEXT,                                 ");
		sql.append(PlazaTable.MEDIA_TYPE + " TEXT,                                 ");
		sql.append(PlazaTable.PRAISED + " TEXT,                                ");
		sql.append(PlazaTable.PRAISE_COUNT + " TEXT,                                 ");
		sql.append(PlazaTable.COMMENT_COUNT + " TEXT,                                 ");
		sql.append(PlazaTable.DATETIME + " TEXT,                                 ");
		sql.append(PlazaTable.BUSINESS + " TEXT,                                 ");
		sql.append(PlazaTable.CITY + " TEXT,                                 ");
		sql.append(PlazaTable.TYPE + " TEXT,                                 ");
		sql.append(PlazaTable.MONEY + " TEXT,                                 ");
		sql.append(PlazaTable.PRODUCT + " TEXT,                                 ");
		sql.append(PlazaTable.BRAND + " TEXT,                                 ");
		sql.append(PlazaTable.PICTURE + " TEXT,                                 ");
		sql.append(PlazaTable.SENDER + " TEXT,                                 ");
		sql.append(PlazaTable.VIDEO + " TEXT,                                 ");
		sql.append(PlazaTable.PRAISES + " TEXT,                                 ");
		sql.append(PlazaTable.COMMENTS + " TEXT,                                 ");
		// Tag that splits rows into separate feeds; queryPlaza filters on it and insertPlaza sets
		// it for every row.
		sql.append(PlazaTable.MERCHANTS_TYPE + " TEXT                                 ");
		sql.append(")                                                     ");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change discards cached rows; onCreate drops again before creating, which
		// is harmless because of IF EXISTS.
		db.execSQL("DROP TABLE IF EXISTS " + PlazaTable.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 * @param bindArgs
	 */
	public void executeSQL(String sql, Object... bindArgs) {
		// Uses the shared handle with bound arguments; statements that return rows belong in
		// querySQL, since execSQL returns nothing.
		db.execSQL(sql, bindArgs);
	}

	/**
	 * 查询SQL语句
	 * 
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	public Cursor querySQL(String sql, String... selectionArgs) {
		// The caller owns the returned Cursor and must close it.
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * 插入或更新广场数据
	 * 
	 * @param merchantsBeans
	 * @param merchantsType
	 */
	public void insertPlaza(List<MerchantsBean> merchantsBeans, String merchantsType) {
		// Null or empty input does nothing, not even starting a transaction.
		if (merchantsBeans != null && merchantsBeans.size() > 0) {
			// One transaction covers the whole batch, so the rows land together instead of each
			// committing on its own.
			db.beginTransaction();
			ContentValues values ;
			Gson gson = new Gson();
			for (MerchantsBean merchantsBean : merchantsBeans) {
				values = new ContentValues();
				// The try sits inside the loop, so a failing item is printed and skipped while the
				// rest of the batch still commits.
				try {
					values.put(PlazaTable.ID, merchantsBean.getId());
					values.put(PlazaTable.BRAND, merchantsBean.getBrand());
					values.put(PlazaTable.BUSINESS, merchantsBean.getBusiness());
					values.put(PlazaTable.CITY, merchantsBean.getCity());
					values.put(PlazaTable.COMMENT_COUNT, merchantsBean.getCommentcount());
					// Nested collections and objects are stored as JSON text. queryPlaza parses
					// them back with matching TypeTokens or classes, so element types here and
					// there must stay in step.
					values.put(PlazaTable.COMMENTS, gson.toJson(merchantsBean.getComments()));
					values.put(PlazaTable.CONTENT, merchantsBean.getContent());
					values.put(PlazaTable.DATETIME, merchantsBean.getDatetime());
					values.put(PlazaTable.MEDIA_TYPE, merchantsBean.getMediatype());
					values.put(PlazaTable.MONEY, merchantsBean.getMoney());
					values.put(PlazaTable.PICTURE, gson.toJson(merchantsBean.getPictrue()));
					values.put(PlazaTable.PRAISE_COUNT, merchantsBean.getPraisecount());
					values.put(PlazaTable.PRAISED, merchantsBean.getPraised());
					values.put(PlazaTable.PRAISES, gson.toJson(merchantsBean.getPraisers()));
					values.put(PlazaTable.PRODUCT, merchantsBean.getProduct());
					values.put(PlazaTable.SENDER, gson.toJson(merchantsBean.getSender()));
					values.put(PlazaTable.TYPE, merchantsBean.getType());
					values.put(PlazaTable.VIDEO, gson.toJson(merchantsBean.getVideo()));
					// Every row in the batch gets the caller's tag. Because an update overwrites
					// this column, re-saving a cached id under another type moves it to that feed.
					values.put(PlazaTable.MERCHANTS_TYPE, merchantsType);

					// Checks for the id first to choose between update and insert; for example, an
					// id already cached is updated in place and keeps its _id, while a new id gets
					// a new row.
					Cursor cursor = db.rawQuery("select * from " + PlazaTable.TABLE_NAME + " where " + PlazaTable.ID + "=?",
							new String[] { merchantsBean.getId() });
					if (cursor!=null&&cursor.moveToFirst()) {
						db.update(PlazaTable.TABLE_NAME, values, PlazaTable.ID + "=?",
								new String[] { merchantsBean.getId() });
						cursor.close();
					} else {
						if (cursor != null) {
							cursor.close();
						}
						// insertOrThrow throws on a constraint failure, which the catch below
						// turns into a skipped item.
						db.insertOrThrow(PlazaTable.TABLE_NAME, null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Success is marked after the loop, so endTransaction commits every item that did not
			// throw.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Returns at most 20 beans for the given type, in descending datetime order, or an empty list
	 * when nothing matches.
	 */
	public List<MerchantsBean> queryPlaza(String merchantsType) {
		Gson gson = new Gson();
		MerchantsBean merchantsBean;
		ArrayList<Pictrue> pictrues;
		ArrayList<Comment> comments;
		ArrayList<Praise> praises;
		List<MerchantsBean> merchantsBeans = new ArrayList<MerchantsBean>();
		Cursor cursor = db.rawQuery(
				"select *  from " + PlazaTable.TABLE_NAME + " where " + PlazaTable.MERCHANTS_TYPE
						+ "=? order by " + PlazaTable.DATETIME + " desc limit 20 ", new String[] { merchantsType });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				merchantsBean = new MerchantsBean();
				merchantsBean.setId(cursor.getString(cursor
						.getColumnIndex(PlazaTable.ID)));
				merchantsBean.setBrand(cursor.getString(cursor
						.getColumnIndex(PlazaTable.BRAND)));
				merchantsBean.setBusiness(cursor.getString(cursor
						.getColumnIndex(PlazaTable.BUSINESS)));
				merchantsBean.setCity(cursor.getString(cursor
						.getColumnIndex(PlazaTable.CITY)));
				// Counts and datetime are stored in TEXT columns and read with getInt or getLong,
				// so SQLite converts the stored text to a number on read.
				merchantsBean.setCommentcount(cursor.getInt(cursor
						.getColumnIndex(PlazaTable.COMMENT_COUNT)));
				// gson.toJson(null) stores the text "null", which parses back to null, so an item
				// saved with no comments comes back with a null list rather than an empty one.
				comments = gson.fromJson(cursor.getString(cursor
						.getColumnIndex(PlazaTable.COMMENTS)),
						new TypeToken<ArrayList<Comment>>() {
						}.getType());
				merchantsBean.setComments(comments);
				merchantsBean.setContent(cursor.getString(cursor
						.getColumnIndex(PlazaTable.CONTENT)));
				merchantsBean.setDatetime(cursor.getLong(cursor
						.getColumnIndex(PlazaTable.DATETIME)));
				merchantsBean.setMediatype(cursor.getString(cursor
						.getColumnIndex(PlazaTable.MEDIA_TYPE)));
				merchantsBean.setMoney(cursor.getString(cursor
						.getColumnIndex(PlazaTable.MONEY)));
				pictrues = gson.fromJson(cursor.getString(cursor
						.getColumnIndex(PlazaTable.PICTURE)),
						new TypeToken<ArrayList<Pictrue>>() {
						}.getType());
				merchantsBean.setPictrue(pictrues);
				merchantsBean.setPraisecount(cursor.getInt(cursor
						.getColumnIndex(PlazaTable.PRAISE_COUNT)));
				merchantsBean.setPraised(cursor.getInt(cursor
						.getColumnIndex(PlazaTable.PRAISED)));
				praises = gson.fromJson(cursor.getString(cursor
						.getColumnIndex(PlazaTable.PRAISES)),
						new TypeToken<ArrayList<Praise>>() {
						}.getType());
				merchantsBean.setPraisers(praises);
				merchantsBean.setProduct(cursor.getString(cursor
						.getColumnIndex(PlazaTable.PRODUCT)));
				// Sender and video are single objects, so they parse by class instead of a list
				// TypeToken.
				Person sender = gson.fromJson(cursor.getString(cursor
						.getColumnIndex(PlazaTable.SENDER)), Person.class);
				merchantsBean.setSender(sender);
				merchantsBean.setType(cursor.getString(cursor
						.getColumnIndex(PlazaTable.TYPE)));
				Video video = gson.fromJson(cursor.getString(cursor
						.getColumnIndex(PlazaTable.VIDEO)), Video.class);
				merchantsBean.setVideo(video);
				merchantsBeans.add(merchantsBean);
			}
			cursor.close();
		}
		return merchantsBeans;
	}

	/**
	 * Column names shared by onCreate, insertPlaza and queryPlaza. Renaming one changes all three,
	 * but an existing table keeps the old column until it is rebuilt.
	 */
	public class PlazaTable {
		public static final String TABLE_NAME = "plaza";
		public static final String ID = "id";
		public static final String CONTENT = "content";
		public static final String MEDIA_TYPE = "mediatype";
		public static final String PRAISE_COUNT = "praisecount";
		public static final String PRAISED = "praised";
		public static final String COMMENT_COUNT = "commentcount";
		public static final String DATETIME = "datetime";
		public static final String BUSINESS = "business";
		public static final String CITY = "city";
		public static final String TYPE = "type";
		public static final String MONEY = "money";
		public static final String PRODUCT = "product";
		public static final String BRAND = "brand";
		public static final String PICTURE = "picture";
		public static final String SENDER = "sender";
		public static final String VIDEO = "video";
		public static final String PRAISES = "praisers";
		public static final String COMMENTS = "comments";
		public static final String MERCHANTS_TYPE = "merchants_type";
		/**
		 * Unlike the names above, this one and the next are not columns of the table built in
		 * onCreate.
		 */
		public static final String MERCHANTS_TYPE_REC = "merchants_type_rec";
		public static final String MERCHANTS_TYPE_WEB = "merchants_type_web";
	}

}
