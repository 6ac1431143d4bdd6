/*
 * Recursive file helpers: deleteFile empties a directory's contents before removing it, and
 * copyFile mirrors a directory tree while overwriting existing files.
 */
package cn.sharesdk.integhelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** 文件操作工具类 */
public class Utils {
	
	/** 删除文件，如果是目录，则连同其中的所有内容一起删除 */
	public static void deleteFile(File file) {
		// listFiles gives null for a plain file, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Children go first because File.delete fails on a non-empty directory.
		file.delete();
	}
	
	/** 
	 * 复制文件到目标路径并覆盖；如果是目录，则把其中的内容递归复制到目标目录中（目录不存在时创建）<br>
	 * 源文件不存在时不复制任何内容
	 */
	public static void copyFile(File src, File dst) {
		if (src.isDirectory()) {
			dst.mkdirs();
			for (File child : src.listFiles()) {
				copyFile(child, new File(dst, child.getName()));
			}
		} else if (src.exists()) {
			try {
				Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (Throwable t) {
				// Copy failures come out unchecked, so callers need no throws clause.
				throw new RuntimeException(t);
			}
		}
	}
	
}
