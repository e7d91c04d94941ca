package com.galrevan.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrevan.R;

/**
 * Title bar: a left button, a centred title and a right button (ids btn_left, tv_center,
 * btn_right). The left button and the title show until a caller hides them; the right button
 * shows only while it has a word.
 */
public class TitleBarView extends RelativeLayout {

	private Button btnLeft;
	private TextView tvCenter;
	private Button btnRight;

	public TitleBarView(Context context) {
		this(context, null);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			setBackgroundResource(R.color.title_bg_color);
		}
		LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvCenter = (TextView) findViewById(R.id.tv_center);
		btnRight = (Button) findViewById(R.id.btn_right);
		btnRight.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				btnRight.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});
	}

	public Button getLeftBtn() {
		return btnLeft;
	}

	public TextView getCenterTitle() {
		return tvCenter;
	}

	public Button getRightBtn() {
		return btnRight;
	}

	/** Visibilities (View.VISIBLE, INVISIBLE or GONE) of the left button, title and right button. */
	public void setCommonTitle(int left, int center, int right) {
		btnLeft.setVisibility(left);
		tvCenter.setVisibility(center);
		btnRight.setVisibility(btnRight.length() > 0 ? right : GONE);
	}

	public void setTitleText(String text) {
		tvCenter.setText(text);
	}

	public void setTitleText(int resId) {
		tvCenter.setText(resId);
	}

	public void setBtnLeftOnclickListener(View.OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}

	public void setBtnRightText(String text) {
		btnRight.setText(text);
	}

	public void setBtnRight(int drawableRes) {
		btnRight.setBackgroundResource(drawableRes);
	}
}
