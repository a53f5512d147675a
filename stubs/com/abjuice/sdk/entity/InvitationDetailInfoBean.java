/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.entity;

/**
 * Asks for the statistics of the signed-in account's invitations.
 */
public class InvitationDetailInfoBean {
}
