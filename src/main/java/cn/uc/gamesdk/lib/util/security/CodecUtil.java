package cn.uc.gamesdk.lib.util.security;

import android.util.Base64;

/**
 * 编解码工具
 */
public class CodecUtil {

    public static byte[] decodeBase64(String str) throws Base64DecoderException {
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }

    /** 日志内容编码（Base64，不换行） */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) throws Base64DecoderException {
        try {
            return Base64.decode(str, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
