package com.galrevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrevan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the stand-in servers, launches the app from the manifest's launcher through MyApplication,
 * prints the texts on screen and writes the screenshot target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		System.out.println(app.getClass().getSimpleName() + " started " + a.getClass().getSimpleName() + ":");
		print(v);
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File out = new File("target/start.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
			if (t.getText().length() > 0 || t.getHint() != null) System.out.println("  " + text);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
