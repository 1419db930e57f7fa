/*
 * Wraps DES encryption and decryption with a key taken from the bytes of a string, plus Base64
 * helpers. encrypt and decrypt chain the byte-level cipher with Base64 so callers work with text.
 * Both directions build a fresh key and Cipher on every call, with no state beyond the key bytes.
 */
package com.games.gp.sdks.account;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DES {
	
	private byte[] desKey;

	public DES(String key) {
		// DESKeySpec uses the first 8 bytes of this array and throws if it has fewer than 8.
		desKey = key.getBytes();
	}
	
	/**
	 * 加密
	 * 
	 * @param src
	 *            为待加密的内容
	 * @return
	 * @throws Exception
	 */
	public byte[] desEncrypt(byte[] src) throws Exception {
		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();

		// 从原始密匙数据创建一个DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(desKey);

		// 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// The key is rebuilt identically in both directions, so a value decrypts only with an
		// instance made from the same key string.
		SecretKey key = keyFactory.generateSecret(dks);

		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);

		// 现在，获取数据并加密成功
		return cipher.doFinal(src);
	}

	/**
	 * 解密
	 * 
	 * @param src
	 *            加密的数据
	 * @return
	 * @throws Exception
	 */
	public byte[] desDecrypt(byte[] src) throws Exception {
		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();

		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(desKey);

		// 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// Decryption asks for the same "DES" transformation as encryption, so the provider's
		// default mode and padding match on both sides.
		SecretKey key = keyFactory.generateSecret(dks);

		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, key, sr);

		// 正式执行解密操作
		return cipher.doFinal(src);
	}

	public String encrypt(String data) throws Exception {
		// The string is turned into bytes with the platform default charset, and decrypt converts
		// back with the same charset.
		return base64Encode(desEncrypt(data.getBytes()));
	}

	public String decrypt(String data) throws Exception {
		byte[] out = base64Decode(data);
		return new String(desDecrypt(out));
	}
	
	public static String base64Encode(byte[] input) {
		if(input == null) return null;
		// Base64.DEFAULT wraps lines and appends a newline, and base64Decode accepts that same
		// format.
		byte[] out = Base64.encode(input, Base64.DEFAULT);
		return new String(out);
	}
	
	public static byte[] base64Decode(String input) throws IOException {
		if(input == null) return null;
		return Base64.decode(input, Base64.DEFAULT);
	}
}
