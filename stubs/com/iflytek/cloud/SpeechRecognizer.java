/*
 * Stand-in for the cloud speech recogniser, which is not available here: no microphone and no
 * cloud. It keeps its parameters and the listener; results reach the listener from the caller.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";
    private final Map<String, String> mParams = new HashMap<>();
    private RecognizerListener mListener;

    /**
     * Null until SpeechUtility.createUtility has been called.
     */
    public static SpeechRecognizer createRecognizer(Context context, Object initListener) {
        return SpeechUtility.created() ? new SpeechRecognizer() : null;
    }

    /**
     * The name "params" with null clears them all.
     */
    public boolean setParameter(String name, String value) {
        if ("params".equals(name) && value == null) {
            mParams.clear();
        } else {
            mParams.put(name, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        Log.i(TAG, "startListening " + mParams);
        mListener = listener;
        return 0;
    }

    public RecognizerListener getListener() {
        return mListener;
    }

    public void stopListening() {
        Log.i(TAG, "stopListening");
    }

    public void cancel() {
        Log.i(TAG, "cancel");
        mListener = null;
    }
}
