/*
 * String constants naming the actions handled by PlatformSdk._QdSendStatistic; each value equals
 * its field name and matches a case label there, though that switch compares literals rather than
 * these fields.
 */
package com.obvifen.x3dgame;

/**
 * Package: com.obvifen.x3dgame
 * FileName: PlatformSdkAction
 */
public class PlatformSdkAction {
    public static final String Enter_Server = "Enter_Server";
    public static final String Level_Change_Action = "Level_Change_Action";
    public static final String Set_Language = "Set_Language";
    public static final String Facebook_Share = "Facebook_Share";

    public static final String App_Scoring = "App_Scoring";
    public static final String Open_Face_Web_View = "Open_Face_Web_View";
    public static final String Open_Web_Bind_Phone = "Open_Web_Bind_Phone";

    public static final String Event_Name = "Event_Name";
}
