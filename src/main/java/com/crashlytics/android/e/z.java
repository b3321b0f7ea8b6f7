/*
 * Holds one report as an array of files plus an id string. The first file and its name act as the
 * report's identity, so u() and w() need a non-empty array. s() returns a read-only view of a
 * HashMap copied from p0.g at construction, and remove() logs and deletes every file.
 */
package com.crashlytics.android.e;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class z implements o0 {
    private final Map<String, String> b;
    private final File[] a;
    private final String c;

    public z(String id, File[] files) {
        this.a = files;
        this.b = new HashMap(p0.g);
        this.c = id;
    }

    public o0.a_2 r() {
        return o0.a_2.JAVA;
    }

    public void remove() {
        for (File file : this.a) {
            f.a.a.a.c_2.f().e("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            file.delete();
        }
    }

    public Map<String, String> s() {
        return Collections.unmodifiableMap(this.b);
    }

    public File[] t() {
        return this.a;
    }

    public String u() {
        return this.a[0].getName();
    }

    public String v() {
        return this.c;
    }

    public File w() {
        return this.a[0];
    }
}
