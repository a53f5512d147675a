package com.obvifen.x3dgame;

/**
 * A platform function that the game's scripts call by name through PlatformInterfaceManager.
 */
public interface PlatformInterface {
    /**
     * @param jsonParams the script's argument
     * @param callback   the script function that an asynchronous answer goes to
     * @return the function's immediate answer
     */
    String PlatformFunc(String jsonParams, String callback);
}
