/*
 * A FrameLayout that starts GONE. openLayer makes it visible and slides it in from one screen
 * width to the right, and closeLayer slides it back out and hides it when the slide ends. The
 * opened flag turns repeated opens or closes into no-ops. The listener hears onOpen or onClose at
 * once, and onOpened or onClosed after the motion.
 */
package com.galrevan.views.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A panel that slides in from the right edge over the screen and back out; hidden while closed.
 */
public class SlidingLayer extends FrameLayout {

	public interface OnInteractListener {
		void onOpen();

		void onOpened();

		void onClose();

		void onClosed();
	}

	private OnInteractListener listener;
	private boolean opened;

	public SlidingLayer(Context context) {
		this(context, null);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void setOnInteractListener(OnInteractListener listener) {
		this.listener = listener;
	}

	public boolean isOpened() {
		return opened;
	}

	public void openLayer(boolean smoothAnim) {
		if (opened) {
			return;
		}
		// The flag flips before any callback, so a listener that calls back in sees the new state.
		opened = true;
		if (listener != null) {
			listener.onOpen();
		}
		setVisibility(VISIBLE);
		Runnable end = new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onOpened();
				}
			}
		};
		slide(smoothAnim, getResources().getDisplayMetrics().widthPixels, 0, end);
	}

	public void closeLayer(boolean smoothAnim) {
		if (!opened) {
			return;
		}
		opened = false;
		if (listener != null) {
			listener.onClose();
		}
		Runnable end = new Runnable() {
			@Override
			public void run() {
				// Hiding waits for the slide to end, so the panel stays drawn while it moves out.
				setVisibility(GONE);
				if (listener != null) {
					listener.onClosed();
				}
			}
		};
		slide(smoothAnim, 0, getResources().getDisplayMetrics().widthPixels, end);
	}

	private void slide(boolean smoothAnim, float fromX, float toX, Runnable end) {
		// Cancelling first lets a close interrupt an open in progress. A cancelled animator skips
		// its end action, so only the newer one fires.
		animate().cancel();
		if (smoothAnim) {
			setTranslationX(fromX);
			animate().translationX(toX).setDuration(300).withEndAction(end);
		} else {
			setTranslationX(toX);
			end.run();
		}
	}
}
