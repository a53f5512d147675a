/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.entity;

/**
 * Binds the signed-in account to another account's invitation code.
 */
public class InvitationBindInfoBean {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
