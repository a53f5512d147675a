/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.common.callback;

public interface IQdFaceSwitchCallback {
    void success(String face_status, String btn_status, int num);

    void fail(String errMsg);
}
