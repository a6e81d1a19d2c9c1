package cn.uc.crypto;

import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.security.Base64DecoderException;
import cn.uc.gamesdk.lib.util.security.CodecUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.FileInputStream;
import java.io.IOException;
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

    /**
     * Reads in 1 KB chunks until read returns 0 or less. Any exception, including one from a null
     * stream, yields null rather than a partial digest. The stream is left open for the caller.
     */
    public static String digestStream(InputStream stream) {
        String digest = null;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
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
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            md.reset();
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // on devices with different defaults.
            md.update(str.getBytes());
            byte b[] = md.digest();
            int i;
            sb.setLength(0);
            for (int offset = 0; offset < b.length; offset++) {
                // Adding 256 maps a signed byte into 0..255, so byte -1 becomes 255 and prints
                // "ff". Values below 16 get a leading '0', so every byte yields exactly two hex
                // digits.
                i = b[offset];
                if (i < 0) i += 256;
                if (i < 16) sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            strout = sb.toString();
            return strout;
        } catch (NoSuchAlgorithmException nsae) {
            SdkLogger.logWarnMessage(logTag, "static", nsae.toString());
        }
        // Without MD5 support the result is an empty string, whereas digestStream returns null on
        // failure.
        return strout;
    }

    /**
     * xor加密
     * @param valueToErl 待加密的字符串
     * @param key 密匙
     * @return xor加密结果
     */
    public static String xorEncode(String valueToErl, String key) {
        // Each value is the input char XOR the key char. The key index wraps to 0 at the key
        // length, so the key repeats: "abc" with key "ab" pairs a^a, b^b, c^a.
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
            // Values are left-padded to four decimal digits so that xorDecode can split the text
            // into fixed 4-character groups. For example, 7 becomes "0007" and 65 becomes "0065".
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
        // buildParamList leaves out the "sign" entry, so an existing signature never feeds into
        // its own computation.
        List<String> paramList = buildParamList(params);

        StringBuilder sb = new StringBuilder();
        sb.append(apiKey);
        sb.append(secret);
        sb.append(timestamp);
        // Sorting the "key=value" strings removes any dependence on HashMap iteration order. For
        // example, params {b=2, a=1} with apiKey K, secret S and timestamp T hash the string
        // "KSTa=1b=2".
        Collections.sort(paramList);
        for (String param : paramList) {
            sb.append(param);
        }
        return md5Hex(sb.toString());
    }

    /**
     * The array is transformed in place, so the caller's bytes are overwritten. The string then
     * skips the first 8 bytes and drops the last 2, so the input must be at least 10 bytes long.
     * Decoding uses the default charset.
     */
    public static String decryptWithKeyB(byte[] encrypted) {
        BlockCipher.transformInPlace(encrypted, decodeKeys(keyPartsB));
        return new String(encrypted, 8, encrypted.length - 10);
    }

    /**
     * Same layout and in-place behaviour as decryptWithKeyB, but with the keyPartsA key set.
     */
    public static String decryptWithKeyA(byte[] encrypted) {
        BlockCipher.transformInPlace(encrypted, decodeKeys(keyPartsA));
        return new String(encrypted, 8, encrypted.length - 10);
    }

    public static byte[] encryptString(String cleartext) {
        // Passes the cleartext bytes (default charset) and the keyPartsB key set to
        // BlockCipher.process. decryptWithKeyB works with the same key set.
        return BlockCipher.process(5, cleartext.getBytes(), decodeKeys(keyPartsB));
    }

    private static String toHex(byte data[]) {
        char hexDigits[] = "0123456789abcdef".toCharArray();
        int l = data.length;
        // Two chars per byte: the masked high nibble, shifted down, picks the first digit and the
        // low nibble picks the second, so 0x3F gives "3f". Masking before the unsigned shift keeps
        // negative bytes in range.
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
            // Packs data[0..3] big-endian, and & 255 stops sign extension, so bytes 01 02 03 04
            // give 0x01020304. The array needs at least 4 bytes.
            ret = ret << 8 | data[i] & 255;
        }
        return ret;
    }

    private static List<String> buildParamList(Map<String, String> map) {
        List<String> list = new ArrayList<String>(map.size());

        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String value = entry.getValue();
            // Only the key named "sign" is skipped. Null values are kept and appear as "key=null".
            if (entry.getKey().equals("sign")) {
                continue;
            }
            list.add(entry.getKey() + "=" + value);
        }
        return list;
    }

    public static String xorDecode(String valueToErl, String key) {
        // The input is read as 4-character groups, and characters past the last full group are
        // ignored. Each group is parsed as a decimal number and XORed with the repeating key, so
        // "0065" against key char 'A' gives char 0. Non-digit groups throw NumberFormatException.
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
            // Each part passes through xorDecode with XOR_KEY, then "==" padding is appended
            // before Base64 decoding. The first four decoded bytes become one int, so the result
            // has one int per part.
            String keyStr = xorDecode("" + parts[i], XOR_KEY);
            byte data[] = null;
            try {
                data = CodecUtil.decodeBase64("" + keyStr + "==");
            } catch (Base64DecoderException e) {
                SdkLogger.logWarn(logTag, "getDecodeKey", "", e);
            }
            result[i] = bytesToInt(data);
        }
        return result;
    }

    public static boolean hasPrefix(String str) {
        return !StringUtil.isEmpty(str) && str.startsWith("");
    }

    private static final String EMPTY_KEY = "";

    /** 本项目自定的密钥材料：每段为4字节整数的Base64（去掉"=="）经XOR_KEY做xor编码 */
    private static final String XOR_KEY = "DarkClash";

    /**
     * Sixteen parts of 24 digits each. Each part becomes 6 characters after xorDecode and one int
     * after decodeKeys, giving the 16-int key set used by decryptWithKeyA.
     */
    private static final String keyPartsA[] = {
        "012500810001009000470045", "004000020065005600180045", "003800470010002701220027", "003800160010003401080061",
        "004800100025000600460027", "004400860037006100040045", "005500140037006100200061", "002300380030005600470011",
        "011100070061009201120027", "005100780036002500570011", "005300080023004901220011", "003300570000008900500027",
        "004500080089005800550061", "003700320032002801160045", "004200020003003101150061", "002900460022003601130061"
    };
    /**
     * Same structure as keyPartsA. This set is used by both decryptWithKeyB and encryptString.
     */
    private static final String keyPartsB[] = {
        "001400800035003100410027", "004100400093003000390061", "003500570005001400070027", "003200470058003900250045",
        "003800870043004000320027", "004500410055001200540061", "011200400053008901150045", "004800840007005800080061",
        "000100020011001300580027", "001400810042003200530011", "011100530036003100320045", "000200830063009400110061",
        "000600160023003500000011", "000300130067006401220011", "011500570002008200010061", "004800360037002600130045"
    };

    /**
     * Returns null when the file cannot be opened, and digestStream returns null on a read
     * failure. The stream is closed in finally on every path.
     */
    public static String fileMd5(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return digestStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /** 配置文件内容（以明文UTF-8保存） */
    public static String decode(byte[] data) {
        // Always decodes as UTF-8, unlike the getBytes() calls above, which depend on the platform
        // default.
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** 字节数据的MD5（十六进制） */
    public static String md5Hex(byte[] data) {
        // Wraps the array in a stream so it shares digestStream's hex format and its
        // null-on-failure result. A null array throws from the ByteArrayInputStream constructor
        // before digestStream runs.
        return digestStream(new java.io.ByteArrayInputStream(data));
    }
}
