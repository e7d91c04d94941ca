/*
 * Stand-in for the pinyin contact index bar (outside code with no served jar): a vertical bar of
 * the letters A-Z and #; touching or sliding over it reports the letter under the finger, and
 * lifting the finger reports the end.
 */
package com.pinyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String letter);

		void onTouchAssortUP();
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener listener;
	private int selected = -1;

	public AssortView(Context context) {
		this(context, null);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF666666);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selected) {
				selected = index;
				if (listener != null) {
					listener.onTouchAssortListener(LETTERS[index]);
				}
			}
			return true;
		default:
			selected = -1;
			if (listener != null) {
				listener.onTouchAssortUP();
			}
			return true;
		}
	}
}
