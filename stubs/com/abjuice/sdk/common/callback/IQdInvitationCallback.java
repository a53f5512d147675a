/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.common.callback;

public interface IQdInvitationCallback {
    void getcodesuccess(String inviteCode);

    void getcodefail(String errMsg);

    void getdetailsuccess(String sumPay, String registerNumber);

    void getdetailfail(String errMsg);

    void getbindsuccess(boolean result);

    void getbindfail(String errMsg);
}
