package cn.uc.gamesdk.lib.util.security.key;

import cn.uc.crypto.KeyLoader;
import cn.uc.crypto.SecurityUtil;
import cn.uc.gamesdk.lib.checksum.ChecksumStore;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.AssetsProvider;
import cn.uc.gamesdk.lib.util.IoUtil;
import cn.uc.sdk.common.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * SDK公钥的安全校验：公钥从assets释放到 files/ucgamesdk/key/public.key，
 * 能以RSA公钥载入且md5与ChecksumStore中 public.key 的指纹一致时视为已校验
 */
public class PublicKeyVerifier {
    private static final String TAG = "PublicKeyVerifier";
    private static final String KEY_NAME = "public.key";
    private static final String KEY_ASSET = "ucgamesdk/config/" + KEY_NAME;
    private static PublicKeyVerifier instance = null;
    private boolean verified = false;

    public static synchronized PublicKeyVerifier getInstance() {
        if (instance == null) {
            instance = new PublicKeyVerifier();
        }
        return instance;
    }

    public boolean isVerified() {
        return verified;
    }

    public synchronized boolean verify() {
        File keyFile = new File(AppContext.getContext().getFilesDir(), "ucgamesdk" + File.separator + "key"
                + File.separator + KEY_NAME);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (!keyFile.exists()) {
                keyFile.getParentFile().mkdirs();
                in = AssetsProvider.openAsset(KEY_ASSET);
                out = new FileOutputStream(keyFile);
                out.write(IoUtil.readFully(in));
                out.close();
                in.close();
            }
            in = new FileInputStream(keyFile);
            KeyLoader.loadPublicKey("RSA", in);
            String expected = ChecksumStore.getInstance().getChecksum(KEY_NAME);
            verified = expected != null && expected.equals(SecurityUtil.fileMd5(keyFile.getPath()));
        } catch (Exception e) {
            SdkLogger.logWarn(TAG, "verify", "公钥载入失败", e);
            verified = false;
        } finally {
            IoUtil.closeQuietly(in);
            IoUtil.closeQuietly(out);
        }
        return verified;
    }
}
