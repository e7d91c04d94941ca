/*
 * Captures a view's on-screen box so it can travel in an Intent and be rebuilt on the other side.
 * buildFromImageView fills the one Rect field, and writeToParcel and CREATOR write and read that
 * field in the same order so the box round-trips.
 */
package com.galrevan.views.gallery;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/** Where a tapped picture sits on the screen, so the gallery can zoom in from there. */
public class AnimationRect implements Parcelable {

	/**
	 * The view's own frame in screen pixels: left and top come from its screen location, and right
	 * and bottom add its width and height. For example, a 200x100 view at (40, 300) gives (40,
	 * 300, 240, 400).
	 */
	public Rect scaledBitmapRect;

	public static AnimationRect buildFromImageView(Context context, ImageView imageView) {
		AnimationRect rect = new AnimationRect();
		int[] location = new int[2];
		imageView.getLocationOnScreen(location);
		rect.scaledBitmapRect = new Rect(location[0], location[1],
				location[0] + imageView.getWidth(), location[1] + imageView.getHeight());
		return rect;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(scaledBitmapRect, flags);
	}

	public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
		@Override
		public AnimationRect createFromParcel(Parcel source) {
			AnimationRect rect = new AnimationRect();
			// readParcelable needs a class loader to find Rect's CREATOR.
			rect.scaledBitmapRect = source.readParcelable(Rect.class.getClassLoader());
			return rect;
		}

		@Override
		public AnimationRect[] newArray(int size) {
			return new AnimationRect[size];
		}
	};
}
