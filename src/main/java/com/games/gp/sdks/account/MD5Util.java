/*
 * MD5 helpers. Strings are hashed through Tools.MD5. Files are read here in 8 KB chunks into a
 * MessageDigest, and the digest is turned into hex by Tools.getMd5.
 */
package com.games.gp.sdks.account;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	public static String getMD5String(String s) {
		return Tools.MD5(s);
	}

	/**
	 * Lowercase hex MD5 of the file's bytes; a missing file throws FileNotFoundException.
	 */
	public static String getFileMD5String(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this wrapping only satisfies the checked
			// exception.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at the end of the stream, which the > 0 test also stops on.
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return Tools.getMd5(md.digest());
	}
}
