// The R class inside the remote resource apk skin (v1), built by aapt; on a device DexClassLoader loads it from the apk.
package cn.uc.gamesdk.res.v1;
public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int skin_name=0x7f020000;
    }
}
