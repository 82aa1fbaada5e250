/*
 * Finds a cache folder on mounted external storage, creates it if it is absent, and records the
 * storage's free space in kilobytes. refreshAvailableSize is the public entry point. It fills
 * cacheDir and externalRoot on its first mounted call, so getCacheDir returns null until storage
 * has been mounted during such a call. The delete helpers walk a folder recursively and remove its
 * files before the folders that hold them.
 */
package com.pingan.jkframe.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class CacheDirManager {

	private static String cacheDir;

	/**
	 * Read only while cacheDir is still null, so a name set through setCacheDirName takes effect
	 * only if it is set before the path is first built. It ends with a slash and is appended
	 * directly to externalRoot.
	 */
	private static String cacheDirName = ".jkframe_cache/";

	private static String externalRoot;

	/**
	 * 当前存储卡剩余空间的大小,单位K
	 */
	private static long availableSize;

	private static void initCacheDir() {
		String state = Environment.getExternalStorageState();

		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		File dir = Environment.getExternalStorageDirectory();
		// Rebuilds the root as parent, separator, name and separator, so it always ends in a
		// separator: parent "/storage" with name "sdcard" gives "/storage/sdcard/".
		externalRoot = dir.getParent() + File.separator + dir.getName()
				+ File.separator;
		cacheDir = externalRoot + cacheDirName;
		File fCacheDir = new File(cacheDir);
		if (!fCacheDir.exists()) {
			fCacheDir.mkdirs();
		}

	}

	/**
	 * 删除文件
	 */
	private static void deleteFile(String path) {
		// 检查文件名
		if (path == null)
			return;
		if (!(new File(path)).exists())
			// 不存在则返回
			return;
		// 获取文件对象
		File f = new File(path);
		// 如果是文件则删除
		if (f.isFile()) {
			f.delete();
		}
	}

	/**
	 * 删除文件夹
	 */
	private static void deleteDirectory(String path) {
		// Any failure while clearing or deleting is swallowed, so callers get no signal that the
		// folder is still there.
		try {
			clearDirectory(path);
			String file_path = path.toString();
			File myFilePath = new File(file_path);
			myFilePath.delete();
		} catch (Exception err) {
			return;
		}
	}

	private static void clearDirectory(String mFilePath) { // 清空文件夹
		// 检查文件名
		if (mFilePath == null)
			return;
		if (!(new File(mFilePath)).exists())
			return;

		// 获取文件对象
		File f = new File(mFilePath);
		// 如果是目录的话，继续遍历,如果不是直接跳出-不作任何操作
		if (!f.isDirectory())
			return;

		// 获取文件列表
		String[] fileList = f.list();
		// Each child path is the given path plus the entry name, with a separator added only when
		// the path lacks one. The recursive calls below join with "/" instead.
		for (int i = 0; i < fileList.length; i++) {
			File subFile;
			if (mFilePath.endsWith(File.separator)) {
				subFile = new File(mFilePath + fileList[i]);
			} else {
				subFile = new File(mFilePath + File.separator + fileList[i]);
			}
			// 如果是文件，则执行删除
			if (subFile.isFile())
				subFile.delete();
			if (subFile.isDirectory()) { // 如果是文件夹
				clearDirectory(mFilePath + "/" + fileList[i]); // 递归清空子文件夹
				deleteDirectory(mFilePath + "/" + fileList[i]);
			}

		}
	}

	public static final String getCacheDir() {
		return cacheDir;
	}

	public static final long getAvailableSize() {
		return availableSize;
	}

	private static String getExternalRoot() {
		return externalRoot;
	}

	public static final boolean refreshAvailableSize() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Only the first mounted call builds the path. Later calls keep it even if
			// cacheDirName has changed since.
			if (cacheDir == null) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File dir = Environment.getExternalStorageDirectory();
					externalRoot = dir.getParent() + File.separator
							+ dir.getName() + File.separator;
					cacheDir = externalRoot + cacheDirName;
					File fCacheDir = new File(cacheDir);
					if (!fCacheDir.exists()) {
						fCacheDir.mkdirs();
					}
				}
			}
			// 取得sdcard文件路径
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free bytes are available blocks times block size, then divided by 1024. For example,
			// 1000 free blocks of 4096 bytes give 4096000 bytes, stored as 4000 K.
			availableSize = availableBlocks * blockSize / 1024;// K
			return true;
		} else {
			// Unmounted storage reports zero free space and false. Any cacheDir built by an
			// earlier call is left in place.
			availableSize = 0;
			return false;
		}
	}

	public static final void setCacheDirName(String cacheDirName) {
		CacheDirManager.cacheDirName = cacheDirName;
	}

}
