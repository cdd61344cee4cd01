/*
 * Defines the two callbacks through which TwitchClient shows chat and status text in the game.
 */
package com.parse.twitchchat;

public interface VersionAdapter {

    void sendMessage(String user, String userColor, String message);

    void logSystem(String message, boolean isError);

}
