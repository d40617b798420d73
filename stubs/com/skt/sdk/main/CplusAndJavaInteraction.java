// Stand-in for the game's native side: the Java end of the bridge to the C++ engine, which this
// project doesn't hold. It records each call in the log under its tag.
package com.skt.sdk.main;

import android.util.Log;

public class CplusAndJavaInteraction {
    public static void shareImageSuccess() {
        Log.i("CplusAndJavaInteraction", "shareImageSuccess");
    }
}
