package com.obvifen.x3dgame;

/**
 * Package: com.obvifen.x3dgame
 * FileName: SdkParams
 */
public class SdkParams {
    // Please enter the appropriate parameters in the following items
    public static final String gameId = "YOUR_GAME_ID";
    public static final String gameName = "魔王的野望";
    public static final String loginKey = "YOUR_LOGIN_KEY";
    public static final String channelId = "YOUR_CHANNEL_ID";

    public static final String logFileName = "PlarformSdk.log";

    public static final boolean useGooglePay = true;
}
