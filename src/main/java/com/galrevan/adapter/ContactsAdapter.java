/*
 * Builds an expandable contact list once, in the constructor, by filing each user under the letter
 * Assort.letter gives for the name. Group positions follow the HashList key order, and children
 * follow the order in which users were added under that key. Child rows load the small avatar
 * through the per-adapter synimage ImageLoader and open PersonInfoActivity on a tap. A changed
 * contact list therefore needs a new adapter.
 */
package com.galrevan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.galrevan.R;
import com.galrevan.bean.UserBean;
import com.galrevan.ui.personal.PersonInfoActivity;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 联系人列表：按姓名拼音首字母（A-Z，其余为#）分组，点击联系人打开其名片
 */
public class ContactsAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Assort assort = new Assort();
	private ImageLoader mImageLoader;

	public ContactsAdapter(Context context, ArrayList<UserBean> list) {
		this.context = context;
		mImageLoader = new ImageLoader(context);
		// A null list gives an adapter with no groups.
		if (list != null) {
			for (UserBean ub : list) {
				assort.getHashList().add(Assort.letter(ub.getName()), ub);
			}
		}
	}

	/**
	 * Callers can map a letter to its group position with getHashList().indexOfKey; -1 means no
	 * contact is filed under it.
	 */
	public Assort getAssort() {
		return assort;
	}

	@Override
	public int getGroupCount() {
		// One group per distinct letter present.
		return assort.getHashList().keys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return assort.getHashList().valuesAt(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return assort.getHashList().keys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return assort.getHashList().valuesAt(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_item_groupmemberlist, parent, false);
		}
		final UserBean user = (UserBean) getChild(groupPosition, childPosition);
		mImageLoader.DisplayImage(user.getSmallAvatar(), (ImageView) convertView.findViewById(R.id.iv_headeriamge), false);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getName());
		// The listener is reset on each bind, so a recycled row opens the user it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonInfoActivity.class);
				intent.putExtra("user", user);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/** 拼音首字母分组 */
	public static class Assort {
		private HashList hashList = new HashList();

		public HashList getHashList() {
			return hashList;
		}

		/** 首字母：英文取本身，汉字取拼音首字母，其余为# */
		public static String letter(String name) {
			// A null or blank name starts from '#', which pinyin4j does not convert and which
			// falls into the # group.
			char c = name == null || name.trim().length() == 0 ? '#' : name.trim().charAt(0);
			// For a Chinese character pinyin4j returns its readings, for example 张 gives zhang1,
			// and the first letter of the first reading is used. For other characters it returns
			// null and the character is kept.
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				c = pinyin[0].charAt(0);
			}
			// Lower-case Latin letters join their capitals, so "alice" and "Alice" both go under
			// A; digits, symbols and accented letters give #.
			c = Character.toUpperCase(c);
			return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
		}
	}

	/** 有序的字母 -> 联系人列表，#排在最后 */
	public static class HashList {
		private ArrayList<String> keys = new ArrayList<String>();
		private HashMap<String, ArrayList<UserBean>> values = new HashMap<String, ArrayList<UserBean>>();

		public void add(String key, UserBean ub) {
			if (!values.containsKey(key)) {
				int i = 0;
				// Finds where a new key goes: the scan stops at the first existing key that is #
				// or sorts after the new key. For example, keys [A, M, #] with the new key G stop
				// at M, giving [A, G, M, #]. A new # key passes every letter and lands at the end.
				while (i < keys.size() && !"#".equals(keys.get(i)) && ("#".equals(key) || keys.get(i).compareTo(key) < 0)) {
					i++;
				}
				keys.add(i, key);
				values.put(key, new ArrayList<UserBean>());
			}
			// Users keep their arrival order within a letter; adding the same user twice lists it
			// twice.
			values.get(key).add(ub);
		}

		public int indexOfKey(String key) {
			return keys.indexOf(key);
		}

		public ArrayList<UserBean> valuesAt(int index) {
			// index must be below keys.size(), or get throws.
			return values.get(keys.get(index));
		}
	}
}
