// Part of the host side of the stand-in for the app's servers (not part of the app): under Robolectric the JVM has
// no native library folder, so SoLoader's setup (called by Fresco.initialize) has nothing to do.
package com.tordavel.stub;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The JVM has no native library folder, so SoLoader's setup has nothing to do. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
