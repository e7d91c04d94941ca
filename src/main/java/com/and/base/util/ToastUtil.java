package com.and.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /** A short toast; an empty text shows nothing. */
    public static void toasts(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /** A long toast; an empty text shows nothing. */
    public static void toastL(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
