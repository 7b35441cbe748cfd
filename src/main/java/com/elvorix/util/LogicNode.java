/*
 * Holds one parsed line of a logic file; the kind constants are the values LogicFile reads into
 * kind.
 */
package com.elvorix.util;

/** One file of the game in a logic file. */
public final class LogicNode {
    public static final int NATIVE_LIBRARY = 1;
    public static final int DATA_FILE = 2;

    public int kind;
    public String path;
    public String hash;
    public long size;
    public int group;
    /** The entry inside the downloaded zip; empty when the file is downloaded as it is. */
    public String zipPath;
    public int flags;

    @Override
    public String toString() {
        // zipPath must be non-null here, and no field may hold whitespace, or load can't read the
        // line back.
        return kind + " " + path + " " + hash + " " + size + " " + group + " " + (zipPath.isEmpty() ? "-" : zipPath) + " " + flags;
    }
}
