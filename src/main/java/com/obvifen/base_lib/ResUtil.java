package com.obvifen.base_lib;

import android.content.Context;

/**
 * Looks resources up by type and name in the context's package, so the helpers need no R class.
 * Each method returns 0 when no such resource exists.
 */
public class ResUtil {

	public static int getLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawable(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	public static int getAnim(Context context, String name) {
		return getIdentifier(context, name, "anim");
	}

	public static int getStyle(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
