/*
 * Reads one value from the application's manifest meta-data and returns it as text.
 */
package com.elvorix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class MetaDataReader {
    private MetaDataReader() {
    }

    /** The application's meta-data value of that name as text ("null" when it has none). */
    public static String getValue(Context context, String name) {
        try {
            // String.valueOf turns any stored type into text, so an integer 5 comes back as "5"; a
            // missing package is rethrown unchecked.
            return String.valueOf(context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
