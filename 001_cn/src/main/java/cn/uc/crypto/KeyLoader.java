package cn.uc.crypto;

import cn.uc.sdk.common.base.util.StreamUtil;
import cn.uc.sdk.common.base.util.StringUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyLoader {

    public static PublicKey loadPublicKey(String keyAlg, InputStream input) throws NoSuchAlgorithmException, Exception
    {
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlg);
        StringWriter keyReaderWriter = new StringWriter();
        StreamUtil.copy(new InputStreamReader(input), keyReaderWriter);
        String publicKeyBase64 = keyReaderWriter.toString();
        byte keyValue[] = Base64Decoder.decodeBytes(publicKeyBase64.getBytes());
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyValue));
        return publicKey;
    }

    public static Certificate loadCertificate(InputStream input) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("");
        return certificateFactory.generateCertificate(input);
    }

    public static PrivateKey loadPrivateKey(String keyAlg, InputStream input)
        throws NoSuchAlgorithmException, Exception
    {
        PrivateKey privateKey = null;
        if (input != null && !StringUtil.isEmpty(keyAlg)) {
            KeyFactory keyFactory = KeyFactory.getInstance(keyAlg);
            String keyData = StreamUtil.readString(input);
            byte keyValue[] = Base64Decoder.decodeBytes(keyData.getBytes());
            privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyValue));
        }
        return privateKey;
    }

}
