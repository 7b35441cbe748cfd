/*
 * The two node kinds as a static array whose order is fixed.
 */
package com.elvorix.common;

/** Maps a logic node's kind (1 native library, 2 data file) to the case that checks it. */
final class NodeTypeMap {
    static final int[] kinds = {1, 2};

    private NodeTypeMap() {
    }
}
