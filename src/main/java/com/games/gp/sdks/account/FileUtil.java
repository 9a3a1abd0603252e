/*
 * Static helpers for files: creating directories and files, copying, reading and writing text and
 * JSON, loading bitmaps, formatting sizes, and extracting zips from a path or from assets. It also
 * holds a reversible text encoding that shifts bytes by a key and spells each byte as two capital
 * letters. Copy and write helpers pass both streams to writeStream, which closes them. Most
 * methods log failures and return null, false or nothing instead of throwing; sureFileExists is
 * the exception, since it declares IOException.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {

	/**
	 * Missing parent directories are created too; a path that already exists, even as a plain
	 * file, is left as it is.
	 */
	public static void sureDirExists(String dirPath){
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	/**
	 * 确定文件夹是否存在
	 * @param dirPath
	 */
	public static void sureDirExists(Context mContext , String dirPath) {
		// When the new directory lies under the app's files directory, chmod is applied to the
		// whole files directory tree, not just to the new directory.
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
			if(mContext != null){
				String rootPath = mContext.getFilesDir().getAbsolutePath();
				if(dirPath.startsWith(rootPath)){
					File[] files = new File[]{new File(rootPath)};
					setPermission(files);
				}
			}
		}
	}
	
	/**
	 * Walks depth first: each entry is changed before its children are listed and handled.
	 */
	private static void setPermission(File[] files) {
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// Runs chmod once per file and directory, owner only, and waits for it to finish.
			String[] cmd = {"chmod", "700", f.getAbsolutePath()};
			try {
				Process p = Runtime.getRuntime().exec(cmd);
				p.waitFor();
				p.destroy();
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}

			if (f.isDirectory()) {
				File[] listFile = f.listFiles();
				setPermission(listFile);
			}
		}
	}
	
	/**
	 * 判断文件或者文件夹是否存在
	 * @param filePath
	 * @return
	 */
	public static boolean dirOrFileIsExists(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	/**
	 * 从下载链接获取文件名
	 * @param url
	 * @return
	 */
	public static String getFileNameFromDownloadUrl(String url){
		// Keeps the text after the last slash, so "dir/a.apk" gives "a.apk" and text without a
		// slash comes back whole. A trailing slash or a blank tail gives null.
		String name = url.substring(url.lastIndexOf("/") + 1);
		if(name.trim().equals("")){
			name = null;
		}
		return name;
	}
	
	
	/**
	 * 判断文件是否存在，如果不存在，就创建文件
	 * @param file
	 * @throws IOException
	 */
	public static void sureFileExists(File file) throws IOException{
		// createNewFile does not create parent directories; if the parent is missing, the
		// IOException goes to the caller.
		if (!file.exists()){
			file.createNewFile();
		}
	}
	
	/**
	 * The target is created when absent and truncated when present. writeStream closes both
	 * streams, and failures are only logged, so the caller gets no sign of them.
	 */
	public static void copyFile(String fileName, String fromFileDir,
			String toFileDir) {
		FileInputStream fis = null;
		try {
			File fromFile = new File(fromFileDir + "/" + fileName);
			File toFile = new File(toFileDir + "/" + fileName);
			fis = new FileInputStream(fromFile);
			if (!toFile.exists()) {
				toFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(toFile);
			writeStream(fis, fos);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			closeQuietly(fis);
		}
	}
	
	public static void copyFile(File fromFile, File toFile) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fromFile);
			if (!toFile.exists()) {
				toFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(toFile);
			writeStream(fis, fos);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			closeQuietly(fis);
		}
	}
	
	/**
	 * 从asset目录下复制文件到指定的路径下
	 * @param fileName 文件名
	 * @param toFileDir 目标路径
	 */
	public static void copyFileFromAssets(Context mContext,String fileName, String toFileDir) {
		// fileName serves both as the asset path and as the name of the target file inside
		// toFileDir; any existing target is overwritten.
		try {
			InputStream is = mContext.getResources().getAssets().open(fileName);
			sureDirExists(toFileDir);
			File file = new File(toFileDir + "/" + fileName);
			sureFileExists(file);
			FileOutputStream fos = new FileOutputStream(file);
			writeStream(is, fos);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	/**
	 * 读取json文件
	 * @param file
	 * @return
	 */
	public static JSONObject readJSONObject(File file){
		// Returns null when the file is missing or its text is not a JSON object; available() sets
		// the buffer size, and a single read fills it.
		JSONObject resJson = null;
		try{
			if(file.exists()){
		        FileInputStream fin = new FileInputStream(file);
		        int length = fin.available();
		        byte[] buffer = new byte[length];
		        fin.read(buffer);
		        String json = EncodingUtils.getString(buffer, "UTF-8"); 
		        fin.close();
		        if(json!=null){
		        	resJson = new JSONObject(json);
		        }
			}
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		
		return resJson;
	}
	public static JSONArray readJSONArray(File file){
		// Same steps as readJSONObject, but the text must hold a JSON array.
		JSONArray resJson = null;
		try{
			if(file.exists()){
		        FileInputStream fin = new FileInputStream(file);
		        int length = fin.available();
		        byte[] buffer = new byte[length];
		        fin.read(buffer);
		        String json = EncodingUtils.getString(buffer, "UTF-8"); 
		        fin.close();
		        if(json!=null){
		        	resJson = new JSONArray(json);
		        }
			}
		}catch(Exception e){
			Logger.printStackTrace(e);
		}
		
		return resJson;
	}
	
	public static String readFile(File file){
		// Returns null when the file does not exist; the content is decoded as UTF-8.
		String str = null;
		FileInputStream fin = null;
		try{
			if(file.exists()){
			    fin = new FileInputStream(file);
		        int length = fin.available();
		        byte[] buffer = new byte[length];
		        fin.read(buffer);
		        str = EncodingUtils.getString(buffer, "UTF-8"); 
			}
			
		}catch(Exception e){
			Logger.printStackTrace(e);
		}finally{
			closeQuietly(fin);
		}
		
		return str;
	}
	
	public static String read(InputStream inputStream) {
		return read(inputStream, "UTF-8");
	}
	
	/**
	 * Reads in 1024-character chunks and trims the result. On a read failure it returns the
	 * trimmed text gathered so far, and closing the reader also closes the given stream.
	 */
	public static String read(InputStream inputStream, String encoding) {
		InputStreamReader reader = null;
		StringBuffer strbuf = new StringBuffer();
		try {
			reader = new InputStreamReader(inputStream, encoding);
			char[] buf = new char[1024];
			int len = 0;
			while ((len = reader.read(buf)) != -1) {
				strbuf.append(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(reader);
		}
		return strbuf.toString().trim();
	}

	public static void writeJSONObject(String filePath, String fileName,
			JSONObject resJson) {
		try {
			// String.getBytes uses the platform default charset, while readJSONObject decodes as
			// UTF-8. The file is overwritten.
			sureDirExists(filePath);
			File file = new File(filePath + "/" + fileName);
			InputStream is = new ByteArrayInputStream(resJson.toString()
					.getBytes());
			FileOutputStream fos = new FileOutputStream(file);
			writeStream(is, fos);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public static void writeJSONArray(String filePath, String fileName,
			JSONArray jsonArray) {
		try {
			sureDirExists(filePath);
			File file = new File(filePath + "/" + fileName);
			InputStream is = new ByteArrayInputStream(jsonArray.toString()
					.getBytes());
			FileOutputStream fos = new FileOutputStream(file);
			writeStream(is, fos);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	
	/**
	 * Takes ownership of both streams and closes them in every case, so callers must not use
	 * either stream afterwards.
	 */
	private static void writeStream(InputStream is , OutputStream os){
		try{
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		}catch(Exception e){
			Logger.printStackTrace(e);
		}finally{
			closeQuietly(os);
			closeQuietly(is);
		}
	}

	/** Closes the stream when there is one, ignoring a failure to close. */
	private static void closeQuietly(Closeable c) {
		if (c != null)
			try {
				c.close();
			} catch (Exception e) {
			}
	}

	/**
	 * Returns null when the file cannot be decoded, and also after an OutOfMemoryError, which is
	 * caught here.
	 */
	public static Bitmap getBitmapFromFile(String path) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			b = null;
			System.gc();
		}
		return b;
	}

	public static BitmapDrawable getBitmapDrawableFromFile(Context mContext,File file) {
		BitmapDrawable bd = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// The cast throws if the file does not decode to a bitmap, and a null result throws on
			// the next line; both are caught, and the stream is closed below.
			bd = (BitmapDrawable)Drawable.createFromStream(fis, null);
			bd.setTargetDensity(getCurrentDensity(mContext));
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			closeQuietly(fis);
		}
		return bd;
	}
	
	/**
	 * Set from the first Context passed in and then kept for the rest of the process; -1 means not
	 * yet read.
	 */
	private static int densityDpi = -1;
	private static int getCurrentDensity(Context mContext) {
		if(densityDpi==-1){
			densityDpi = mContext.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
		}
		return densityDpi;
	}
	/**
	 * Uses 1024-based units with two decimals: 512 gives "512 B", 1536 gives "1.50 K", 1048576
	 * gives "1.00 M".
	 */
	public static String getFileSizeStr(long filesize){
		DecimalFormat df = new DecimalFormat("#.00");
		StringBuffer mstrbuf = new StringBuffer();
		if (filesize < 1024) {
			mstrbuf.append(filesize).append(" B");
		} else if (filesize < 1048576) {
			mstrbuf.append(df.format((double) filesize / 1024)).append(" K");
		} else if (filesize < 1073741824) {
			mstrbuf.append(df.format((double) filesize / 1048576))
					.append(" M");
		} else {
			mstrbuf.append(df.format((double) filesize / 1073741824))
					.append(" G");
		}
		return mstrbuf.toString();
	}

	/**
	 * Returns false only on an IOException; entries skipped by the destination check below do not
	 * change the result.
	 */
	@SuppressWarnings("unchecked")
	public static boolean Unzip(String zipFilename, String unzipPath) {
		boolean result = true;
		byte buf[] = new byte[4096];
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilename);
			// The trailing separator keeps a sibling such as "out2" from passing the prefix check
			// meant for "out".
			String destRoot = new File(unzipPath).getCanonicalPath() + File.separator;

			Enumeration enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				File file = new File(unzipPath
						+ File.separator + entry.getName());
				// 跳过会解压到目标目录之外的条目
				if (!file.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					File parentFile = file.getParentFile();
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}

					InputStream is = zipFile.getInputStream(entry);
					FileOutputStream fileOut = new FileOutputStream(
							file);
					int readedBytes = 0;
					try {
						// The loop stops when read returns -1 at the end of the entry; both
						// streams are closed even if a write throws.
						while ((readedBytes = is.read(buf)) > 0) {
							fileOut.write(buf, 0, readedBytes);
						}
					} finally {
						fileOut.close();
						is.close();
					}
				}
			}
		} catch (IOException e) {
			Logger.printStackTrace(e);
			result = false;
		} finally {
			closeQuietly(zipFile);
		}
		return result;
	}
	/**
	 * 从assets解压到指定目录
	 * 
	 * @param context
	 * @param ResourceName
	 *            assets中的文件名
	 * @param outputDirectory
	 *            目标目录
	 */
	public static void unZip(Context context, String ResourceName,
			String outputDirectory) {
		// Streams the asset's entries in order through one 1 MB buffer. Failures are logged and
		// not reported, so files written before a failure stay in place.
		ZipInputStream zipInputStream = null;
		try {
			File file = new File(outputDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}

			InputStream inputStream = context.getAssets().open(ResourceName);
			zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();

			byte[] buffer = new byte[1024 * 1024];
			int count = 0;
			while (zipEntry != null) {
				if (!zipEntry.isDirectory()) {

					File file1 = new File(outputDirectory + File.separator
							+ zipEntry.getName());

					if (!file1.getParentFile().exists()) {
						file1.getParentFile().mkdirs();
					}
					file1.createNewFile();

					FileOutputStream fileOutputStream = new FileOutputStream(
							file1);
					try {
						// The zip stream reports the end of each entry, so this loop copies
						// exactly the current entry.
						while ((count = zipInputStream.read(buffer)) > 0) {
							fileOutputStream.write(buffer, 0, count);
						}
					} finally {
						fileOutputStream.close();
					}
				} else {
					File file1 = new File(outputDirectory + File.separator
							+ zipEntry.getName());
					file1.mkdir();
				}
				zipEntry = zipInputStream.getNextEntry();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			closeQuietly(zipInputStream);
		}
	}
	
	/**
	 * A non-negative key encodes and a negative key decodes with the same magnitude. The key's
	 * base-3 digits, lowest first, give the shift for each byte, restarting from the key when they
	 * run out. Key 5 gives shifts 2, 1, 2, 1 and so on, and key 0 gives no shift. Encoding adds
	 * the shift and spells each byte as two letters; decoding reads the letters back and subtracts
	 * the shift.
	 */
	public static String readEncrypt(String str, int key_code) {
		if(TextUtils.isEmpty(str)){
			return "";
		}
		short lt = 1;
		int key = key_code;
		if (key < 0) {
			key *= -1;
			lt = -1;
		}
		int index;
		byte[] cbuf;
		if (lt == -1) {
			cbuf = toBytes(str);
		} else {
			cbuf = str.getBytes();
		}
		index = 0;
		for (int i = 0; i < cbuf.length; i++) {
			if (index == 0) {
				index = key;
			}
			int idx = index % 3;
			int eidx = cbuf[i];
			eidx += idx * lt;

			// Out-of-range sums wrap by 255 to stay within a byte, for example 127 + 2 = 129
			// becomes -126.
			if (eidx > 127) {
				eidx -= 255;
			} else if (eidx < -128) {
				eidx += 255;
			}
			cbuf[i] = (byte) eidx;
			index = index / 3;
		}
		String str1;
		if (lt == 1) {
			str1 = toHex(cbuf);
		} else {
			str1 = new String(cbuf);
		}
		return str1;
	}
	
	/**
	 * Turns each pair of letters into one byte; with an odd length the final letter is ignored.
	 */
	private static byte[] toBytes(String Hex) {
		byte[] B1 = new byte[Hex.length() / 2];
		String hexStr = "";
		byte b;
		for (int i = 0; i + 1 < Hex.length(); i += 2) {
			hexStr = Hex.substring(i, i + 2);
			b = toByte(hexStr);
			B1[i / 2] = b;
		}
		return B1;
	}
	
	/**
	 * Reverses toHex: "HL" gives 7 * 26 + 11 = 193, and 193 - 128 = 65.
	 */
	private static byte toByte(String Hex) {
		byte B1;
		int N =  (((int) Hex.charAt(0) - 65)*26
					  +  ((int) Hex.charAt(1) - 65));
		B1 = (byte) (N - 128);
		return B1;
	}
	
	/**
	 * Shifts the byte to 0..255, then writes it in base 26 with 'A' as zero: 65 gives N = 193,
	 * which becomes 'H' (193 / 26 = 7) and 'L' (193 % 26 = 11). The first letter is always between
	 * A and J.
	 */
	private static String toHex(byte B1) {

		int N = 0;
		String return_Str = "";
		N = ((int) B1) + 128;
		char c1 = (char) (N / 26 + 65);
		char c2 = (char) (N % 26 + 65);
		return_Str += c1;
		return_Str += c2;

		return return_Str;
	}

	private static String toHex(byte[] B1) {
		String return_Str = "";
		for (byte b : B1) {
			return_Str += toHex(b);
		}
		return return_Str;
	}
}
