/*
 * Measures and empties the app's cache directories. getCacheSize adds up the internal cache and,
 * when external storage is mounted, the external cache, using the recursive getFileSize. It then
 * turns the byte total into a short label with formatSize. clearCache runs the same two
 * directories through the recursive deleteFile and then resets the given label.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;

/**
 * Description:缓存 工具类
 */
public class CacheUtils {

	/***
	 * 获取当前app的缓存大小
	 * @return String
	 */
	public static String getCacheSize(Context context) {
		long fileSize = 0;
		//data/data/包名  内部存储
		File filesDir = context.getCacheDir();
		fileSize += getFileSize(filesDir);
		//SDCard/Android/data/包名/cache/ sd卡存储
		//判断是否挂载
		String state = Environment.getExternalStorageState();
		// The external cache is counted only when the storage state is mounted; otherwise the
		// total covers the internal cache alone.
		if(state.equals(Environment.MEDIA_MOUNTED)){//挂载状态
			File filesDir2 = context.getExternalCacheDir();
			fileSize += getFileSize(filesDir2);
		}
		return formatSize(fileSize);
	}

	/**
	 * 清除应用缓存数据
	 * @return void
	 */
	public static void clearCache(Context context, TextView tv_cache_size) {
        //内部存储缓存
		File cacheDir = context.getCacheDir();
		deleteFile(cacheDir);

		//判断是否挂载
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			//sd卡缓存
			File externalCacheDir = context.getExternalCacheDir();
			deleteFile(externalCacheDir);
			tv_cache_size.setText("0K");
		}

	}

	/***
	 *
	 * 递归删除该文件夹下的所有子文件及文件夹
	 * @param file 要删除的文件夹
	 * @return boolean
	 */
	private static boolean deleteFile(File file) {
		if (file != null && file.isDirectory()) {//是一个目录
			String[] children = file.list();
			// Children are removed depth-first. The first failure stops the walk and returns
			// false, which leaves the remaining entries and the parent directory in place.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteFile(new File(file, children[i]));
				//递归删除目录中的子目录下
				if (!success) {
					return false;
				}
			}
		}
		//目录此时为空，可以删除
		return file.delete();
	}


	/**
	 * 获取目录文件大小
	 * @return long
	 */
	public static long getFileSize(File dir) {
		long size = 0;
		try {
			File[] files = dir.listFiles();
			// Any exception during the walk, such as a null array from listFiles, is caught and
			// printed, and the size counted so far is returned.
			for (int i=0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					size += getFileSize(files[i]);
				} else {
					size += files[i].length();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return size;
	}

	public static String formatSize(double size) {
		double kiloByte = size/1024;
		// Units step by 1024, and anything under 1024 bytes yields "0K". Example: 1536 bytes gives
		// kiloByte 1.5 and megaByte below 1, so the result is "1.50K".
		if(kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte/1024;
		if(megaByte < 1) {
			// Building the BigDecimal from Double.toString rounds the printed decimal digits
			// rather than the exact binary value of the double.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "K";
		}

		double gigaByte = megaByte/1024;
		if(gigaByte < 1) {
			BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "M";
		}

		double teraBytes = gigaByte/1024;
		if(teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString() + "TB";
	}
}
