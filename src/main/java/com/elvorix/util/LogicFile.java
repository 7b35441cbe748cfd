package com.elvorix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The list of the game's files with their hashes. Text, one item a line; blank lines and lines that
 * start with # are skipped:
 * <pre>
 * version &lt;n&gt;
 * &lt;kind&gt; &lt;path&gt; &lt;md5&gt; &lt;size&gt; &lt;group&gt; &lt;zipPath or -&gt; &lt;flags&gt;
 * </pre>
 * kind is 1 for a native library and 2 for a data file.
 */
public class LogicFile {
    private int version = -1;
    private final List<LogicNode> nodes = new ArrayList<LogicNode>();

    public void load(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int count; (count = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            stream.close();
        }
        load(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    /** Parses the text; throws IllegalArgumentException when a line or the version is malformed. */
    public void load(String text) {
        version = -1;
        nodes.clear();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\s+");
            if (fields[0].equals("version") && fields.length == 2) {
                version = Integer.parseInt(fields[1]);
            } else if (fields.length == 7) {
                LogicNode node = new LogicNode();
                node.kind = Integer.parseInt(fields[0]);
                node.path = fields[1];
                node.hash = fields[2];
                node.size = Long.parseLong(fields[3]);
                node.group = Integer.parseInt(fields[4]);
                node.zipPath = fields[5].equals("-") ? "" : fields[5];
                node.flags = Integer.parseInt(fields[6]);
                nodes.add(node);
            } else {
                throw new IllegalArgumentException("bad logic line: " + line);
            }
        }
        if (version < 0) {
            throw new IllegalArgumentException("logic file without a version");
        }
    }

    public void write(File file) throws IOException {
        StringBuilder text = new StringBuilder("version ").append(version).append('\n');
        for (LogicNode node : nodes) {
            text.append(node).append('\n');
        }
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public int getVersion() {
        return version;
    }

    /** Adds the nodes whose path starts with prefix (all of them when prefix is null). */
    public void collect(String prefix, List out) {
        for (LogicNode node : nodes) {
            if (prefix == null || node.path.startsWith(prefix)) {
                out.add(node);
            }
        }
    }

    public LogicNode getNode(String path) {
        for (LogicNode node : nodes) {
            if (node.path.equals(path)) {
                return node;
            }
        }
        return null;
    }

    public LogicNode findNodeByHash(String hash) {
        for (LogicNode node : nodes) {
            if (node.hash.equalsIgnoreCase(hash)) {
                return node;
            }
        }
        return null;
    }
}
