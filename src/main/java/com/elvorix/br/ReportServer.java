/*
 * A static holder that EventReporter.report reads whenever it builds a request. While it stays
 * null, requests carry no server parameter.
 */
package com.elvorix.br;

/**
 * The version server that the launcher fell back to, set only when it falls back; each report after
 * that names it.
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
