package com.obvifen.x3dgame;

import android.util.Log;

import com.obvifen.base_lib.CallbackToGame;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the platform functions by name for the game's scripts, and sends answers back to them.
 */
public class PlatformInterfaceManager {
    private static final String TAG = "PlatformInterfaceManager";
    private static final PlatformInterfaceManager sInstance = new PlatformInterfaceManager();

    private final Map<String, PlatformInterface> mFuncs = new HashMap<>();

    public static PlatformInterfaceManager Instance() {
        return sInstance;
    }

    public void RegistPlatformFunc(String name, PlatformInterface func) {
        mFuncs.put(name, func);
    }

    /**
     * Runs the platform function registered under name; "" when there is none.
     */
    public String CallPlatformFunc(String name, String jsonParams, String callback) {
        PlatformInterface func = mFuncs.get(name);
        if (func == null) {
            Log.e(TAG, "no platform function " + name);
            return "";
        }
        return func.PlatformFunc(jsonParams, callback);
    }

    /**
     * Sends data to the game's script function named callback.
     */
    public void CallScriptFunc(String callback, String data) {
        CallbackToGame.send(callback, data);
    }
}
