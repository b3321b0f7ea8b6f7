/** Stand-in for a Crashlytics report-upload type (only to compile z): the default report headers (none). */
package com.crashlytics.android.e;

import java.util.Collections;
import java.util.Map;

class p0 {
    static final Map<String, String> g = Collections.emptyMap();
}
