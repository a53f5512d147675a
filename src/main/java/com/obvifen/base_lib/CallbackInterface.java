package com.obvifen.base_lib;

/**
 * Implemented by the game and handed to CallbackToGame.init; receives every message for the game.
 */
public interface CallbackInterface {
	/**
	 * @param method the game's method that the message is for
	 * @param msg    the method's argument
	 * @return the game's answer
	 */
	String callbackToGame(String method, String msg);
}
