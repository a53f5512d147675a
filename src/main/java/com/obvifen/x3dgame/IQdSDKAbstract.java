/*
 * Defines what a channel's SDK class must supply to the game and to X3DGameActivity: abstract
 * methods for setup, login, payment, logout, exit, statistics, user info and script calls, plus
 * lifecycle hooks that are empty here. X3DGameActivity forwards its resume, pause, stop, restart,
 * new-intent, destroy and activity-result callbacks to the object that PlatformHelper.getSdk()
 * returns. That object must therefore be a subclass of this type, stored through
 * PlatformHelper.init before the activity reaches any of those callbacks.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * The platform SDK as the game and X3DGameActivity see it. A channel's SDK extends it; the
 * lifecycle and login hooks do nothing unless it overrides them.
 */
public abstract class IQdSDKAbstract {

    public abstract void _Qdinit(Activity context);

    /**
     * Empty here, so the call is a no-op for any subclass that doesn't override it.
     */
    public void _QdopenLogin() {
    }

    public abstract void _QdSendStatistic(String name, String info);

    public abstract void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid, String platformUserId, String platformUserName, String serverName, String moneyName, float exchange, String roleName, String extra, String ext1, String ext2, String ext3);

    public abstract void _Qdlogout(String arg0);

    public abstract void _Qdexit();

    public void _QdonResume() {
    }

    public void _QdonPause() {
    }

    /**
     * This is abstract, unlike the other lifecycle hooks, so every channel must handle activity
     * results. X3DGameActivity calls it for every request code, the image picker's included.
     */
    public abstract void _QdonActivityResult(int requestCode, int resultCode, Intent data);

    public void _QdonStop() {
    }

    public void _QdonRestart() {
    }

    public void _QdonNewIntent(Intent intent) {
    }

    /**
     * Subclasses override this exact name to be told of X3DGameActivity.onDestroy.
     */
    public void _QdonDestory() {
    }

    public abstract boolean _QdisSdkQuit();

    public abstract void _QdplayAnimation();

    public abstract void _QdshowDialog(String arg0, String arg1);

    public abstract void _Qdlogin(String username, String password, String sign, Object extendInfo);

    public abstract void _QdOpenWebus(Map<String, Object> obj);

    public abstract void _QdsetUserInfo(int level, int vip, int gold, String serverName, String roleName, String roleId, String balance, int gender, String sign);

    /**
     * Receives the exit action as a Runnable, so the SDK decides when to run it.
     */
    public abstract void _QddoSdkQuit(Runnable runnableExit);

    public abstract void _QdpreOpenLogin();

    public abstract void _QdCallSdkFuncFromLua(int funcId, String jsonParamsStr, int callBackLuaFI);

    public abstract String _QdgetChannelId();

    public abstract String _QdgetPlatformAppId();

    public abstract void _QdopenUserPanel();

    public abstract int _QdgetLoginState(String param);

    public abstract void _QdopenYYBLogin(int pid);

    public abstract String _QdgetError(String arg0);
}
