package com.elrinex.darkclash.uc;

import cn.uc.gamesdk.dexloader.DexLoader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: free space for the SDK's files, and a fresh module loader. */
public class SdkTestSupport {

    public static void giveStorage() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
    }

    public static void resetLoader() {
        ReflectionHelpers.setStaticField(DexLoader.class, "instance", null);
    }
}
