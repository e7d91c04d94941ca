package com.galrevan.ui.plaza;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrevan.R;
import com.galrevan.ui.search.db.AreaDBHelper;
import com.galrevan.ui.search.entiy.AreaWord;
import com.galrevan.ui.search.entiy.Word;

import java.util.List;

/**
 * A two-level picker for the sliding layer of PlazaSendActivity: trade then sub-trade, or province
 * then city, from the lists LoginUtils.getSearchWordsData cached. It reports the chosen sub-item,
 * or the top item when that has none, and starts again at the top level.
 */
public class PlazaSelectCityAndTradeView {
	public static final int TRADE = 0;
	public static final int CITY = 1;

	private ListView listView;
	private ArrayAdapter<String> adapter;
	private List<AreaWord> areaWords;
	/** The sub-items on show, or null while the top level is shown. */
	private List<Word> words;
	private PlazaOptionsView.ItemClickListener itemClickListener;

	public PlazaSelectCityAndTradeView(Context ctx, int type) {
		AreaDBHelper dbHelper = new AreaDBHelper(ctx);
		areaWords = dbHelper.queryAreaWords(type == TRADE ? "trade" : "city");
		dbHelper.close();
		adapter = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1);
		listView = new ListView(ctx);
		listView.setBackgroundResource(R.color.white);
		listView.setAdapter(adapter);
		showAreas();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (words != null) {
					report(words.get(position).getName());
				} else if (areaWords.get(position).getWords() == null || areaWords.get(position).getWords().isEmpty()) {
					report(areaWords.get(position).getName());
				} else {
					words = areaWords.get(position).getWords();
					adapter.clear();
					for (Word word : words) {
						adapter.add(word.getName());
					}
				}
			}
		});
	}

	private void showAreas() {
		words = null;
		adapter.clear();
		for (AreaWord areaWord : areaWords) {
			adapter.add(areaWord.getName());
		}
	}

	private void report(String name) {
		showAreas();
		if (itemClickListener != null) {
			itemClickListener.click(name);
		}
	}

	public View getView() {
		return listView;
	}

	public void setItemClickListener(PlazaOptionsView.ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
}
