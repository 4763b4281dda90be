/*
 * Creates an empty file inside a subfolder of the photo folder, making missing parent folders
 * first.
 */
package com.jaldalia.cw.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	/**
	 * 在ConstantUtil.PHOTO_PATH_DIR下的dir目录中创建文件
	 */
	public File createFileInSDCard(String fileName, String dir) throws IOException {
		// dir is joined to the base path with no separator, so it should begin with a slash.
		File file = new File(ConstantUtil.PHOTO_PATH_DIR + dir, fileName);
		file.getParentFile().mkdirs();
		// An existing file is left as it is, and the false result is ignored.
		file.createNewFile();
		return file;
	}
}
