package com.elvorix.br;

/**
 * The version server that the launcher is using; each report names it.
 */
public final class ReportServer {
    private static String versionUrl;

    private ReportServer() {
    }

    public static void setVersionUrl(String url) {
        versionUrl = url;
    }

    static String getVersionUrl() {
        return versionUrl;
    }
}
