/*
 * Carries the outcome of one update check. The short constructor sets only the checker and status,
 * leaving build id at 0 and the strings null; the long one chains to it and then fills build id,
 * version, name, download URL and note. Fields are private and have no setters, so they keep the
 * values given at construction.
 */
package com.cyviren.vdrivo.d;

/**
 * Result of an update check. State 1: a newer version was found; 2: none, or the check failed.
 */
public class UpdateInfo {
    final UpdateChecker checker;
    private int status = 0;
    private int buildId = 0;
    private String version = null;
    private String appName = null;
    private String appUrl = null;
    private String note = null;

    public UpdateInfo(UpdateChecker checker, int status) {
        this.checker = checker;
        this.status = status;
    }

    public UpdateInfo(UpdateChecker checker, int status, int buildId, String version, String appName,
            String appUrl, String note) {
        // Chaining keeps checker and status assignment in one place.
        this(checker, status);
        this.buildId = buildId;
        this.version = version;
        this.appName = appName;
        this.appUrl = appUrl;
        this.note = note;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return appName;
    }

    public String getDownloadUrl() {
        return appUrl;
    }
}
