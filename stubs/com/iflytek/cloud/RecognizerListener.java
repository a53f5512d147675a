/*
 * Stand-in for the cloud speech recogniser, which is not available here: no microphone and no
 * cloud. It keeps its parameters and the listener; results reach the listener from the caller.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onBeginOfSpeech();

    void onVolumeChanged(int volume, byte[] data);

    void onEndOfSpeech();

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
