/*
 * Creates directories and files under a base path, by default the external storage root, and
 * copies an InputStream into a new file there. Every path is built by plain concatenation onto
 * SDPATH, so callers pass names relative to it.
 */
package com.nordenex.mc.king.android.api.client;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownFileUtils {

	/**
	 * Ends with "/" so that relative names can be appended directly; a value given to the setter
	 * needs its own trailing slash.
	 */
	private String SDPATH;
	{
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	public String getSDPATH() {
		return SDPATH;
	}

	public void setSDPATH(String sDPATH) {
		SDPATH = sDPATH;
	}

	public File createSDFile(String fileName) {
		File f = new File(SDPATH + fileName);
		try {
			f.createNewFile();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return f;
	}

	public File createSDDir(String dirName) {
		File f = new File(SDPATH + dirName);
		// mkdir creates only the last level, so a missing parent leaves the directory absent; the
		// file write that follows then fails and writeSD returns null.
		f.mkdir();
		return f;
	}

	public boolean isExists(String fileName) {
		File f = new File(SDPATH + fileName);
		return f.exists();
	}

	/**
	 * Copies the stream in 4096-byte chunks and returns null if any step throws. The input stream
	 * is left open for the caller to close.
	 */
	public File writeSD(String path, String fileName, InputStream input) {
		OutputStream output = null;
		File file = null;
		try {
			createSDDir(path);
			file = createSDFile(path + "/" + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];// buffer 为buf块的组大小，每次最多从流中保存4096个字节的内容
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);// 将读到的数据写入File文件
			}
		} catch (Exception e) {
			e.printStackTrace();
			file = null;// 写入失败：不把残缺的文件当作下载结果
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}

		}

		return file;
	}

}
