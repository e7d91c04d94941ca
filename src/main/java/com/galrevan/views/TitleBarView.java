package com.galrevan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrevan.R;

/**
 * Title bar: a left button, a centred title and a right button (ids btn_left, tv_center,
 * btn_right), all shown until a caller hides them.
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
		btnRight.setVisibility(right);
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
		btnRight.setVisibility(View.VISIBLE);
	}

	public void setBtnRight(int drawableRes) {
		btnRight.setText("");
		btnRight.setBackgroundResource(drawableRes);
		btnRight.setVisibility(View.VISIBLE);
	}
}
