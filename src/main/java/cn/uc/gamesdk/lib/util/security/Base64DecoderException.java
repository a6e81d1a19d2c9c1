package cn.uc.gamesdk.lib.util.security;

/**
 * Base64解码失败
 */
public class Base64DecoderException extends Exception {
    public Base64DecoderException(String message) {
        super(message);
    }
}
