/*
 * Provides rename, delete and copy by path, and renameFile relies on the other two: it clears any
 * existing target with deleteFile and falls back to copyFile if a direct rename fails. Errors are
 * printed rather than thrown, so callers learn of failure only from deleteFile's return value or
 * by checking the files.
 */
package net.nordetec.tule.util;

import android.text.TextUtils;

import com.inmovation.tools.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileUtil {

	static final String TAG = FileUtil.class.getSimpleName();
	/**
	 * 文件重命名
	 */
	public static final void renameFile(String pOldFilePath, String pNewFilePath) {
		if (pOldFilePath.equals(pNewFilePath)) {
			LogUtil.d(TAG, "新文件名和旧文件名相同...");
			return;
		}
		// When the old file does not exist, nothing is changed.
		File oldfile = new File(pOldFilePath);
		File newfile = new File(pNewFilePath);

		if (oldfile.exists()) {// 若新文件名已存在，则先删除该文件
			if (newfile.exists()) {
				deleteFile(pNewFilePath);
			}
			boolean isSuccess = oldfile.renameTo(newfile);
			// renameTo can fail, e.g. across file systems, so the fallback is to copy and then
			// delete the source only when the copy has its full length.
			if (!isSuccess) {
				copyFile(pOldFilePath, pNewFilePath);
				if (newfile.exists() && newfile.length() == oldfile.length()) {
					deleteFile(pOldFilePath);
				}
			}
			
		}
	}

	/**
	 * 删除文件
	 */
	public static final boolean deleteFile(String pFilePath) {
		// Returns false for a null or empty path, a missing file, or an exception; otherwise it
		// returns the result of delete.
		if (TextUtils.isEmpty(pFilePath)) {
			return false;
		}

		File file = new File(pFilePath);
		try {
			if (file.exists())
				return file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 拷贝文件
	 */
	public static final void copyFile(String pOldFilePath, String pNewFilePath) {

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(new File(pOldFilePath));
			fos = new FileOutputStream(new File(pNewFilePath));
			// Copies in 1024-byte chunks until read returns -1; a failure midway leaves a partial
			// target file.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (fos != null) {
					fos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
