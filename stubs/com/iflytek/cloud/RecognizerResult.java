/*
 * Stand-in for the cloud speech recogniser, which is not available here: no microphone and no
 * cloud. It keeps its parameters and the listener; results reach the listener from the caller.
 */
package com.iflytek.cloud;

/**
 * One segment of a recognition, as JSON: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]}]}.
 */
public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
