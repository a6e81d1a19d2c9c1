package cn.uc.crypto;

import cn.uc.sdk.common.Logger2;
import cn.uc.sdk.common.base.util.StringUtil;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SecurityUtil {

    private static final String logTag = "SecurityUtil";
    private static final String EMPTY = "";

    public static String digestStream(InputStream stream) {
        String digest = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = stream.read(buffer)) > 0) {
                algorithm.update(buffer, 0, len);
            }
            digest = toHex(algorithm.digest());
        } catch (Exception ex) {
        }
        return digest;
    }

    public static String md5Hex(String str) {
        String strout = "";
        try {
            MessageDigest md = MessageDigest.getInstance("");
            StringBuilder sb = new StringBuilder();
            md.reset();
            md.update(str.getBytes());
            byte b[] = md.digest();
            int i;
            sb.setLength(0);
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                if (i < 0) i += 256;
                if (i < 16) sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            strout = sb.toString();
            return strout;
        } catch (NoSuchAlgorithmException nsae) {
            Logger2.warn(logTag, "static", nsae.toString());
        }
        return strout;
    }

    /**
     * xor加密
     * @param valueToErl 待加密的字符串
     * @param key 密匙
     * @return xor加密结果
     */
    public static String xorEncode(String valueToErl, String key) {
        int nums[] = new int[valueToErl.length()]; //整形容器
        int k = 0; //密匙指针
        for (int i = 0; i < valueToErl.length(); i++) {
            if (k == key.length()) k = 0;
            nums[i] = (int) (((int) valueToErl.charAt(i)) ^ ((int) key.charAt(k)));
            k++;
        }
        String encrypted = "";//密文字符串
        String tempStr = "";
        for (int i = 0; i < valueToErl.length(); i++) {
            if (nums[i] < 10) {
                tempStr = "000" + nums[i];
            } else if (nums[i] < 100) {
                tempStr = "00" + nums[i];
            } else if (nums[i] < 1000) {
                tempStr = "0" + nums[i];
            }
            encrypted += tempStr;
        }
        return encrypted;
    }

    /**
     * 将params下参数值排序后和apiKey&secret拼接，然后计算签名
     *
     * @param apiKey 产品自己的apiKey
     * @param secret 产品自己的secret
     * @param timestamp 当前时间
     * @param params 参数
     * @return 签名
     */
    public static String signParams(String apiKey, String secret, String timestamp, HashMap<String, String> params) {
        List<String> paramList = buildParamList(params);

        StringBuilder sb = new StringBuilder();
        sb.append(apiKey);
        sb.append(secret);
        sb.append(timestamp);
        Collections.sort(paramList);
        for (String param : paramList) {
            sb.append(param);
        }
        return md5Hex(sb.toString());
    }

    public static String decryptWithKeyB(byte[] encrypted) {
        BlockCipher.transformInPlace(encrypted, decodeKeys(keyPartsB));
        return new String(encrypted, 8, encrypted.length - 10);
    }

    public static String decryptWithKeyA(byte[] encrypted) {
        BlockCipher.transformInPlace(encrypted, decodeKeys(keyPartsA));
        return new String(encrypted, 8, encrypted.length - 10);
    }

    public static byte[] encryptString(String cleartext) {
        return BlockCipher.process(5, cleartext.getBytes(), decodeKeys(keyPartsB));
    }

    private static String toHex(byte data[]) {
        char hexDigits[] = "".toCharArray();
        int l = data.length;
        char out[] = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = hexDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = hexDigits[0x0F & data[i]];
        }
        return new String(out);
    }

    private static int bytesToInt(byte data[]) {
        int ret = 0;
        for (int i = 0; i < 4; i++) {
            ret = ret << 8 | data[i] & 255;
        }
        return ret;
    }

    private static List<String> buildParamList(Map<String, String> map) {
        List<String> list = new ArrayList<String>(map.size());

        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String value = entry.getValue();
            if (entry.getKey().equals("sign")) {
                continue;
            }
            list.add(entry.getKey() + "=" + value);
        }
        return list;
    }

    public static String xorDecode(String valueToErl, String key) {
        char nums[] = new char[valueToErl.length() / 4];
        int k = 0;
        for (int i = 0; i < valueToErl.length() / 4; i++) {
            if (k == key.length()) k = 0;
            nums[i] = (char) (((char) Integer.parseInt(valueToErl.substring(i * 4, i * 4 + 4))) ^ ((char) key.charAt(k)));
            k++;
        }
        String decrypted = "";
        for (int i = 0; i < (valueToErl.length() / 4); i++) {
            decrypted += nums[i];
        }
        return decrypted;
    }

    private static int[] decodeKeys(String parts[]) {
        int result[] = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String keyStr = xorDecode("" + parts[i], "");
            byte data[] = null;
            try {
                data = Base64Decoder.decodeString("" + keyStr + "==");
            } catch (DecodeException e) {
                Logger2.error(logTag, "getDecodeKey", "", e);
            }
            result[i] = bytesToInt(data);
        }
        return result;
    }

    public static boolean hasPrefix(String str) {
        return !StringUtil.isEmpty(str) && str.startsWith("");
    }

    private static final String EMPTY_KEY = "";

    private static final String keyPartsA[] = {EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY,
        EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY};
    private static final String keyPartsB[] = {EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY,
        EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY, EMPTY_KEY,};

}
