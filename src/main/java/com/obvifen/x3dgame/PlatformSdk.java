/*
 * Bridges the game's script layer and a third-party account, payment and reporting SDK reached
 * through SdkManager. Construction stores the activity, registers named platform functions with
 * PlatformInterfaceManager, installs the SDK callbacks and then initialises the SDK. Script
 * requests arrive either as named actions in _QdSendStatistic or as registered functions that
 * return "" at once and answer later by calling a script callback name with a result string. Role
 * and server details from role reports are cached in fields and reused by later gift and
 * face-switch requests. Invitation callback names wait in ToLuaCallback fields until the SDK's
 * invitation listener answers, and lifecycle overrides forward each activity event to the SDK.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.abjuice.sdk.common.SdkManager;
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
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract {

    private final static String TAG = PlatformSdk.class.getCanonicalName();
    /**
     * Set to 1 by loginCheck on each successful login and passed to PlatformHelper.loginResult;
     * nothing in this class sets it back to 0.
     */
    private int mLoginState = 0;
    /**
     * Activity given at construction; it is passed to SDK init and to each lifecycle forward.
     */
    private Activity mContext = null;
    /**
     * Last reported role level, kept as the string from the report JSON; it starts at "1" so a
     * face-switch request made before any report still sends a level.
     */
    private String mRoleLevel = "1";

    /**
     * Server and role details cached from the last successful Enter_Server or Level_Change_Action
     * report; they stay empty strings until one succeeds and feed Google_Register_Gift.
     */
    private String mServerId = "";
    private String mServerName = "";
    private String mRoleId = "";
    private String mRoleName = "";

    public PlatformSdk(Activity context) {
        // All setup happens in _Qdinit, so the object is fully wired to the SDK once the
        // constructor returns.
        _Qdinit(context);
    }

    @Override
    public void _Qdinit(Activity context) {
        // mContext must be set first because initSdk passes it to SdkManager.init.
        mContext = context;
        initRegistPlatformFunc();
        // Callbacks are installed before SdkManager.init runs, so the login, logout, register and
        // invitation handlers are already in place when the SDK starts.
        setSdkCallback();
        initSdk();
    }

    private void initSdk() {
        // The first argument is a fixed false flag and the identifiers come from the SdkParams
        // constants; the init callback only logs and no failure handler is given.
        SdkManager.getInstance().init(
                false,
                mContext,
                SdkParams.gameId,
                SdkParams.loginKey,
                SdkParams.gameName,
                SdkParams.channelId,
                new IQdInitCallback() {
                    @Override
                    public void success() {
                        XLog.d("Abjuice\u521d\u59cb\u5316\u6210\u529f");
                    }
                });
    }

    @Override
    public void _QdopenLogin() {
        // Runs the base class step first, then asks the SDK to show its login; the outcome arrives
        // later through the login callback installed in setSdkCallback.
        super._QdopenLogin();
        XLog.d("Abjuice\u767b\u5f55");
        SdkManager.getInstance().login();
    }

    private void setLanguage(String lang) {
        // Codes must match exactly, so "zh_CN" gives CHINESE while "fr", "zh" or null fall back to
        // ENGLISH; the lookup map is rebuilt on every call.
        Languages language = getOrDefault(new HashMap<String, Languages>() {
            {
                put("en", Languages.ENGLISH);
                put("zh_CN", Languages.CHINESE);
                put("zh_rTW", Languages.CHINESE_TAIWAN);
            }
        }, lang, Languages.ENGLISH);
        XLog.d("lang = " + language.name());
        SdkManager.getInstance().switchLanguage(language);
    }

    /**
     * Returns defaultV when the key is absent or mapped to null, otherwise the mapped value; the
     * key is typed String rather than K, so it suits maps keyed by strings.
     */
    public <K, V> V getOrDefault(Map<K, V> map, String key, V defaultV) {
        return (!map.containsKey(key) || map.get(key) == null) ? defaultV : map.get(key);
    }

    /**
     * Dispatches statistic and action requests sent from Lua to the SDK.
     */
    @Override
    public void _QdSendStatistic(String name, String info) {
        // name selects the action and info carries its payload, JSON for the two role reports and
        // a plain string for the rest; an unmatched name is logged and otherwise ignored.
        XLog.d("type= %s, msg = %s", name, info);
        switch (name) {
            case "Enter_Server":
                try {
                    JSONObject jsonObject = null;
                    if (info != null) {
                        jsonObject = new JSONObject(info);
                    }
                    // Every getString runs before any field is assigned, so a missing key throws
                    // JSONException, caught below, and leaves the cached role and server fields
                    // unchanged.
                    String role_id = jsonObject.getString("role_id");
                    String role_name = jsonObject.getString("role_name");
                    String server_id = jsonObject.getString("server_id");
                    String server_name = jsonObject.getString("server_name");
                    String role_level = jsonObject.getString("role_level");
                    // role_level is read a second time for the field; both reads give the same
                    // string.
                    mRoleLevel = jsonObject.getString("role_level");
                    mServerId = server_id;
                    mServerName = server_name;
                    mRoleId = role_id;
                    mRoleName = role_name;
                    RoleInfoBean roleInfoBean = new RoleInfoBean();
                    roleInfoBean.setServerId(server_id);
                    roleInfoBean.setServerName(server_name);
                    roleInfoBean.setRoleId(role_id);
                    roleInfoBean.setRoleName(role_name);
                    roleInfoBean.setRoleLevel(role_level);
                    // Reported as ENTER_SERVICE with the same five values that were just cached.
                    roleInfoBean.setReportType(RoleInfoBean.ReportType.ENTER_SERVICE);
                    SdkManager.getInstance().reportRoleInfo(roleInfoBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "Level_Change_Action":
                try {
                    JSONObject jsonObject = null;
                    if (info != null) {
                        jsonObject = new JSONObject(info);
                    }
                    String role_id = jsonObject.getString("role_id");
                    String role_name = jsonObject.getString("role_name");
                    String server_id = jsonObject.getString("server_id");
                    String server_name = jsonObject.getString("server_name");
                    String role_level = jsonObject.getString("role_level");
                    mRoleLevel = jsonObject.getString("role_level");
                    mServerId = server_id;
                    mServerName = server_name;
                    mRoleId = role_id;
                    mRoleName = role_name;
                    RoleInfoBean roleInfoBean = new RoleInfoBean();
                    roleInfoBean.setServerId(server_id);
                    roleInfoBean.setServerName(server_name);
                    roleInfoBean.setRoleId(role_id);
                    roleInfoBean.setRoleName(role_name);
                    roleInfoBean.setRoleLevel(role_level);

                    // Level 1 means a newly created role, anything else is a level-up
                    if (info != null && jsonObject.getString("role_level").equals("1")) {
                        roleInfoBean.setReportType(RoleInfoBean.ReportType.CREATE_ROLE);
                        SdkManager.getInstance().reportRoleInfo(roleInfoBean);
                    } else if (info != null && !jsonObject.getString("role_level").equals("1")) {
                        roleInfoBean.setReportType(RoleInfoBean.ReportType.LEVEL_UP);
                        SdkManager.getInstance().reportRoleInfo(roleInfoBean);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "Set_Language":
                XLog.d("Set_Language = " + info);
                // info is used directly as the language code, for example "zh_rTW".
                setLanguage(info);
                break;
            case "Facebook_Share":
                try {
                    // info goes to the SDK as-is together with a fixed file-provider authority;
                    // any exception from the share is caught and logged so the dispatch still
                    // completes.
                    SdkManager.getInstance().doFaceBookShare(info, "com.abjuice.dsa.fileProvider");
                } catch (Exception e) {
                    XLog.e("fb share exception");
                    e.printStackTrace();
                }
                break;
            case "App_Scoring":
                // These three actions ignore info and only make a no-argument SdkManager call.
                SdkManager.getInstance().doAssess();
                break;
            case "Open_Face_Web_View":
                SdkManager.getInstance().showFaceWebView();
                break;
            case "Open_Web_Bind_Phone":
                SdkManager.getInstance().openWebBindPhone();
                break;
            case "Event_Name":
                XLog.d("\u81ea\u5b9a\u4e49\u4e0a\u62a5\u4e8b\u4ef6\uff1a" + info);
                // info is passed unchanged as the custom event payload.
                SdkManager.getInstance().doEventReport(info);
                break;
        }
    }

    @Override
    public void _QdopenPay(int chargeId, int amount, final int price, int pid, final int sid, int rid, String platformUserId, String platformUserName, String serverName, String moneyName, final float exchange, String roleName, final String extra, final String ext1, final String ext2, final String ext3) {
        XLog.d("Abjuice\u652f\u4ed8");

        // Only sid, rid, serverName, roleName, moneyName, extra, ext1 and ext2 reach the SDK; the
        // other parameters are just logged here.
        XLog.d("chargeId:" + chargeId + "  amount:" + amount + "  price:" + price
                + "  pid:" + pid + "  sid:" + sid + "  rid:" + rid + "  platformUserId:" + platformUserId
                + "  platformUserName:" + platformUserName + "  serverName:" + serverName + "  moneyName:" + moneyName
                + "  exchange:" + exchange + "  roleName:" + roleName + "  extra:" + extra + "  ext1:" + ext1 + "  ext2:" + ext2 + "  ext3:" + ext3);

        PayInfoBean payinfobean = new PayInfoBean();
        // Numeric ids become strings by concatenation, so sid 12 is sent as "12".
        payinfobean.setServerId(sid + "");
        payinfobean.setServerName(serverName);
        payinfobean.setRoleId(rid + "");
        payinfobean.setRoleName(roleName);
        // ext2 carries the amount as a decimal string and ext1 the product id; ext1 is also copied
        // into the extra field, while the game's own order reference, extra, goes in as the CP
        // order.
        payinfobean.setMoney(ext2);
        payinfobean.setProductId(ext1);
        payinfobean.setItemDesc(moneyName);   //道具描述
        payinfobean.setCpOrder(extra);
        payinfobean.setExtra(ext1);
        payinfobean.setPayChannel(PayInfoBean.PayChannel.GOOGLE);

        // ext2 is parsed as a BigDecimal, so "4.99" reports exactly 4.99; the currency is fixed to
        // USD whatever the product.
        SdkManager.getInstance().beforePayEventReport(new BigDecimal(ext2),
                Currency.getInstance("USD"), extra);

        // The callback captures the final ext2 and extra so the success path reports the same
        // amount and order as the before-pay event.
        SdkManager.getInstance().pay(payinfobean, new IQdPayCallback() {
            @Override
            public void success() {
                XLog.d("\u652f\u4ed8\u6210\u529f");
                // The after-pay event is sent only on success; fail just logs, so a failed
                // purchase leaves only the before-pay report.
                SdkManager.getInstance().afterPayEventReport(new BigDecimal(ext2),
                        Currency.getInstance("USD"), extra);
            }

            @Override
            public void fail(String reason) {
                XLog.d("\u652f\u4ed8\u5931\u8d25");
            }
        });
    }

    @Override
    public void _Qdlogout(String arg0) {
        XLog.d("_Qdlogout");
        // Logout from the game maps to the SDK's switch-account call, not to its logout.
        SdkManager.getInstance().switchAccount();
    }

    @Override
    public void _Qdexit() {
        XLog.d("_Qdexit");
        // Exit maps to the SDK's logout; the logout callback installed in setSdkCallback is the
        // handler for that result.
        SdkManager.getInstance().logout();
    }

    @Override
    public void _QdonResume() {
        XLog.d("_QdonResume");
        // Each lifecycle forward runs the base class step before passing the event and mContext to
        // the SDK.
        super._QdonResume();
        SdkManager.getInstance().onResume(mContext);

    }

    @Override
    public void _QdonPause() {
        super._QdonPause();
        SdkManager.getInstance().onPause(mContext);
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the other lifecycle forwards, this one passes the result on without calling the
        // base class.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void _QdonStop() {
        super._QdonStop();
        SdkManager.getInstance().onStop(mContext);
    }

    @Override
    public void _QdonRestart() {
        super._QdonRestart();
        SdkManager.getInstance().onRestart(mContext);
    }

    @Override
    public void _QdonNewIntent(Intent intent) {
        super._QdonNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void _QdonDestory() {
        super._QdonDestory();
        SdkManager.getInstance().onDestroy(mContext);
    }

    /**
     * Registers the platform functions that Lua can call by name.
     */
    private void initRegistPlatformFunc() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_InvationCode", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonParams, String callback) {
                XLog.d("data = " + jsonParams + " callback = " + callback);
                // Each registered function stores or captures the script callback name, fires an
                // asynchronous SDK request and returns "" at once; the result is sent later
                // through CallScriptFunc. Invitation callback names sit in static ToLuaCallback
                // fields, so a second request of the same kind before the first answers replaces
                // the stored name and only the newer callback is called.
                ToLuaCallback.getInvationCodeCallback = callback;

                // An empty info bean asks for the invite code; the answer arrives in
                // getcodesuccess or getcodefail of the invitation listener.
                InvitationCodeInfoBean invitationCodeInfoBean = new InvitationCodeInfoBean();
                SdkManager.getInstance().getInvitation(invitationCodeInfoBean);

                return "";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("Bind_InvitationCode", new PlatformInterface() {
            @Override
            public String PlatformFunc(String jsonParams, String callback) {
                ToLuaCallback.bindInvitationCodeCallback = callback;

                InvitationBindInfoBean invitationBindInfoBean = new InvitationBindInfoBean();
                // jsonParams is used as the raw invitation code, not parsed as JSON.
                invitationBindInfoBean.setCode(jsonParams);
                SdkManager.getInstance().getInvitation(invitationBindInfoBean);

                return "";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_Invitation_Statistic", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback) {
                ToLuaCallback.getInvitationStatisticCallback = callback;

                InvitationDetailInfoBean invitationDetailInfoBean = new InvitationDetailInfoBean();
                // The detail request is answered by getdetailsuccess or getdetailfail in the
                // invitation listener.
                SdkManager.getInstance().getInvitation(invitationDetailInfoBean);

                return "";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_Phone_Bind_Status", new PlatformInterface() {

            @Override
            public String PlatformFunc(String param, String callback) {
                // Here the callback name is captured by the inner listener instead of a static
                // field, so overlapping requests each get their own reply: the bound phone string,
                // or "0" on failure.
                SdkManager.getInstance().getBindPhoneStatus(new IQdBindPhoneCallback() {
                    @Override
                    public void success(String phone) {
                        XLog.e("success, bind_phone\uff1a" + phone);
                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, phone);
                    }

                    @Override
                    public void fail(String errMsg) {
                        XLog.e("[getBindPhoneStatus] fail\uff1a" + errMsg);
                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, "0");
                    }
                });
                return "";
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_Face_Switch", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param, String callback) {

                // Sends a fixed first argument with the cached mRoleLevel, which is "1" until a
                // role report arrives; failure replies "0".
                SdkManager.getInstance().doFaceSwitch("sadas", mRoleLevel, new IQdFaceSwitchCallback() {
                    @Override
                    public void fail(String errMsg) {
                        XLog.d("\u83b7\u53d6\u62cd\u8138\u56fe\u5f00\u5173\u5931\u8d25"+errMsg);
                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, "0");
                    }

                    @Override
                    public void success(String face_status,String btn_status,int num) {
                        XLog.d("\u83b7\u53d6\u62cd\u8138\u56fe\u5f00\u5173\u6210\u529f\uff1aface_status="+face_status+"  btn_status="+btn_status+"  num="+num);
                        Map<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("face_status", face_status);
                        dataMap.put("btn_status", btn_status);
                        dataMap.put("num", String.valueOf(num));
                        // The three values go back as one JSON object of strings, num included,
                        // for example {"face_status":"1","btn_status":"0","num":"3"}; with a
                        // HashMap the key order in that JSON is not fixed.
                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, new Gson().toJson(dataMap));

                    }
                });

                return "";
            }

        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("Google_Register_Gift", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param, String callback) {
                PayInfoBean payinfobean = new PayInfoBean();
                // Uses the cached role and server fields, so if no role report has succeeded yet
                // all four are empty strings.
                payinfobean.setServerId(mServerId);
                payinfobean.setServerName(mServerName);
                payinfobean.setRoleId(mRoleId);
                payinfobean.setRoleName(mRoleName);
                SdkManager.getInstance().GoogleRegisterGift(payinfobean,
                        new IQdGiftResultCallback() {

                            @Override
                            public void OnResult(boolean result) {
                                // The boolean result is turned into "1" or "0" for the script.
                                if (result) {
                                    XLog.d("\u67e5\u8be2\u5230\u5956\u54c1\uff1aresult="+result);
                                    PlatformInterfaceManager.Instance().CallScriptFunc(callback, "1");
                                } else {
                                    XLog.d("\u6ca1\u6709\u67e5\u8be2\u5230\u5956\u54c1\uff1aresult="+result);
                                    PlatformInterfaceManager.Instance().CallScriptFunc(callback, "0");
                                }
                            }

                        });


                return "";
            }

        });
    }

    /**
     * Passes the login data to the game as key/value pairs sorted by key.
     */
    private void loginCheck(Bundle bundle) {
        // Marks the session as logged in before the data is handed to the game.
        mLoginState = 1;

        List<String> keyList = new ArrayList<>();
        List<String> valList = new ArrayList<>();
        Set<String> keySet = bundle.keySet();
        for (String key : keySet) {
            keyList.add(key);
        }
        // Sorting makes the pair order independent of the Bundle's iteration order.
        Collections.sort(keyList);

        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            // The cast holds because the login callback stores only strings; a null value from the
            // SDK stays null in the array.
            String value = (String) bundle.get(key);
            valList.add(key);
            valList.add(value);
        }

        // The result is a flat key, value, key, value array; with the seven login keys it starts
        // "ctime", its value, "game_id", its value, and ends "uid", its value.
        String[] dataList = new String[valList.size()];
        dataList = valList.toArray(dataList);

        XLog.e("\u56de\u8c03\u6e38\u620f\u767b\u5f55\u6210\u529f\u63a5\u53e3");
        // The three empty strings are fixed; all account data travels in dataList.
        PlatformHelper.loginResult(mLoginState, "", "", "", dataList);
    }

    private void setSdkCallback() {
        SdkManager.getInstance()
                // Login callback
                .setCallback(new IQdLoginCallback() {
                    @Override
                    public void fail(String reason) {
                        XLog.d("Abjuice\u767b\u5f55\u5931\u8d25");
                    }

                    @Override
                    public void success(AccountBean accountBean) {
                        XLog.d("Abjuice\u767b\u5f55\u6210\u529f");
                        final Bundle bundle = new Bundle();
                        // Seven account values are copied under fixed keys; loginCheck sorts the
                        // keys, so insertion order here does not matter.
                        bundle.putString("plat_user_name", accountBean.getUserName());
                        bundle.putString("uid", accountBean.getUserId());
                        bundle.putString("login_time", accountBean.getLoginTime());
                        bundle.putString("game_id", accountBean.getGameId());
                        bundle.putString("ctime", accountBean.getCreateTime());
                        bundle.putString("token", accountBean.getUserToken());
                        bundle.putString("login_type", accountBean.getAccountType());
                        loginCheck(bundle);

                        // 显示浮标
                        SdkManager.getInstance().showFloatWindow();
                    }
                }, new IQdLogoutCallback() {   // 登出（退出到登录界面）之后回调，开发者在回调中时释放登录状态的相关的变量和数据
                            @Override
                            public void success() {
                                XLog.d("Abjuice\u767b\u51fa\u6210\u529f");
                                // Tells the game the account logged out; this is the only path in
                                // this class to PlatformHelper.logoutCallback.
                                PlatformHelper.logoutCallback();
                                // 隐藏浮标
                                SdkManager.getInstance().hideFloatWindow();
                            }
                        }
                );

        SdkManager.getInstance().setSwitchAccountCallback(new IQdSwitchAccountCallback() {

            @Override
            public void doSwitchAccount() {
                // The switch-account event only logs; no state in this class changes.
                XLog.d("\u5207\u6362\u8d26\u53f7\u6210\u529f");
            }
        });

        SdkManager.getInstance().setRegisterCallback(new IQdRegisterCallback() {
            @Override
            public void success() {
                XLog.d("\u6ce8\u518c\u6210\u529f");
                // A completed registration triggers the SDK's registration event report.
                SdkManager.getInstance().registrationEventReport();
            }
        });

        // These six handlers answer the three invitation requests by reading the callback names
        // stored in ToLuaCallback; each failure handler sends "0".
        SdkManager.getInstance().setInvitationCallback(new IQdInvitationCallback() {
            @Override
            public void getcodesuccess(String inviteCode) {
                XLog.d("Get_InvationCode code = " + inviteCode);
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvationCodeCallback, inviteCode);
            }

            @Override
            public void getcodefail(String errMsg) {
                XLog.d("Get_InvationCode getcodefail :  " + errMsg);
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvationCodeCallback, "0");
            }

            @Override
            public void getdetailsuccess(String sumPay, String registerNumber) {
                // Statistics are returned as JSON under renamed keys, so sumPay "10" and
                // registerNumber "2" give {"total_amount":"10","total_people":"2"}, in either key
                // order.
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("total_amount", sumPay);
                dataMap.put("total_people", registerNumber);
                XLog.d("Get_Invitation_Statistic getdetailsuccess " + new Gson().toJson(dataMap));
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvitationStatisticCallback, new Gson().toJson(dataMap));
            }

            @Override
            public void getdetailfail(String errMsg) {
                XLog.d("Get_Invitation_Statistic getdetailfail " + errMsg);
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvitationStatisticCallback, "0");
            }

            @Override
            public void getbindsuccess(boolean result) {
                XLog.d("Bind_InvitationCode getbindsuccess " + result);
                // The result flag is only logged; the script receives "1" from this handler in
                // every case.
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.bindInvitationCodeCallback, "1");
            }

            @Override
            public void getbindfail(String errMsg) {
                XLog.d("Bind_InvitationCode getbindfail : " + errMsg);
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.bindInvitationCodeCallback, "0");
            }
        });
    }

    /**
     * The remaining overrides are empty or return fixed values: false here, null from the id and
     * error getters and 0 for the login state.
     */
    @Override
    public boolean _QdisSdkQuit() {
        return false;
    }

    @Override
    public void _QdplayAnimation() {

    }

    @Override
    public void _QdshowDialog(String arg0, String arg1) {

    }

    @Override
    public void _Qdlogin(String username, String password, String sign, Object extendInfo) {

    }

    @Override
    public void _QdOpenWebus(Map<String, Object> obj) {

    }

    @Override
    public void _QdsetUserInfo(int level, int vip, int gold, String serverName, String roleName, String roleId, String balance, int gender, String sign) {

    }

    @Override
    public void _QddoSdkQuit(Runnable runnableExit) {

    }

    @Override
    public void _QdpreOpenLogin() {

    }

    @Override
    public void _QdCallSdkFuncFromLua(int funcId, String jsonParamsStr,
                                      int callBackLuaFI) {

    }

    @Override
    public String _QdgetChannelId() {
        return null;
    }

    @Override
    public String _QdgetPlatformAppId() {
        return null;
    }

    @Override
    public void _QdopenUserPanel() {

    }

    /**
     * Returns 0 whatever mLoginState holds, so the state set by loginCheck reaches the game only
     * through loginResult.
     */
    @Override
    public int _QdgetLoginState(String param) {
        return 0;
    }

    @Override
    public void _QdopenYYBLogin(int pid) {

    }

    @Override
    public String _QdgetError(String arg0) {
        return null;
    }
}
