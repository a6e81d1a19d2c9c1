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

    /** the views of a type in a view tree, in layout order */
    public static <T extends android.view.View> java.util.List<T> findViews(android.view.View view, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(findViews(((android.view.ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
