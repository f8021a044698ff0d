/*
 * Checks dotted numeric version strings and orders them: the constructor rejects null or malformed
 * text and keeps the trimmed string, and compareTo splits both strings on dots on every call.
 */
package com.norvenex.norvenexESS;

/**
 * A dotted version number such as "1.4.2", compared part by part as numbers; missing parts count
 * as 0, so "1.4" equals "1.4.0".
 */
public class Version implements Comparable<Version> {

    private final String version;

    public Version(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        // Only digit groups joined by single dots pass, so "1..2", "1.", "v1" and "1.a" throw;
        // whitespace around the version is allowed and trimmed.
        if (!version.trim().matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format: " + version);
        }
        this.version = version.trim();
    }

    @Override
    public int compareTo(Version that) {
        // A null version sorts below any version.
        if (that == null) {
            return 1;
        }
        String[] thisParts = this.version.split("\\.");
        String[] thatParts = that.version.split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            // Parts compare as numbers, not text: "1.10" against "1.9" finds 10 > 9 at index 1 and
            // returns 1.
            long thisPart = i < thisParts.length ? Long.parseLong(thisParts[i]) : 0;
            long thatPart = i < thatParts.length ? Long.parseLong(thatParts[i]) : 0;
            if (thisPart < thatPart) {
                return -1;
            }
            if (thisPart > thatPart) {
                return 1;
            }
        }
        return 0;
    }
}
