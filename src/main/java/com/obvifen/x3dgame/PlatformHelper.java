package com.obvifen.x3dgame;

import android.app.Activity;

import com.google.gson.Gson;
import com.obvifen.base_lib.CallbackToGame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the platform SDK for the game and for X3DGameActivity, and tells the game of login and
 * logout.
 */
public class PlatformHelper {
    private static IQdSDKAbstract sSdk;

    public static void init(IQdSDKAbstract sdk, Activity activity) {
        sSdk = sdk;
    }

    public static IQdSDKAbstract getSdk() {
        return sSdk;
    }

    /**
     * Sends the game a JSON array: the login state, the three strings, then the key/value list.
     */
    public static void loginResult(int state, String arg1, String arg2, String arg3, String[] dataList) {
        List<String> msg = new ArrayList<>(Arrays.asList(String.valueOf(state), arg1, arg2, arg3));
        msg.addAll(Arrays.asList(dataList));
        CallbackToGame.send("PlatformHelper_OnLoginResult", new Gson().toJson(msg));
    }

    public static void logoutCallback() {
        CallbackToGame.send("PlatformHelper_OnLogout", "");
    }
}
