/*
 * Reads a whole stream into a UTF-8 string and closes it even when reading fails; the close helper
 * only prints a close failure.
 */
package com.nordenex.mc.king.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流处理
 */
public class StreamUtil {

	// 读出全部内容（UTF-8 文本）
	public static String readData(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		// Decoding after all chunks are gathered keeps a multi-byte character that was split
		// across two 1024-byte reads intact.
		return bos.toString("UTF-8");
	}

	// 关闭流（图片已解码完时）
	public static void close(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
