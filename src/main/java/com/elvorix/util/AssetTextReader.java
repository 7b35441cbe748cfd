/*
 * Resolves the launcher's folders under the files directory and reads assets and files as UTF-8
 * text. It copies streams to files, writes stamps and deletes trees. It hashes files with MD5 and
 * repacks an APK's assets into a zip. InstallHelper's context must be set before any folder method
 * is called, since every path starts from it.
 */
package com.elvorix.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Files of the launcher and the game. Its folders live under the files folder of InstallHelper's
 * context.
 */
public final class AssetTextReader {
    /**
     * Empty until setAbi is called; nothing here fills it in.
     */
    private static String abi = "";

    private AssetTextReader() {
    }

    private static File filesDir() {
        return InstallHelper.getContext().getFilesDir();
    }

    /** The native libraries that the game loads. */
    public static File getLibDir() {
        return new File(filesDir(), "lib");
    }

    /** A second copy of the native libraries, for the game's plug-ins. */
    public static File getLibsDir() {
        return new File(filesDir(), "libs");
    }

    /** The game's data files. */
    public static File getDataDir() {
        return new File(filesDir(), "data");
    }

    /** Where the installed logic file lives. */
    public static File getStageDir() {
        return new File(filesDir(), "stage");
    }

    /** Where the stamps of extracted native libraries live. */
    public static File getStampDir() {
        return new File(filesDir(), "stamp");
    }

    /** Where the assets of extra resource packs are extracted. */
    public static File getExtractDir() {
        return new File(filesDir(), "extract");
    }

    public static String getAbi() {
        return abi;
    }

    public static void setAbi(String name) {
        abi = name;
    }

    public static InputStream openAsset(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    public static void readTo(Resources resources, String name, StringWriter writer) throws IOException {
        // The asset stream is closed by readAll, even when reading fails.
        copyText(resources.getAssets().open(name), writer);
    }

    public static void readFile(File file, StringWriter writer) throws IOException {
        copyText(new FileInputStream(file), writer);
    }

    private static void copyText(InputStream stream, StringWriter writer) throws IOException {
        // Decoding uses UTF-8 whatever the file holds; malformed bytes become replacement
        // characters rather than an error.
        writer.write(new String(readAll(stream), StandardCharsets.UTF_8));
    }

    /** Reads the stream to its end and closes it. */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** Copies the asset to target when force is set or target is missing. */
    public static void copyAsset(Context context, String name, File target, boolean force) throws IOException {
        if (force || !target.exists()) {
            // When force is false and target exists, the old file is kept without checking its
            // content.
            copy(openAsset(context, name), target);
        }
    }

    static void copy(InputStream in, File target) throws IOException {
        // A failure of mkdirs is not checked here; it shows up as a FileNotFoundException from the
        // FileOutputStream below.
        target.getParentFile().mkdirs();
        // An existing target is truncated and overwritten.
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void writeStamp(String text, File stamp) throws IOException {
        stamp.getParentFile().mkdirs();
        // Overwrites any earlier stamp with the new text.
        OutputStream out = new FileOutputStream(stamp);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static void deleteRecursive(File file) throws IOException {
        // listFiles is null for a plain file or a missing path, so this works on files as well as
        // folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, so each folder is empty by the time it is deleted.
                deleteRecursive(child);
            }
        }
        // A path that is already missing is not an error. The first undeletable entry throws and
        // stops the walk.
        if (file.exists() && !file.delete()) {
            throw new IOException("can not delete " + file);
        }
    }

    /** The file's MD5 in lower-case hex; empty when the file can't be read. */
    public static String hashFile(File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any read error, including a missing file, gives an empty hash instead of throwing.
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Java adds 256 to a negative byte for %x, so -1 prints as ff and each byte gives
            // exactly two digits.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** 0 when the file exists with that hash, 1 when it is missing, 2 when it differs. */
    public static int checkFileMatch(File file, String hash) {
        // isFile is false for a folder too, so a folder where the file should be counts as
        // missing.
        if (!file.isFile()) {
            return 1;
        }
        // The comparison ignores case, so an upper-case expected hash still matches.
        return hashFile(file).equalsIgnoreCase(hash) ? 0 : 2;
    }

    /**
     * Writes the assets/ entries of the APK into a zip at target, a file that AssetManager.addAssetPath
     * takes, unless target exists and force is not set.
     */
    public static void extractApk(Resources resources, String apkPath, File target, boolean force) throws IOException {
        if (target.exists() && !force) {
            return;
        }
        ZipFile apk = new ZipFile(apkPath);
        try {
            target.getParentFile().mkdirs();
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
            try {
                for (Enumeration<? extends ZipEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    // Only file entries under assets/ are copied, and their names are kept, so the
                    // zip keeps the same assets/ layout.
                    if (!entry.isDirectory() && entry.getName().startsWith("assets/")) {
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        // The entire entry is held in memory before it is written, and readAll
                        // closes that entry's stream.
                        out.write(readAll(apk.getInputStream(entry)));
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            apk.close();
        }
    }
}
