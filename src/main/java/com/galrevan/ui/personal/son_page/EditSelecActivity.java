/*
 * Builds its whole screen from one picker chosen by EDIT_SELECT_SIGN. MONEY_REQUEST_CODE gives the
 * money options, AREA_REQUEST_CODE gives the city list, and any other code gives the trade list.
 * The picker reports the chosen name through click(String), which reuses EditInputActivity's key
 * and save, so the screen closes only after setvcard.action succeeds.
 */
package com.galrevan.ui.personal.son_page;

import android.os.Bundle;
import android.view.View;

import com.galrevan.ui.base.BaseCommonAcitivty;
import com.galrevan.ui.plaza.PlazaOptionsView;
import com.galrevan.ui.plaza.PlazaSelectCityAndTradeView;

/**
 * 编辑资料：选择项。Picks the area, industry or money of EDIT_SELECT_SIGN from the lists cached
 * from options.action, saves it with setvcard.action and returns it under EDIT_SELECT_KEY.
 */
public class EditSelecActivity extends BaseCommonAcitivty implements PlazaOptionsView.ItemClickListener {
	private int sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sign = getIntent().getIntExtra(EditPersonActivity.EDIT_SELECT_SIGN, 0);
		initView();
	}

	@Override
	protected void initView() {
		if (sign == EditPersonActivity.MONEY_REQUEST_CODE) {
			PlazaOptionsView options = new PlazaOptionsView(this, PlazaOptionsView.MONEY);
			options.setItemClickListener(this);
			setContentView(options.getView());
		} else {
			PlazaSelectCityAndTradeView areas = new PlazaSelectCityAndTradeView(this,
					sign == EditPersonActivity.AREA_REQUEST_CODE ? PlazaSelectCityAndTradeView.CITY : PlazaSelectCityAndTradeView.TRADE);
			areas.setItemClickListener(this);
			setContentView(areas.getView());
		}
	}

	@Override
	public void click(String name) {
		EditInputActivity.save(this, EditInputActivity.key(sign), name, EditPersonActivity.EDIT_SELECT_KEY);
	}

	/**
	 * There is no title bar and no view click handling here; the picker takes all the input.
	 */
	@Override
	protected void initTitleView() {
	}

	@Override
	protected void click(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
}
