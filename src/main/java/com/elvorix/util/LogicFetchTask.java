/*
 * Wraps one HttpGetTask built with InstallHelper's stored context, which is null until
 * loadResources or install has run.
 */
package com.elvorix.util;

/** Fetches a logic file on a background thread; its callback is told on the main thread. */
public final class LogicFetchTask {
    private final HttpGetTask task;

    public LogicFetchTask(String url, ConfigCallback callback) {
        this.task = new HttpGetTask(InstallHelper.getContext(), url, callback);
    }

    public void execute(Void... params) {
        // Each call starts a new thread running the same task object; the arguments are not read.
        new Thread(task, "LogicFetchTask").start();
    }
}
