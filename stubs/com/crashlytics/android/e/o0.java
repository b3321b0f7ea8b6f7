/** Stand-in for a Crashlytics crash-report type (only to compile z): the report's files, id and headers. */
package com.crashlytics.android.e;

import java.io.File;
import java.util.Map;

public interface o0 {
    enum a_2 { JAVA }

    a_2 r();

    void remove();

    Map<String, String> s();

    File[] t();

    String u();

    String v();

    File w();
}
