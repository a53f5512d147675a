/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.common.callback;

public interface IQdRegisterCallback {
    void success();
}
