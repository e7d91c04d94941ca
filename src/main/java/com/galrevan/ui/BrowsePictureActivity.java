/*
 * Lists every image in MediaStore's external store in a grid, lets the user tick up to nine, and
 * hands the list back to the caller. Each picture is a map holding "path" and a boolean under
 * "checked". The same list object is given to the adapter, so toggling a map in place and calling
 * notifyDataSetChanged updates the grid. onCreate builds the views and listener before loading
 * data, which works because clicks read the adapter only when they happen. The confirm button
 * returns the whole list, ticked and unticked, with result code 22.
 */
package com.galrevan.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galrevan.R;
import com.galrevan.adapter.BrowsePictureAdapter;
import com.galrevan.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowsePictureActivity extends Activity {

	private static final int MENU_SELECT_ALL = 0;
	private GridView mGridView;
	private BrowsePictureAdapter mGridAdapter;
	private List<Map<String, Object>> pictureDatas;
	/**
	 * Number of pictures currently ticked, kept between 0 and 9 by the click handler.
	 */
	private int count;// 设置限定数量的图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_picture);
		initView();
		initListener();
		initData();
	}

	TitleBarView industry_new;

	public void initView() {
		industry_new = (TitleBarView) findViewById(R.id.industry_new);
		industry_new.getRightBtn().setVisibility(View.VISIBLE);
		industry_new.getRightBtn().setText("确定");
		industry_new.getCenterTitle().setText("本地图片");
		industry_new.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		industry_new.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the launching intent as the result, so any extras the caller put in are
                // returned along with "pictures".
                data = getIntent();
                data.putParcelableArrayListExtra("pictures",
                        (ArrayList) pictureDatas);
                // The list includes unticked entries too, so the caller has to filter on
                // "checked".
                setResult(22, data);
                finish();
            }
        });

		mGridView = (GridView) findViewById(R.id.gridview_browse_picture);
	}

	public void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag is read back through toString and Boolean.valueOf, so "checked" must
				// always hold a value.
				boolean isChecked = Boolean.valueOf(((Map<String, Object>) mGridAdapter
						.getItem(position)).get("checked").toString());
				// Unticking always succeeds because count is at least 1 here. Ticking is allowed
				// only while fewer than nine are ticked, so a tenth tap is silently ignored.
				if (isChecked) {
					if (count > 0) {
						count--;
						((Map<String, Object>) mGridAdapter.getItem(position))
								.put("checked", isChecked ? false : true);
						mGridAdapter.notifyDataSetChanged();
					}
				} else {
					if (count < 9) {
						count++;
						((Map<String, Object>) mGridAdapter.getItem(position))
								.put("checked", isChecked ? false : true);
						mGridAdapter.notifyDataSetChanged();
					}
				}

			}
		});
	}

	public void initData() {
		// count starts at 0 because getPicture marks every entry unticked.
		count = 0;
		pictureDatas = new ArrayList<Map<String, Object>>();
		mGridAdapter = new BrowsePictureAdapter(this);
		getPicture();
		mGridAdapter.setItems(pictureDatas);
		mGridView.setAdapter(mGridAdapter);
	}

	/**
	 * 查询sdcard上的图片
	 */
	private void getPicture() {
		// A null projection returns every column, and a null sort order leaves row order to the
		// provider.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				// getColumnIndexOrThrow throws if the DATA column is missing instead of returning
				// -1.
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				map.put("path", path);
				map.put("checked", false);
				pictureDatas.add(map);
			}
			cursor.close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private Intent data;
}
