package com.galrevan.ui.search.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrevan.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * The search words that LoginUtils.getSearchWordsData caches (table search_words_no_city): the
 * product, 招商类型 (zhaoshang), money and brand lists, read back by their belong.
 */
public class SearchDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "search_words_no_city";
	private SQLiteDatabase db;

	public SearchDBHelper(Context context) {
		super(context, "search_words.db", null, 1);
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count TEXT, belong TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void executeSQL(String sql, Object... bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	/** A null list, as options.action gives for a missing array, writes nothing. */
	public void insertSearchWords(List<Word> words) {
		if (words == null) {
			return;
		}
		db.beginTransaction();
		for (Word word : words) {
			ContentValues values = new ContentValues();
			values.put("name", word.getName());
			values.put("count", word.getCount());
			values.put("belong", word.getBelong());
			db.insert(TABLE, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/** The words of one list in the order they were cached. */
	public List<Word> queryWords(String belong) {
		List<Word> words = new ArrayList<Word>();
		Cursor cursor = db.rawQuery("select name, count, belong from " + TABLE + " where belong=? order by _id",
				new String[] { belong });
		while (cursor.moveToNext()) {
			words.add(new Word(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return words;
	}
}
