// Stand-in for the Pendo analytics SDK (not served): setup keeps the key it is given and sends nothing.
package sdk.pendo.io;

import android.content.Context;

public final class Pendo {
    private static String appKey;

    private Pendo() {}

    public static void setup(Context context, String appKey, Object options, Object callback) {
        Pendo.appKey = appKey;
    }
}
