/*
 * Static helpers for file and archive I/O: reading files and streams as UTF-8 text, reading and
 * writing JSON documents, extracting zips from a path or an asset, and a reversible text encoding
 * built from readEncrypt, toHex, toBytes and toByte that DataCenter uses to decode its config
 * asset. Most methods catch their own exceptions, print or log them and return null, false or
 * partial results instead of throwing. Both extractors pass each entry's target through
 * isInsideDir before writing it.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {
	public static void sureDirExists(String file) {
		File destDir = new File(file);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}
	/**
	 * Returns the text after the last '/'. With no slash the whole string is returned; "dir/b.zip"
	 * gives "b.zip", and "dir/" gives null.
	 */
	public static String getFileNameFromDownloadUrl(String downloadUrl) {
		String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		if (fileName.trim().equals("")){
			fileName = null;
		}
		return fileName;
	}

	public static String readFile(File f) {
		String str = "";
		FileInputStream fis = null;
		try {
			if (!f.exists()) {
				return null;
			}
			fis = new FileInputStream(f);
			// The buffer is sized by available() and filled by one read call; a missing file or
			// any exception gives null.
			int len = fis.available();
			byte[] buff = new byte[len];
			fis.read(buff);
			str = new String(buff, "UTF-8");
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (Exception e2) {
			}
		}
		return str;
	}

	public static String read(InputStream is) {
		return read(is, "UTF-8");
	}

	/**
	 * Reads 1024-char chunks until end of stream and trims the result; on error the text read so
	 * far is returned, and closing the reader also closes input.
	 */
	public static String read(InputStream input, String charsetName) {

		StringBuffer buffer = new StringBuffer();
		InputStreamReader isr = null;

		try {

			isr = new InputStreamReader(input, charsetName);

			int read;

			char[] data = new char[1024];

			while ((read = isr.read(data)) != -1) {
				buffer.append(data, 0, read);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != isr) {
					isr.close();
				}
			} catch (Exception e2) {
			}
		}

		return buffer.toString().trim();
	}

	/**
	 * Returns true once every entry is processed, including skipped ones, and false on any
	 * IOException.
	 */
	public static boolean Unzip(String zipFile, String location) {
		int size;
		int BUFFER_SIZE = 1024 * 4;
		File f = null;
		ZipFile zf = null;
		FileOutputStream fout = null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			zf = new ZipFile(zipFile);
			Enumeration<?> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String path = location + File.separator + entry.getName();
				f = new File(path);
				// Entries whose canonical path falls outside location, such as "../x", are skipped
				// without error.
				if (!isInsideDir(new File(location + File.separator), f)) {
					continue;
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				} else {
					File parentDir = f.getParentFile();
					// Parent directories are made here because an archive may list a file before
					// its directory entry, or omit the directory entry.
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}
				}
				InputStream zin = zf.getInputStream(entry);
				fout = new FileOutputStream(f);
				// Any IOException aborts the rest of the archive and returns false; closing the zip
				// file also closes the failing entry's stream.
				while ((size = zin.read(buffer)) > 0) {
					fout.write(buffer, 0, size);
				}
				fout.close();
				zin.close();
			}
			zf.close();
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		} finally {
			try {
				if (null != fout) {
					fout.close();
				}
				if (null != zf) {
					zf.close();
				}
			} catch (Exception e2) {
			}
		}
		return true;
	}

	/**
	 * Extracts an asset archive through a stream with a 1 MB buffer; it reports nothing to the
	 * caller, and an error logs and drops the remaining entries.
	 */
	public static void unZip(Context ctx,String fileName, String targetDir) {
		ZipInputStream zin = null;
		FileOutputStream fos = null;
		try {
			File file = new File(targetDir);
			if(!file.exists()){
				file.mkdirs();
			}
			InputStream is = ctx.getAssets().open(fileName);
			zin = new ZipInputStream(is);
			ZipEntry entry = zin.getNextEntry();
			byte[] bb = new byte[1024*1024];
			File baseDir = new File(targetDir + File.separator);
			while (entry != null) {
				if (!isInsideDir(baseDir, new File(targetDir + File.separator + entry.getName()))) {
					entry = zin.getNextEntry();
					continue;
				}
				if (!entry.isDirectory()) {
					File f = new File(targetDir + File.separator + entry.getName());
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					f.createNewFile();
					fos = new FileOutputStream(f);
					int len = 0;
					while ((len = zin.read(bb)) > 0) {
						fos.write(bb,0,len);
					}
					fos.close();
				} else {
					// mkdir creates only the last level; deeper missing parents are created when
					// the first file beneath them is written.
					new File(targetDir + File.separator + entry.getName()).mkdir();
				}
				entry = zin.getNextEntry();
			}
			zin.close();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			try {
				if (null != fos) {
					fos.close();
				}
				if (null != zin) {
					zin.close();
				}
			} catch (Exception e2) {
			}
		}
	}
	/**
	 * Canonical paths resolve ".." and symbolic links; appending the separator keeps "/out2" from
	 * counting as inside "/out", while the directory itself counts as inside.
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		String path = f.getCanonicalPath();
		if (path.equals(base)) {
			return true;
		}
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * A positive key encodes: each byte of str is raised by the next base-3 digit of key, lowest
	 * first, restarting when the digits run out, and the result is written as letter pairs. A
	 * negative key decodes letter pairs with the same digits subtracted. With key 5 the digits are
	 * 2,1,2,1…, so 'A' (65) becomes 67, written "HN", and decoding "HN" with -5 gives 67-2 = 65. A
	 * key of 0 shifts nothing, and empty input gives "".
	 */
	public static String readEncrypt(String str,int key) {
		if(TextUtils.isEmpty(str)){
			return "";
		}

		int kt = 1;
		if(key < 0){
			key *= -1;
			kt = -1;
		}
		byte[] bs2 = null;

		if(kt == -1){
			bs2 = toBytes(str);
		}else{
			// Encoding uses the platform default charset, and decoding builds the String with it
			// too.
			bs2 = str.getBytes();
		}
		int kk = 0;
		for(int i=0;i<bs2.length;i++) {
			if(kk == 0){
				kk = key;
			}
			int ks = kk%3;
			int mi = (bs2[i] +ks*kt);
			// Out-of-range sums wrap by 255: 127 plus 2 gives 129, stored as -126.
			if(mi > 127){
				mi -= 255;
			}else if(mi < -1*(1<<7)){
				mi += 255;
			}
			bs2[i] = (byte) mi;
			kk = kk/3;
		}
		if(kt == 1){
			return toHex(bs2);
		}
		return new String(bs2);
	}

	private static byte[] toBytes(String str){
		// Consumes two characters per byte; an odd trailing character is ignored, so "HNA" gives
		// one byte.
		byte[] bs = new byte[str.length()/2];
		int sz = 0;
		for(int i=0,j=0;j+1<str.length();){
			j = i + 2;
			String t = str.substring(i, j);
			bs[sz] = toByte(t);
			sz++;
			i=j;
		}
		return bs;
	}
	private static byte toByte(String str){
		// Maps a pair of letters 'A'..'Z' to 0..675, then subtracts 128; for pairs written by
		// toHex this restores the original byte.
		return (byte) (((str.charAt(0) -65) * 26 + (str.charAt(1) -65))- (1<<7));
	}
	private static String toHex(byte c){
		// Shifts the byte into 0..255; the first letter is t/26 and the second t%26, so 67 gives
		// t=195, 'H' (7) and 'N' (13).
		int t = c + 128;
		char c1 = (char) (t / 26 + 65);
		char c2 = (char) (t % 26 + 65);
		return c1+""+c2;
	}
	private static String toHex(byte[] ch) {
		String str = "";
		for (byte c : ch) {
			str += toHex(c);
		}
		return str;
	}

	/**
	 * Returns null when the file is missing or its content is not a JSON object; readJSONArray
	 * follows the same rule for arrays.
	 */
	public static JSONObject readJSONObject(File file){
		JSONObject js = null;
		FileInputStream fis = null;
		try{
			if(!file.exists()){
				return js;
			}
			fis = new FileInputStream(file);
			int len = fis.available();
			byte[] buff = new byte[len];
			fis.read(buff);
			String res = new String(buff, "UTF-8");
			fis.close();
			js = new JSONObject(res);
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (Exception e2) {
			}
		}
		return js;
	}

	public static JSONArray readJSONArray(File file){
		JSONArray js = null;
		FileInputStream fis = null;
		try{
			if(!file.exists()){
				return js;
			}
			fis = new FileInputStream(file);
			int len = fis.available();
			byte[] buff = new byte[len];
			fis.read(buff);
			String res = new String(buff, "UTF-8");
			Logger.i("jsonStr:"+res);
			fis.close();
			js = new JSONArray(res);
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (Exception e2) {
			}
		}
		return js;
	}

	/**
	 * Overwrites the file with toString() bytes in the default charset after creating the parent
	 * directories; writeStream closes both streams.
	 */
	public static void writeJSONObject(String filePath, JSONObject resJson) {
		try {
			File f = new File(filePath);
			sureDirExists(f.getParent());
			InputStream is = new ByteArrayInputStream(resJson.toString()
					.getBytes());
			OutputStream os = new FileOutputStream(f);
			writeStream(is, os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void writeJSONArray(String filePath, JSONArray resJson) {
		try {
			File f = new File(filePath);
			sureDirExists(f.getParent());
			InputStream is = new ByteArrayInputStream(resJson.toString()
					.getBytes());
			OutputStream os = new FileOutputStream(f);
			writeStream(is, os);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static void writeStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			int len = -1;
			while ((len = is.read(bytes)) != -1) {
				os.write(bytes, 0, len);
			}
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites instead of appending and returns null in every case; failures are swallowed.
	 */
	public static String writeFile(File file, String data) {
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fw = new FileWriter(file, false);
			bw = new BufferedWriter(fw);
			bw.write(data);
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
