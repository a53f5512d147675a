/*
 * install() registers a new recorder through CallbackToGame.init, and the new recorder's list
 * starts empty.
 */
package com.obvifen.base_lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the game's part: records what the game is sent, as "method:msg".
 */
public class GameRecorder implements CallbackInterface {
    public final List<String> received = new ArrayList<>();

    public static GameRecorder install() {
        GameRecorder recorder = new GameRecorder();
        CallbackToGame.init(recorder);
        return recorder;
    }

    @Override
    public synchronized String callbackToGame(String method, String msg) {
        received.add(method + ":" + msg);
        return "ok";
    }

    public synchronized String last() {
        // Returns null rather than throwing when nothing was sent, so tests can assert that no
        // message came.
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }
}
