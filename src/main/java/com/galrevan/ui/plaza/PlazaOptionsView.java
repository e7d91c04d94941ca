/*
 * Builds a plain ListView of the cached words of one list, chosen by type as an index into
 * BELONGS, and passes the tapped word's name to the listener set with setItemClickListener. The
 * words are read once in the constructor, so the list does not follow later changes to the cache.
 */
package com.galrevan.ui.plaza;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.ui.search.db.SearchDBHelper;
import com.galrevan.ui.search.entiy.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-level option list for the sliding layer of PlazaSendActivity: the brand, money or 招商类型
 * words that LoginUtils.getSearchWordsData cached. A tap reports the chosen name.
 */
public class PlazaOptionsView {
	public static final int BRAND = 0;
	public static final int MONEY = 1;
	public static final int TYPE = 2;
	/**
	 * Indexed by BRAND, MONEY and TYPE, so the order must match those constants; any other type
	 * makes BELONGS[type] throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] BELONGS = { "brand", "money", "zhaoshang" };

	private ListView listView;
	private ItemClickListener itemClickListener;

	public interface ItemClickListener {
		void click(String name);
	}

	public PlazaOptionsView(Context ctx, int type) {
		SearchDBHelper dbHelper = new SearchDBHelper(ctx);
		// Final so the click handler can read it; a tapped position maps to the same name because
		// the adapter shows this list in this order.
		final List<String> names = new ArrayList<String>();
		for (Word word : dbHelper.queryWords(BELONGS[type])) {
			names.add(word.getName());
		}
		dbHelper.close();
		listView = new ListView(ctx);
		listView.setBackgroundResource(R.color.white);
		listView.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap before any listener is set is dropped.
				if (itemClickListener != null) {
					itemClickListener.click(names.get(position));
				}
			}
		});
	}

	public View getView() {
		return listView;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
