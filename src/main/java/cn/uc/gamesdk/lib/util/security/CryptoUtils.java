package cn.uc.gamesdk.lib.util.security;

import cn.uc.crypto.KeyLoader;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;

import java.io.InputStream;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 密码的RSA加密：用SDK服务器的公钥（1 登录/新密码，2 原密码），公钥在 assets/ucgamesdk/config/rsa_N.key
 * 结果为base64文本
 */
public class CryptoUtils {
    private static final PublicKey[] keys = new PublicKey[3];

    public static String encrypt(int keyIndex, String data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, loadKey(keyIndex));
        return CodecUtil.encode(cipher.doFinal(data.getBytes("UTF-8")));
    }

    private static synchronized PublicKey loadKey(int keyIndex) throws Exception {
        if (keys[keyIndex] == null) {
            InputStream in = AssetsProvider.openAsset("ucgamesdk/config/rsa_" + keyIndex + ".key");
            try {
                keys[keyIndex] = KeyLoader.loadPublicKey("RSA", in);
            } finally {
                IoUtil.closeQuietly(in);
            }
        }
        return keys[keyIndex];
    }

    /** 两把公钥都能载入 */
    public static boolean hasPublicKey() {
        try {
            return loadKey(1) != null && loadKey(2) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAvailable() {
        return hasPublicKey();
    }

    /** 丢弃已载入的公钥并重新载入 */
    public static synchronized boolean refreshPublicKey() {
        keys[1] = null;
        keys[2] = null;
        return hasPublicKey();
    }
}
