package com.galrevan.ui.search.entiy;

/**
 * One cached search word from options.action: its name, how many posts use it, and the list it
 * belongs to (product, zhaoshang, money, brand, or the parent trade or province).
 */
public class Word {
	private String name;
	private String count;
	private String belong;

	public Word(String name, String count, String belong) {
		this.name = name;
		this.count = count;
		this.belong = belong;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getBelong() {
		return belong;
	}
}
