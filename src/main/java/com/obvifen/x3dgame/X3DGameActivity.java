/*
 * Connects the game's Android activity to the rest of the program. onCreate hands this activity to
 * four helpers as their context. Each later lifecycle callback runs the framework's own handling
 * first and then forwards the event to the SDK from PlatformHelper.getSdk(). Those forwarding
 * calls use getSdk() without a null check, so PlatformHelper.init must have stored an SDK before
 * the activity first resumes.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvifen.base_lib.IflytekSoundRecorderHelper;
import com.obvifen.base_lib.ImagePickerHelper;
import com.obvifen.base_lib.LocationHelper;
import com.obvifen.base_lib.Unity3DHelper;

/**
 * The game's activity: gives the helpers their context and passes its lifecycle and activity
 * results to the platform SDK that PlatformHelper holds.
 */
public class X3DGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any use of Unity3DHelper.getSdcardCachePath, which reads the context
        // stored here.
        Unity3DHelper.init(this);
        ImagePickerHelper.init(this);
        LocationHelper.init(this);
        IflytekSoundRecorderHelper.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformHelper.getSdk()._QdonResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformHelper.getSdk()._QdonPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformHelper.getSdk()._QdonStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformHelper.getSdk()._QdonRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformHelper.getSdk()._QdonNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformHelper.getSdk()._QdonDestory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two image-picker request codes go to ImagePickerHelper. The SDK still receives
        // every result, those two included, so a channel's own request codes must not reuse them.
        if (requestCode == ImagePickerHelper.INTENT_GET_PHOTO || requestCode == ImagePickerHelper.INTENT_TAKE_PICTURE) {
            ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
        }
        PlatformHelper.getSdk()._QdonActivityResult(requestCode, resultCode, data);
    }
}
