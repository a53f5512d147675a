/*
 * Stand-in for the cloud speech recogniser, which is not available here: no microphone and no
 * cloud. It keeps its parameters and the listener; results reach the listener from the caller.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {
    private static String sParams;

    /**
     * @param params "appid=&lt;key&gt;"
     */
    public static SpeechUtility createUtility(Context context, String params) {
        Log.i("SpeechUtility", "createUtility " + params);
        sParams = params;
        return new SpeechUtility();
    }

    static boolean created() {
        return sParams != null;
    }
}
