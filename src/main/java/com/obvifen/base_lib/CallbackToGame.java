/*
 * Static bridge that hands named messages from Java to the game layer through one shared callback.
 * send returns the callback's reply, or an empty string while init has not yet set a callback.
 */
package com.obvifen.base_lib;

import android.util.Log;

/**
 * Java回调游戏层实现类
 */
public class CallbackToGame {
	public static final String TAG = "[Base]CallbackToGame";
	
	/**
	 * Shared by all callers and replaced on each init call.
	 */
	public static CallbackInterface mCallback = null;

	/**
	 * 设置引擎回调接口
	 * @param callback 回调接口实现对象
	 */
	public static void init(CallbackInterface callback) {
		Log.i(TAG,"Implement callback function");
		mCallback = callback;
	}

	/**
	 * 向游戏层发送消息
	 * @param method 消息想发送到游戏的方法名
	 * @param msg 方法参数
	 */
	public static String send(String method, String msg) {
		String result = ""; 
		if (mCallback != null)
		{
			Log.i(TAG,"Send data: " + msg +" to key: " + method);
			result = mCallback.callbackToGame(method, msg);
		}
		return result;
	}
}
