package com.obvifen.base_lib;

/**
 * Called when the user confirms a helper dialog.
 */
public interface X3DListener {
	void x3dCallback();
}
