/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.entity;

/**
 * Asks for the signed-in account's own invitation code.
 */
public class InvitationCodeInfoBean {
}
