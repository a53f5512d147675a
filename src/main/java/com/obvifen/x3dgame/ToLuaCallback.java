package com.obvifen.x3dgame;

/**
 * Script function names kept from a platform function's call until the SDK answers it.
 */
public class ToLuaCallback {
    public static String getInvationCodeCallback = "";
    public static String bindInvitationCodeCallback = "";
    public static String getInvitationStatisticCallback = "";
}
