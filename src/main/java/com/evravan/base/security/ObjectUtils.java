package com.evravan.base.security;

import com.evravan.base.exception.BaseException;
import com.evravan.base.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * @name ObjectUtils
 * @description Turns objects into bytes and back with Java serialization. With a license key the
 *              bytes are encrypted the way StringEncrypter encrypts (AES, key from the license
 *              key text), so they can only be read back with the same key. An empty or null key
 *              means no encryption.
 */
public class ObjectUtils {

	private static final String CLASS_NAME = "ObjectUtils";

	/** The object's Java serialization. */
	public byte[] serializedObjectToArray(Serializable object) throws BaseException {
		return serializedObjectToArray(object, null);
	}

	/** The object's Java serialization, encrypted with the license key when one is given. */
	public byte[] serializedObjectToArray(Serializable object, String licenseKey) throws BaseException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			// The object stream is closed before the buffer is read, so block data it still
			// buffers is flushed into it.
			try (ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream)) {
				objectOutputStream.writeObject(object);
			}
			// Without a key the result is raw Java serialization; with one it is IV plus cipher
			// bytes, with no Base64.
			if (StringUtils.isNullOrEmpty(licenseKey)) {
				return byteArrayOutputStream.toByteArray();
			}
			return StringEncrypter.encryptBytes(byteArrayOutputStream.toByteArray(), licenseKey);
		} catch (Exception exception) {
			throw new BaseException(CLASS_NAME, "serializedObjectToArray", exception.getMessage(), exception);
		}
	}

	/** Reads back an object written by serializedObjectToArray(Serializable). */
	public Object deserializeObjectFromArray(byte[] data) throws BaseException {
		return deserializeObjectFromArray(data, null);
	}

	/**
	 * Reads back an object written by serializedObjectToArray with the same license key (none when
	 * the key is null or empty). A wrong key throws.
	 */
	public Object deserializeObjectFromArray(byte[] data, String licenseKey) throws BaseException {
		byte[] plainData = null;
		try {
			// The key must be the one used when writing. Unencrypted bytes must be read with a
			// null or empty key.
			plainData = StringUtils.isNullOrEmpty(licenseKey) ? data
					: StringEncrypter.decryptBytes(data, licenseKey);
			try (ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(plainData))) {
				return objectInputStream.readObject();
			}
		} catch (Exception exception) {
			// Every failure comes out as BaseException, from a missing class on the classpath to a
			// wrong key.
			throw new BaseException(CLASS_NAME, "deserializeObjectFromArray", exception.getMessage(), exception);
		}
	}
}
