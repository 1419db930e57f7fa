/*
 * Text scrambling helpers: an XOR cipher keyed by an MD5 digest of a key string, and a DES
 * encryption wrapper built on DES.
 */
package com.games.gp.sdks.account;

import android.util.Base64;

public class EncryptUtil {

	/**
	 * 通用加密
	 */
	public static String passport_key(String txt, String encrypt_key) {
		// Each character is XORed with the digest cyclically: with a digest of length n, character
		// i uses digest index i mod n. The output has the same length as the input, and running it
		// again with the same key restores the original text.
		encrypt_key = MD5Util.getMD5String(encrypt_key);
	
		String tmp = "";
		int i = 0, j = 0, k = 0;
		for ( i = 0; i < txt.length(); i++) {

			if (k == encrypt_key.length())
				k = 0;
			j = txt.charAt(i);
			tmp = tmp + String.valueOf((char) (j ^ encrypt_key.charAt(k)));
			k++;
		}
		return tmp;
	}
	/**
	 * 通用解密方法
	 */

	public static String passport_decrypt(String txt, String key) {
		
		txt = new String(Base64.decode(txt, Base64.DEFAULT));		
		key = MD5Util.getMD5String(key);
		 
		return txt.replaceAll(key, "");
	}
	
	 /**
	  * Encrypts with a DES instance built from the fixed key string and returns null when
	  * encryption throws.
	  */
	 public static String encrypt(String str)  {
	        DES des = new DES("YOUR_DES_KEY");
	        try {
	            return des.encrypt(str);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }

	        return null;
	    }
}
