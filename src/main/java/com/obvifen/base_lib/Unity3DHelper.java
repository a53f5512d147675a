package com.obvifen.base_lib;

import android.content.Context;

import java.io.File;

/**
 * Holds the game activity's context for the helpers that need paths of the app.
 */
public class Unity3DHelper {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * The app's external cache folder, ending in a separator, so that file names can be appended
	 * directly.
	 */
	public static String getSdcardCachePath() {
		return sContext.getExternalCacheDir().getAbsolutePath() + File.separator;
	}
}
