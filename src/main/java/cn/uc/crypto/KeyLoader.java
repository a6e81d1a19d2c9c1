/*
 * Turns stream contents into JDK key and certificate objects. The key loaders read the whole
 * stream as Base64 text, decode it, and hand the bytes to a KeyFactory for the named algorithm:
 * public keys as X.509 encoded keys and private keys as PKCS#8. The certificate loader passes the
 * raw stream straight to an X.509 CertificateFactory.
 */
package cn.uc.crypto;

import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.gamesdk.lib.util.security.CodecUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyLoader {

    /**
     * Unlike loadPrivateKey, there is no guard for a null stream or an empty algorithm name, so
     * such input ends in an exception rather than a null result.
     */
    public static PublicKey loadPublicKey(String keyAlg, InputStream input) throws NoSuchAlgorithmException, Exception
    {
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlg);
        String publicKeyBase64 = IoUtil.readString(input);
        byte keyValue[] = CodecUtil.decodeBase64(publicKeyBase64);
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyValue));
        return publicKey;
    }

    public static Certificate loadCertificate(InputStream input) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // The stream is parsed as given and is not closed here, so the caller owns it.
        return certificateFactory.generateCertificate(input);
    }

    public static PrivateKey loadPrivateKey(String keyAlg, InputStream input)
        throws NoSuchAlgorithmException, Exception
    {
        PrivateKey privateKey = null;
        // When the stream is null or the algorithm name is empty, the stream is not read and null
        // is returned, so callers must check the result.
        if (input != null && !StringUtil.isEmpty(keyAlg)) {
            KeyFactory keyFactory = KeyFactory.getInstance(keyAlg);
            String keyData = IoUtil.readString(input);
            byte keyValue[] = CodecUtil.decodeBase64(keyData);
            privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyValue));
        }
        return privateKey;
    }

}
