package cn.uc.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private static final String CERT = "-----BEGIN CERTIFICATE-----\n"
            + "MIICDjCCAXegAwIBAgIULGvOReBFJRgjTgxRc1dmhrO4j78wDQYJKoZIhvcNAQEL\n"
            + "BQAwGTEXMBUGA1UEAwwOZGFya2NsYXNoLXRlc3QwHhcNMjYxMjExMDAxNzI3WhcN\n"
            + "MzYxMjA4MDAxNzI3WjAZMRcwFQYDVQQDDA5kYXJrY2xhc2gtdGVzdDCBnzANBgkq\n"
            + "hkiG9w0BAQEFAAOBjQAwgYkCgYEAogt+n2kUp8SdCqsjUoRMSfeHB2L2TVImGvaW\n"
            + "6mlOTuibZrviqgbKAIDQ0DUKwydxBC2SYxdG0JEg0mx+2xtdl02PXJxF0jpY+u91\n"
            + "Y8jgP3WWJP8hD4PZfk+XgsM4iHUQxgJB2gnaYFb9u2OfN6BuCi8r/KjUcfLpVHvB\n"
            + "SPT0kN8CAwEAAaNTMFEwHQYDVR0OBBYEFIYBYbyJzfOVcIGaySuuIcQjZqjhMB8G\n"
            + "A1UdIwQYMBaAFIYBYbyJzfOVcIGaySuuIcQjZqjhMA8GA1UdEwEB/wQFMAMBAf8w\n"
            + "DQYJKoZIhvcNAQELBQADgYEAjkDhbOdw64SQ2VLTt2WCwsa+TLJlzqJXsmDklSNb\n"
            + "sg7glkubgMDM9nbe1M7CZTxWHKuAu2yncCvjZDk1z1unkS0uVL074aolPUj7mvtu\n"
            + "GYTL4TiUU79zHLhBmNsebiLrnat4MGG4aEmylakQ89lZ9YeulYfVcwpXS4Dq9N3f\n"
            + "R1I=\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void digestsAndSignature() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtil.md5Hex("abc"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72",
                SecurityUtil.digestStream(new ByteArrayInputStream("abc".getBytes())));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("sign", "ignored");
        assertEquals(SecurityUtil.md5Hex("key" + "secret" + "123" + "a=1" + "b=2"),
                SecurityUtil.signParams("key", "secret", "123", params));
    }

    @Test
    public void xorAndCipherRoundTrips() {
        String encoded = SecurityUtil.xorEncode("Dark Clash", "k3y");
        assertEquals(40, encoded.length());
        assertEquals("Dark Clash", SecurityUtil.xorDecode(encoded, "k3y"));

        byte[] secret = SecurityUtil.encryptString("role=42&zone=3");
        assertEquals(14 + 10, secret.length);
        assertEquals("role=42&zone=3", SecurityUtil.decryptWithKeyB(secret));
    }

    @Test
    public void keysAndCertificateLoad() throws Exception {
        assertNotNull(KeyLoader.loadPublicKey("RSA",
                RuntimeEnvironment.getApplication().getAssets().open("ucgamesdk/config/public.key")));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PrivateKey key = generator.generateKeyPair().getPrivate();
        String pkcs8 = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        assertArrayEquals(key.getEncoded(),
                KeyLoader.loadPrivateKey("RSA", new ByteArrayInputStream(pkcs8.getBytes())).getEncoded());

        X509Certificate cert = (X509Certificate) KeyLoader.loadCertificate(new ByteArrayInputStream(CERT.getBytes()));
        assertTrue(cert.getSubjectX500Principal().getName().contains("darkclash-test"));
    }
}
