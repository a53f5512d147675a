/*
 * Stand-in for the publisher's account, billing and analytics SDK, which is not available here.
 */
package com.abjuice.sdk.feature.languages;

public enum Languages {
    ENGLISH, CHINESE, CHINESE_TAIWAN
}
