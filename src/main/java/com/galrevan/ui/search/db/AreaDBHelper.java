/*
 * SQLite cache of two-level lists. insertData writes one row per top item and stores its sub-words
 * as Gson JSON in the words column. queryAreaWords reads one belong back in insert order and turns
 * that JSON into Word lists again. The database is opened writable in the constructor and held
 * until close.
 */
package com.galrevan.ui.search.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrevan.ui.search.entiy.AreaWord;
import com.galrevan.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-level lists that LoginUtils.getSearchWordsData caches (table area_search): trades with
 * their sub-trades (belong "trade") and provinces with their cities (belong "city"). The sub-words
 * are kept as Gson JSON text.
 */
public class AreaDBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "area_search";
	private SQLiteDatabase db;

	public AreaDBHelper(Context context) {
		super(context, "area_search.db", null, 1);
		// Opening the database here runs onCreate on first use, so the table exists before any
		// insert or query.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, count TEXT, words TEXT, belong TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table along with every cached row; the lists must then be
		// written again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void executeSQL(String sql, Object... bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	/** A null list writes nothing. */
	public void insertData(List<AreaWord> areaWords, String belong) {
		if (areaWords == null) {
			return;
		}
		Gson gson = new Gson();
		// The rows of one call are committed together at endTransaction.
		db.beginTransaction();
		for (AreaWord areaWord : areaWords) {
			ContentValues values = new ContentValues();
			values.put("name", areaWord.getName());
			values.put("count", areaWord.getCount());
			// A null sub-list is stored as the JSON text null and read back as null, which
			// PlazaSelectCityAndTradeView treats like an empty list, as an item with no level
			// below.
			values.put("words", gson.toJson(areaWord.getWords()));
			values.put("belong", belong);
			db.insert(TABLE, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public List<AreaWord> queryAreaWords(String belong) {
		Gson gson = new Gson();
		List<AreaWord> areaWords = new ArrayList<AreaWord>();
		Cursor cursor = db.rawQuery("select count, name, words from " + TABLE + " where belong=? order by _id",
				new String[] { belong });
		while (cursor.moveToNext()) {
			List<Word> words = gson.fromJson(cursor.getString(2), new TypeToken<List<Word>>() {
			}.getType());
			// The column order (count, name, words) matches the AreaWord constructor's arguments.
			areaWords.add(new AreaWord(cursor.getString(0), cursor.getString(1), words));
		}
		cursor.close();
		return areaWords;
	}
}
