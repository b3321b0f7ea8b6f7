/** Stand-in for Fabric's logger access (only to compile Crashlytics' z): logs through android.util.Log. */
package f.a.a.a;

import android.util.Log;

public class c_2 {
    private static final c_2 LOGGER = new c_2();

    public static c_2 f() { return LOGGER; }

    public void e(String tag, String msg) { Log.e(tag, msg); }
}
