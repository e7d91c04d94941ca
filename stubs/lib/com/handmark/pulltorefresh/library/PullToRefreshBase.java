/*
 * Stand-in for Handmark's Android-PullToRefresh library (no plain jar is served): a vertical
 * layout around a refreshable view. Pulling down at its top calls onPullDownToRefresh, pulling
 * up at its end (Mode.BOTH) calls onPullUpToRefresh; a text header/footer shows the state until
 * onRefreshComplete(). Written from this project's calls only.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final FrameLayout mHeaderLayout;
	private final TextView mHeaderText;
	private final TextView mFooterText;
	private final int mTouchSlop;
	private final int mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderText = newStateText(context);
		mHeaderLayout = new FrameLayout(context);
		mHeaderLayout.addView(mHeaderText, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		addHeader(mHeaderLayout);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mFooterText = newStateText(context);
		super.addView(mFooterText, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static TextView newStateText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xFF666666);
		text.setBackgroundColor(0xFFEEEEEE);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(0, pad, 0, pad);
		text.setVisibility(GONE);
		return text;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first content at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last content at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Puts the header above the refreshable view; a list puts it into the list instead. */
	protected void addHeader(View header) {
		super.addView(header, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Children declared inside this view in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public View getHeaderLayout() {
		return mHeaderLayout;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Shows the refreshing header and calls onPullDownToRefresh once the caller's code has run. */
	public void setRefreshing() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		showState(mHeaderText, "正在刷新...");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mRefreshing && mListener != null) {
					mListener.onPullDownToRefresh(PullToRefreshBase.this);
				}
			}
		});
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = 0;
		mHeaderText.setVisibility(GONE);
		mFooterText.setVisibility(GONE);
	}

	private void showState(TextView text, String label) {
		text.setText(label);
		text.setVisibility(VISIBLE);
	}

	private boolean startPull(float dy) {
		if (dy > mTouchSlop && isReadyForPullStart()) {
			mPulling = 1;
		} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
			mPulling = -1;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mPulling != 0 || startPull(ev.getY() - mDownY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling != 0 || startPull(dy)) {
				boolean far = Math.abs(dy) >= mPullDistance;
				if (mPulling > 0) {
					showState(mHeaderText, far ? "松开刷新" : "下拉刷新");
				} else {
					showState(mFooterText, far ? "松开加载" : "上拉加载更多");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pulled = mPulling;
			if (pulled != 0 && Math.abs(dy) >= mPullDistance
					&& ev.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				if (pulled > 0) {
					showState(mHeaderText, "正在刷新...");
					if (mListener != null) {
						mListener.onPullDownToRefresh(this);
					}
				} else {
					showState(mFooterText, "正在加载...");
					if (mListener != null) {
						mListener.onPullUpToRefresh(this);
					}
				}
			} else {
				onRefreshComplete();
			}
			mPulling = 0;
			return true;
		default:
			return true;
		}
	}
}
