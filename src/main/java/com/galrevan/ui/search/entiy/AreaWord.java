package com.galrevan.ui.search.entiy;

import java.util.List;

/**
 * A top-level trade or province from options.action, with its sub-trades or cities.
 */
public class AreaWord {
	private String count;
	private String name;
	private List<Word> words;

	public AreaWord(String count, String name, List<Word> words) {
		this.count = count;
		this.name = name;
		this.words = words;
	}

	public String getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public List<Word> getWords() {
		return words;
	}
}
