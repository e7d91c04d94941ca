package com.galrevan.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with an 8-byte key, as Base64 text: the encoding the server expects
 * for passwd and sign.
 */
public class DES {

	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE, encryptKey).doFinal(encryptString.getBytes("UTF-8"));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decryptDES(String decryptString, String decryptKey) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE, decryptKey).doFinal(Base64.decode(decryptString, Base64.DEFAULT));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
