/*
 * Stand-in for the cloud speech recogniser, which is not available here: no microphone and no
 * cloud. It keeps its parameters and the listener; results reach the listener from the caller.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(String description) {
        super(description);
    }
}
