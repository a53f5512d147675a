/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.common.callback;

import com.abjuice.sdk.entity.AccountBean;

public interface IQdLoginCallback {
    void success(AccountBean accountBean);

    void fail(String reason);
}
