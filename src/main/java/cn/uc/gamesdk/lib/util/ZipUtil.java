/*
 * Converts text to and from a gzip stream that CodecUtil encodes as a string, so uncompress undoes
 * compress; each method logs and returns null if a step throws.
 */
package cn.uc.gamesdk.lib.util;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.log.SdkLogger;
import cn.uc.gamesdk.lib.util.security.CodecUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 日志内容压缩加密解密工具类
 */
public class ZipUtil {

	private static final String LOG_TAG = "ZipUtil";

	// 压缩
	public static String compress(String str) {
		// Blank input, as judged by StringUtil.isBlank, is returned unchanged without being
		// compressed.
		if (!StringUtil.isBlank(str)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			try {
				GZIPOutputStream zout = new GZIPOutputStream(out);
				// Uses the platform default charset, as out.toString does when decoding, so both
				// ends need the same default.
				zout.write(str.getBytes());
				// Closing finishes the gzip stream and writes its trailer, so it must come before
				// reading out's bytes.
				zout.close();

				str = CodecUtil.encode(out.toByteArray());

				out.close();
			} catch (IOException e) {
				SdkLogger.logErrorDetail(LOG_TAG, "compress", "io", "日志文件压缩加密过程中出错", e, 3, CommonConst.MVE);
				str = null;
			}
		}

		return str;
	}

	// 解压缩，失败时返回null
	public static String uncompress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			ByteArrayInputStream in = new ByteArrayInputStream(CodecUtil.decode(str));
			GZIPInputStream zin = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int offset = -1;
			// Reads until read returns -1 at end of stream.
			while ((offset = zin.read(buffer)) >= 0) {
				out.write(buffer, 0, offset);
			}
			str = out.toString();
		} catch (Exception e) {
			// The failing input string itself is logged.
			SdkLogger.logErrorDetail(LOG_TAG, "uncompress", "resource", str, null, 2, CommonConst.MVE);
			str = null;
		}
		return str;
	}
}
