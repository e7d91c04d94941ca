package com.and.base;

import android.app.Application;

/**
 * The application base: subclasses name the colour that titles use.
 */
public abstract class BaseApplication extends Application {

    protected String TAG = getClass().getSimpleName();

    public abstract int getBackgroundColor();
}
