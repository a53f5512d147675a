package com.obvifen.base_lib;

/**
 * Receives the notch length, in pixels, that NotchSupport found.
 */
public interface NotchSupportCallback {
	void cutoutLengthAndroidP(float length);
}
