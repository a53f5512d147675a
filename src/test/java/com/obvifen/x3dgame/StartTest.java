/*
 * Checks start-up: the application is T15Application, resuming the main activity makes PlatformSdk
 * the SDK and initialises SdkManager with the SdkParams values, and all six platform functions are
 * registered.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvifen.base_lib.GameRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsTheSdkAndRegistersThePlatformFunctions() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof T15Application);
        ObvifenMainActivity activity = Robolectric.buildActivity(ObvifenMainActivity.class).setup().get();
        assertTrue(activity.isResumed());
        assertTrue(PlatformHelper.getSdk() instanceof PlatformSdk);
        assertTrue(SdkLog.has("init gameId=" + SdkParams.gameId + " loginKey=" + SdkParams.loginKey
                + " gameName=" + SdkParams.gameName + " channelId=" + SdkParams.channelId));

        GameRecorder game = GameRecorder.install();
        String[] names = {"Get_InvationCode", "Bind_InvitationCode", "Get_Invitation_Statistic",
                "Get_Phone_Bind_Status", "Get_Face_Switch", "Google_Register_Gift"};
        for (String name : names) {
            // Each function is called with a callback named after itself and must answer it. The
            // count check then requires exactly one message per call, six in all.
            PlatformInterfaceManager.Instance().CallPlatformFunc(name, "", "on" + name);
            assertTrue(name, game.last().startsWith("on" + name + ":"));
        }
        assertEquals(names.length, game.received.size());
    }
}
