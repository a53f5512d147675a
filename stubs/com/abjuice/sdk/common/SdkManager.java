/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 * Sign-in is a local account made from what init got; billing answers unpaid unless a test calls
 * setPaid(true). Everything it receives is logged under the tag "SdkManager".
 */
package com.abjuice.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.abjuice.sdk.common.callback.IQdBindPhoneCallback;
import com.abjuice.sdk.common.callback.IQdFaceSwitchCallback;
import com.abjuice.sdk.common.callback.IQdGiftResultCallback;
import com.abjuice.sdk.common.callback.IQdInitCallback;
import com.abjuice.sdk.common.callback.IQdInvitationCallback;
import com.abjuice.sdk.common.callback.IQdLoginCallback;
import com.abjuice.sdk.common.callback.IQdLogoutCallback;
import com.abjuice.sdk.common.callback.IQdPayCallback;
import com.abjuice.sdk.common.callback.IQdRegisterCallback;
import com.abjuice.sdk.common.callback.IQdSwitchAccountCallback;
import com.abjuice.sdk.entity.AccountBean;
import com.abjuice.sdk.entity.InvitationBindInfoBean;
import com.abjuice.sdk.entity.InvitationCodeInfoBean;
import com.abjuice.sdk.entity.InvitationDetailInfoBean;
import com.abjuice.sdk.entity.PayInfoBean;
import com.abjuice.sdk.entity.RoleInfoBean;
import com.abjuice.sdk.feature.languages.Languages;

import java.math.BigDecimal;
import java.util.Currency;

public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final SdkManager sInstance = new SdkManager();
    private static boolean sPaid = false;

    private String mGameId;
    private String mLoginKey;
    private String mChannelId;
    private String mCreateTime;
    private AccountBean mAccount;
    private IQdLoginCallback mLoginCallback;
    private IQdLogoutCallback mLogoutCallback;
    private IQdSwitchAccountCallback mSwitchAccountCallback;
    private IQdRegisterCallback mRegisterCallback;
    private IQdInvitationCallback mInvitationCallback;

    public static SdkManager getInstance() {
        return sInstance;
    }

    /**
     * Billing answers unpaid until this is called with true; only tests call it.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void init(boolean debug, Context context, String gameId, String loginKey, String gameName,
                     String channelId, IQdInitCallback callback) {
        Log.i(TAG, "init gameId=" + gameId + " loginKey=" + loginKey + " gameName=" + gameName
                + " channelId=" + channelId);
        mGameId = gameId;
        mLoginKey = loginKey;
        mChannelId = channelId;
        callback.success();
    }

    public SdkManager setCallback(IQdLoginCallback loginCallback, IQdLogoutCallback logoutCallback) {
        mLoginCallback = loginCallback;
        mLogoutCallback = logoutCallback;
        return this;
    }

    public void setSwitchAccountCallback(IQdSwitchAccountCallback callback) {
        mSwitchAccountCallback = callback;
    }

    public void setRegisterCallback(IQdRegisterCallback callback) {
        mRegisterCallback = callback;
    }

    public void setInvitationCallback(IQdInvitationCallback callback) {
        mInvitationCallback = callback;
    }

    /**
     * Signs in the local account of this game and channel; its first sign-in registers it.
     */
    public void login() {
        if (mGameId == null) {
            mLoginCallback.fail("not initialised");
            return;
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        boolean firstLogin = mCreateTime == null;
        if (firstLogin) {
            mCreateTime = now;
        }
        String userId = mChannelId + "_" + mGameId;
        String token = Integer.toHexString((mLoginKey + userId + now).hashCode());
        mAccount = new AccountBean("guest_" + userId, userId, now, mGameId, mCreateTime, token, "guest");
        Log.i(TAG, "login " + userId);
        if (firstLogin) {
            mRegisterCallback.success();
        }
        mLoginCallback.success(mAccount);
    }

    public void switchAccount() {
        Log.i(TAG, "switchAccount");
        mAccount = null;
        mSwitchAccountCallback.doSwitchAccount();
        mLogoutCallback.success();
    }

    public void logout() {
        Log.i(TAG, "logout");
        mAccount = null;
        mLogoutCallback.success();
    }

    public void showFloatWindow() {
        Log.i(TAG, "float window shown");
    }

    public void hideFloatWindow() {
        Log.i(TAG, "float window hidden");
    }

    public void switchLanguage(Languages language) {
        Log.i(TAG, "language " + language);
    }

    public void reportRoleInfo(RoleInfoBean roleInfoBean) {
        Log.i(TAG, "role report " + roleInfoBean);
    }

    public void doFaceBookShare(String info, String authority) {
        Log.i(TAG, "facebook share " + info + " through " + authority);
    }

    public void doAssess() {
        Log.i(TAG, "app scoring");
    }

    public void showFaceWebView() {
        Log.i(TAG, "face web view");
    }

    public void openWebBindPhone() {
        Log.i(TAG, "bind phone web view");
    }

    public void doEventReport(String event) {
        Log.i(TAG, "event " + event);
    }

    public void registrationEventReport() {
        Log.i(TAG, "event registration");
    }

    public void beforePayEventReport(BigDecimal money, Currency currency, String order) {
        Log.i(TAG, "before pay " + money + " " + currency + " order=" + order);
    }

    public void afterPayEventReport(BigDecimal money, Currency currency, String order) {
        Log.i(TAG, "after pay " + money + " " + currency + " order=" + order);
    }

    public void pay(PayInfoBean payInfoBean, IQdPayCallback callback) {
        Log.i(TAG, "pay " + payInfoBean);
        if (sPaid) {
            callback.success();
        } else {
            callback.fail("unpaid");
        }
    }

    public void GoogleRegisterGift(PayInfoBean payInfoBean, IQdGiftResultCallback callback) {
        Log.i(TAG, "register gift " + payInfoBean);
        callback.OnResult(sPaid);
    }

    public void getInvitation(InvitationCodeInfoBean bean) {
        if (mAccount == null) {
            mInvitationCallback.getcodefail("not logged in");
        } else {
            mInvitationCallback.getcodesuccess(mAccount.getUserId());
        }
    }

    public void getInvitation(InvitationBindInfoBean bean) {
        if (mAccount == null) {
            mInvitationCallback.getbindfail("not logged in");
        } else if (TextUtils.isEmpty(bean.getCode())) {
            mInvitationCallback.getbindfail("empty invitation code");
        } else {
            Log.i(TAG, "bound to invitation code " + bean.getCode());
            mInvitationCallback.getbindsuccess(true);
        }
    }

    /**
     * No other account can use this local account's code, so nobody has paid or registered.
     */
    public void getInvitation(InvitationDetailInfoBean bean) {
        if (mAccount == null) {
            mInvitationCallback.getdetailfail("not logged in");
        } else {
            mInvitationCallback.getdetailsuccess("0", "0");
        }
    }

    /**
     * No phone can be bound to the local account.
     */
    public void getBindPhoneStatus(IQdBindPhoneCallback callback) {
        callback.fail("no phone bound");
    }

    /**
     * No server sets the face feature's switches, so they are off.
     */
    public void doFaceSwitch(String key, String roleLevel, IQdFaceSwitchCallback callback) {
        Log.i(TAG, "face switch for role level " + roleLevel);
        callback.success("0", "0", 0);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
