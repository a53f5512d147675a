/*
 * Robolectric tests that drive the platform SDK wrapper the way the game does: through the
 * IQdSDKAbstract returned by PlatformHelper.getSdk(), and through functions called by name on
 * PlatformInterfaceManager. Each test keeps the activity controller so it can drive lifecycle
 * steps later, and installs a GameRecorder to see what is sent to the game. What reaches
 * SdkManager is read back from its log tag through SdkLog. setPaid keeps its value across tests,
 * so unpay resets it after each one so that a purchase in one test cannot make another pass.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.abjuice.sdk.common.SdkManager;
import com.obvifen.base_lib.GameRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game: it calls the SDK that PlatformHelper holds and the functions registered with
 * PlatformInterfaceManager, and records what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {
    /**
     * Kept so the lifecycle test can take the activity past resume and destroy it.
     */
    private ActivityController<ObvifenMainActivity> controller;
    private GameRecorder game;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(ObvifenMainActivity.class).setup();
        game = GameRecorder.install();
    }

    @After
    public void unpay() {
        SdkManager.setPaid(false);
    }

    /**
     * Calls a platform function with onAnswer as the game's callback name and returns the newest
     * recorded message, which the tests expect to be onAnswer:result. This assumes the answer is
     * sent before CallPlatformFunc returns.
     */
    private String call(String name, String params) {
        PlatformInterfaceManager.Instance().CallPlatformFunc(name, params, "onAnswer");
        return game.last();
    }

    @Test
    public void loginSendsTheStateAndThePairsSortedByKeyAndShowsTheFloatWindow() {
        PlatformHelper.getSdk()._QdopenLogin();
        String msg = game.last();
        // A JSON array: state 1, three empty strings, then the account's fields as key/value pairs
        // in key order from ctime to uid. Times are matched as digits and the token as lowercase
        // hex because they change from run to run.
        assertTrue(msg, msg.matches("PlatformHelper_OnLoginResult:\\[\"1\",\"\",\"\",\"\","
                + "\"ctime\",\"\\d+\",\"game_id\",\"YOUR_GAME_ID\",\"login_time\",\"\\d+\",\"login_type\",\"guest\","
                + "\"plat_user_name\",\"guest_YOUR_CHANNEL_ID_YOUR_GAME_ID\",\"token\",\"[0-9a-f]+\","
                + "\"uid\",\"YOUR_CHANNEL_ID_YOUR_GAME_ID\"\\]"));
        assertTrue(SdkLog.has("float window shown"));
    }

    @Test
    public void logoutAndExitTellTheGameAndHideTheFloatWindow() {
        // Logging out is expected to reach the SDK as switchAccount, to hide the float window, and
        // to send an empty logout message.
        PlatformHelper.getSdk()._Qdlogout("");
        assertEquals("PlatformHelper_OnLogout:", game.last());
        assertTrue(SdkLog.has("switchAccount"));
        assertTrue(SdkLog.has("float window hidden"));

        PlatformHelper.getSdk()._Qdexit();
        // Exit sends a second logout message, so the recorder now holds two.
        assertEquals(2, game.received.size());
        assertEquals("PlatformHelper_OnLogout:", game.last());
    }

    @Test
    public void payFailsUnpaidAndSucceedsOncePaidWithTheOrderFromTheArguments() {
        // The logged order for the arguments below: cpOrder, productId and money come from the
        // 13th to 15th arguments, serverId 3 and roleId 42 from the 5th and 6th, serverName,
        // itemDesc and roleName from the 9th, 10th and 12th, and extra repeats the product id.
        // Money is the string 4.99, not the 499 passed third.
        String order = "pay cpOrder=order7 productId=gems_60 money=4.99 itemDesc=Gems serverId=3 serverName=S3"
                + " roleId=42 roleName=Hero extra=gems_60 channel=GOOGLE";
        PlatformHelper.getSdk()._QdopenPay(1, 60, 499, 9, 3, 42, "u1", "name", "S3", "Gems", 1f, "Hero",
                "order7", "gems_60", "4.99", "");
        // The before-pay report is logged in USD with the order whether or not payment succeeds.
        // The after-pay report appears only once pay succeeds.
        assertTrue(SdkLog.has(order));
        assertTrue(SdkLog.has("before pay 4.99 USD order=order7"));
        assertFalse(SdkLog.has("after pay 4.99 USD order=order7"));

        SdkManager.setPaid(true);
        PlatformHelper.getSdk()._QdopenPay(1, 60, 499, 9, 3, 42, "u1", "name", "S3", "Gems", 1f, "Hero",
                "order7", "gems_60", "4.99", "");
        assertTrue(SdkLog.has("after pay 4.99 USD order=order7"));
    }

    @Test
    public void roleReportsTellEnterServerCreateRoleAndLevelUp() {
        String role = "{\"role_id\":\"42\",\"role_name\":\"Hero\",\"server_id\":\"3\",\"server_name\":\"S3\","
                + "\"role_level\":\"%s\"}";
        IQdSDKAbstract sdk = PlatformHelper.getSdk();
        // Enter_Server is reported as ENTER_SERVICE. A level change to 1 is reported as
        // CREATE_ROLE and to 2 as LEVEL_UP, so level 1 never logs LEVEL_UP.
        sdk._QdSendStatistic(PlatformSdkAction.Enter_Server, String.format(role, "7"));
        sdk._QdSendStatistic(PlatformSdkAction.Level_Change_Action, String.format(role, "1"));
        sdk._QdSendStatistic(PlatformSdkAction.Level_Change_Action, String.format(role, "2"));
        String fields = " serverId=3 serverName=S3 roleId=42 roleName=Hero roleLevel=";
        assertTrue(SdkLog.has("role report ENTER_SERVICE" + fields + "7"));
        assertTrue(SdkLog.has("role report CREATE_ROLE" + fields + "1"));
        assertTrue(SdkLog.has("role report LEVEL_UP" + fields + "2"));
        assertFalse(SdkLog.has("role report LEVEL_UP" + fields + "1"));
    }

    @Test
    public void languagesMapAndFallBackToEnglish() {
        // zh_CN and zh_rTW map to their own languages, and a code with no mapping, fr here, falls
        // back to ENGLISH. Each check reads only the newest log line, so only the switch just made
        // counts.
        String[][] cases = {{"en", "ENGLISH"}, {"zh_CN", "CHINESE"}, {"zh_rTW", "CHINESE_TAIWAN"}, {"fr", "ENGLISH"}};
        for (String[] c : cases) {
            PlatformHelper.getSdk()._QdSendStatistic(PlatformSdkAction.Set_Language, c[0]);
            assertTrue(c[0], SdkLog.last().equals("language " + c[1]));
        }
    }

    @Test
    public void otherActionsReachTheSdk() {
        IQdSDKAbstract sdk = PlatformHelper.getSdk();
        // The share passes the argument together with a fixed file-provider authority. Each other
        // action logs its own line.
        sdk._QdSendStatistic(PlatformSdkAction.Facebook_Share, "pic.jpg");
        sdk._QdSendStatistic(PlatformSdkAction.App_Scoring, "");
        sdk._QdSendStatistic(PlatformSdkAction.Open_Face_Web_View, "");
        sdk._QdSendStatistic(PlatformSdkAction.Open_Web_Bind_Phone, "");
        sdk._QdSendStatistic(PlatformSdkAction.Event_Name, "tutorial_done");
        assertTrue(SdkLog.has("facebook share pic.jpg through com.abjuice.dsa.fileProvider"));
        assertTrue(SdkLog.has("app scoring"));
        assertTrue(SdkLog.has("face web view"));
        assertTrue(SdkLog.has("bind phone web view"));
        assertTrue(SdkLog.has("event tutorial_done"));
    }

    @Test
    public void invitationAnswersReachTheGamesCallbackAndZeroOnFailure() {
        // Invitation functions need a signed-in account. The code is the account's user id,
        // binding answers 1 for a non-empty code and 0 for an empty one, and the statistics come
        // back as a JSON object of zeros. After exit the code request answers 0.
        PlatformHelper.getSdk()._QdopenLogin();
        assertEquals("onAnswer:YOUR_CHANNEL_ID_YOUR_GAME_ID", call("Get_InvationCode", ""));
        assertEquals("onAnswer:1", call("Bind_InvitationCode", "FRIEND1"));
        assertEquals("onAnswer:0", call("Bind_InvitationCode", ""));
        assertEquals("onAnswer:{\"total_people\":\"0\",\"total_amount\":\"0\"}", call("Get_Invitation_Statistic", ""));

        PlatformHelper.getSdk()._Qdexit();
        assertEquals("onAnswer:0", call("Get_InvationCode", ""));
        // An unknown function name returns an empty string directly.
        assertEquals("", PlatformInterfaceManager.Instance().CallPlatformFunc("No_Such_Func", "", "onAnswer"));
    }

    @Test
    public void phoneFaceAndGiftAnswersReachTheGamesCallback() {
        // Failures answer 0: no bound phone, or a gift while unpaid. The face switch answers its
        // three values as a JSON object, and the gift answers 1 once paid.
        assertEquals("onAnswer:0", call("Get_Phone_Bind_Status", ""));
        assertEquals("onAnswer:{\"num\":\"0\",\"face_status\":\"0\",\"btn_status\":\"0\"}", call("Get_Face_Switch", ""));
        assertEquals("onAnswer:0", call("Google_Register_Gift", ""));
        SdkManager.setPaid(true);
        assertEquals("onAnswer:1", call("Google_Register_Gift", ""));
    }

    @Test
    public void lifecycleAndActivityResultsReachTheSdk() {
        // Each step is expected to be forwarded to the SDK. The new intent is logged by its
        // toString, and RESULT_OK is logged as -1.
        controller.pause().stop().restart().start().resume().newIntent(new Intent("again"));
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        for (String line : new String[]{"onPause", "onStop", "onRestart", "onResume",
                "onNewIntent Intent { act=again }", "onActivityResult 7 -1", "onDestroy"}) {
            assertTrue(line, SdkLog.has(line));
        }
    }
}
