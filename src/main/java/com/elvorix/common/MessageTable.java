/*
 * Maps each negative error code to its text. Codes that are not listed, such as -8 or -14, give
 * null from get.
 */
package com.elvorix.common;

import java.util.HashMap;

/**
 * The message of each error code that JamLauncher raises. A message holding a % is a format for the
 * error's arguments.
 */
final class MessageTable extends HashMap<Integer, String> {
    MessageTable(JamLauncher launcher) {
        put(-1, "The game's files could not be written.");
        put(-2, "The package's configuration could not be read.");
        put(-3, "The version server did not answer (%s, version %d).");
        put(-4, "The version server's answer could not be read.");
        put(-5, "The list of the game's files could not be downloaded.");
        put(-6, "The list of the game's files could not be read.");
        put(-7, "The installed list of the game's files is broken.");
        put(-10, "The game could not be started.");
        put(-11, "A game file could not be downloaded.");
        put(-12, "The game's files are broken.");
        put(-13, "A game file could not be saved.");
        put(-16, "The broken game files could not be removed.");
        put(-18, "The device is not ready for the game.");
        put(-21, "The version server refused this version of the game.");
    }
}
