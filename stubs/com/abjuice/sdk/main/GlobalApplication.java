/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.main;

import android.app.Application;
import android.util.Log;

/**
 * The application that the SDK needs; the game's application gives it the analytics dev key.
 */
public abstract class GlobalApplication extends Application {

    public abstract String getAfDevKey();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("SdkManager", "analytics started with dev key " + getAfDevKey());
    }
}
