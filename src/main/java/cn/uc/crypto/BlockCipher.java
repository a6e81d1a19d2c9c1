package cn.uc.crypto;

/**
 * 以16个整型密钥生成密钥流的对称加密。
 * 密文格式：8字节头（明文长度、模式）+ 内容 + 2字节校验和，整体与密钥流异或
 */
class BlockCipher {

    /** 与密钥流异或，加密与解密相同 */
    static void transformInPlace(byte[] data, int[] keys) {
        int state = 0x9E3779B9;
        for (int key : keys) {
            state = mix(state ^ key);
        }
        for (int i = 0; i < data.length; i++) {
            state = mix(state ^ keys[i % keys.length]);
            data[i] ^= (byte) state;
        }
    }

    /** 加上头和校验和后加密 */
    static byte[] process(int mode, byte[] data, int[] keys) {
        byte[] out = new byte[data.length + 10];
        putInt(out, 0, data.length);
        putInt(out, 4, mode);
        System.arraycopy(data, 0, out, 8, data.length);
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        out[out.length - 2] = (byte) (sum >>> 8);
        out[out.length - 1] = (byte) sum;
        transformInPlace(out, keys);
        return out;
    }

    private static void putInt(byte[] out, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            out[offset + i] = (byte) (value >>> (24 - 8 * i));
        }
    }

    private static int mix(int x) {
        x ^= x << 13;
        x ^= x >>> 17;
        x ^= x << 5;
        return x;
    }
}
