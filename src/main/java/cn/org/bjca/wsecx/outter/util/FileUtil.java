/*
 * File helpers. isExist is true only for an existing regular file, not for a directory.
 * getBytesByFile reads the whole file through a 4096-byte buffer and returns null on any
 * IOException, including a missing file.
 */
package cn.org.bjca.wsecx.outter.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	public static boolean isExist(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * @return 文件内容，读取失败时为 null
	 */
	public static byte[] getBytesByFile(String path) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is closed in finally on both paths; an error while closing is dropped so
			// the result or null still returns.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
