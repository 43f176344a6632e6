package com.evravan.base.security;

import com.evravan.base.constants.BaseConstants;
import com.evravan.base.exception.BaseException;
import com.evravan.base.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @name StringEncrypter
 * @description Reversible encryption of stored secrets (passwords, keys, lock codes). AES-256 in
 *              CBC mode with PKCS5 padding; the AES key is the SHA-256 digest of the key text
 *              (BaseConstants.SERIAL_NUMBER unless another key is given), and a 16-byte IV is put
 *              before the cipher text. The IV is drawn from the text itself (HMAC-SHA256 of it under
 *              the key), so the same plain text and key always give the same string: the SVN and Git
 *              connections find a duplicate by comparing stored encrypted passwords. Text is UTF-8
 *              and the result is Base64.
 */
public class StringEncrypter {

	private static final String CLASS_NAME = "StringEncrypter";
	/**
	 * CBC needs an IV one AES block long, which is IV_LENGTH.
	 */
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private StringEncrypter() {
	}

	/** Encrypts with the node's serial number as key; null gives null. */
	public static String encrypt(String plainText) throws BaseException {
		try {
			if (plainText == null) {
				return null;
			}
			return Base64.getEncoder()
					.encodeToString(encryptBytes(plainText.getBytes(StandardCharsets.UTF_8), defaultKey()));
		} catch (BaseException baseException) {
			throw baseException;
		} catch (Exception exception) {
			throw new BaseException(CLASS_NAME, "encrypt", exception.getMessage(), exception);
		}
	}

	/** Decrypts what encrypt(String) gave; null gives null. */
	public static String decrypt(String cipherText) throws BaseException {
		// defaultKey runs before the null check, so without a serial number even decrypt(null)
		// throws. encrypt(null) returns null first.
		return decrypt(cipherText, defaultKey());
	}

	/**
	 * Decrypts with the given key; the text must have been encrypted with the same key. A wrong key
	 * or a text that is not an encrypted value throws. Null gives null.
	 */
	public static String decrypt(String cipherText, String key) throws BaseException {
		try {
			if (cipherText == null) {
				return null;
			}
			// trim drops surrounding whitespace and newlines. Line breaks inside the text still
			// fail the basic Base64 decoder.
			return new String(decryptBytes(Base64.getDecoder().decode(cipherText.trim()), key),
					StandardCharsets.UTF_8);
		} catch (Exception exception) {
			throw new BaseException(CLASS_NAME, "decrypt", "Cannot decrypt the value: " + exception.getMessage(),
					exception);
		}
	}

	/** IV followed by the AES cipher text of the data; also used by ObjectUtils. */
	static byte[] encryptBytes(byte[] data, String key) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		byte[] cipherBytes = null;
		byte[] result = null;
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// secretKey runs first, so an empty key is refused before it could reach the HMAC key
		// spec.
		SecretKeySpec aesKey = secretKey(key);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		// The first 16 of the 32 HMAC bytes become the IV. Equal data and key always give equal
		// output.
		System.arraycopy(mac.doFinal(data), 0, iv, 0, IV_LENGTH);
		cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
		cipherBytes = cipher.doFinal(data);
		// copyOf keeps the IV in bytes 0-15 and makes room for the cipher text. Example: 5 plain
		// bytes give 16 + 16 = 32 bytes, which is 44 Base64 characters.
		result = Arrays.copyOf(iv, IV_LENGTH + cipherBytes.length);
		System.arraycopy(cipherBytes, 0, result, IV_LENGTH, cipherBytes.length);
		return result;
	}

	/** The inverse of encryptBytes. */
	static byte[] decryptBytes(byte[] data, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// A real value is at least 32 bytes, the IV plus one padded block. Anything of 16 bytes or
		// fewer holds no cipher text.
		if (data.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Encrypted data too short");
		}
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}

	private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
		if (StringUtils.isNullOrEmpty(key)) {
			throw new GeneralSecurityException("No encryption key given");
		}
		// SHA-256 always gives 32 bytes, so the key is AES-256 whatever the length of the key
		// text.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)),
				"AES");
	}

	private static String defaultKey() throws BaseException {
		if (StringUtils.isNullOrEmpty(BaseConstants.SERIAL_NUMBER)) {
			throw new BaseException(CLASS_NAME, "defaultKey", "The serial number (serial.number) is not set", null);
		}
		return BaseConstants.SERIAL_NUMBER;
	}
}
