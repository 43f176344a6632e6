/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, producing and accepting
 * Base64 strings. The AES key is not the secret itself; it is derived from the secret with
 * PBKDF2-HMAC-SHA256, using a fixed salt and the caller's iteration count, at a length chosen from
 * the algorithm label. Each call builds its own Cipher, so the class holds no mutable state. The
 * overloads taking an OrganizationCryptoDetailsVO only unpack its label, secret and depth.
 * Decryption recovers the text only with the same label, secret and depth used to encrypt.
 */
package com.evravan.core.util;

import com.evravan.core.vo.OrganizationCryptoDetailsVO;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class DataAESCryptography {
	
	private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5PADDING";
	
	private static final String ALGORITHAM = "AES";
	private static final String DEFAULT_ALGORITHAM = "AES 256";
	private static final String AES_192_ALGORITHAM = "AES 192";
	
	private static final int KEY_BITS_256 = 256;
	private static final int KEY_BITS_192 = 192;
	private static final int KEY_BITS_128 = 128;
	
	private static final String FACTORY_KEY = "PBKDF2WithHmacSHA256";
	/**
	 * The same salt is used for every secret, so a given secret, depth and key length always
	 * derive the same AES key. The bytes come from the platform default charset.
	 */
	private static final byte[] BYTES_OF_SALT_KEY = "AES-Example-Salt".getBytes();
	
	private static SecretKeySpec generateSecretKeySpec(String encryptionKey, int keyBit, int hashingDepth) 
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(FACTORY_KEY);
		// hashingDepth is the PBKDF2 iteration count and keyBit is the derived key length in bits.
		// For example, 256 bits yields a 32-byte AES key.
		KeySpec keySpec = new PBEKeySpec(encryptionKey.toCharArray(), BYTES_OF_SALT_KEY, hashingDepth, keyBit);
		
		return new SecretKeySpec(secretKeyFactory.generateSecret(keySpec).getEncoded(), ALGORITHAM);
	}
	
	private static IvParameterSpec generateIvParameterSpec() {
		
		// Every call returns an identical 16-byte IV, one AES block. Because encrypt and decrypt
		// build the same IV themselves, the ciphertext carries no IV.
		return new IvParameterSpec(new byte[16]);
	}
	
	private static void initCipher(Cipher cipher, int opMode, String algoritham, String encryptionKey, int hashingDepth) 
			throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeySpecException {

		// Labels are matched exactly: "AES 256" selects a 256-bit key, "AES 192" a 192-bit key,
		// and any other label, including null, falls through to 128 bits.
		if(DEFAULT_ALGORITHAM.equals(algoritham)) {
			
			cipher.init(opMode, generateSecretKeySpec(encryptionKey, KEY_BITS_256, hashingDepth), generateIvParameterSpec());
		}else if(AES_192_ALGORITHAM.equals(algoritham)) {
			
			cipher.init(opMode, generateSecretKeySpec(encryptionKey, KEY_BITS_192, hashingDepth), generateIvParameterSpec());
		}else {
			
			cipher.init(opMode, generateSecretKeySpec(encryptionKey, KEY_BITS_128, hashingDepth), generateIvParameterSpec());
		}
	}
	
	public static String encrypt(String textToBeEncrypted, 
			String cryptoAlgorithm, String secretKey, int hashingDepth) 
			throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, 
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException {
		
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		initCipher(cipher, Cipher.ENCRYPT_MODE, cryptoAlgorithm, secretKey, hashingDepth);
		
		// The text is encoded as UTF-8 before padding. For example, 5 input bytes pad to one
		// 16-byte block, which Base64 turns into 24 characters.
		byte[] cipherText = cipher.doFinal(textToBeEncrypted.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(cipherText);
	}
	
	public static String decrypt(String textToBeDecrypted, String cryptoAlgorithm, 
			String secretKey, int hashingDepth) 
			throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, 
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException {
		
		Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
		initCipher(cipher, Cipher.DECRYPT_MODE, cryptoAlgorithm, secretKey, hashingDepth);
		
		// This reverses encrypt: Base64-decode, decrypt, then UTF-8 decode. A wrong secret, depth
		// or label typically shows up here as BadPaddingException.
		byte[] decryptedText = cipher.doFinal(Base64.getDecoder().decode(textToBeDecrypted.getBytes(StandardCharsets.UTF_8)));
		return new String(decryptedText, StandardCharsets.UTF_8);
	}
	
	public static String encrypt(String textToBeEncrypted, 
			OrganizationCryptoDetailsVO organizationCryptoDetailsVO) 
			throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, 
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException {
		
		return encrypt(textToBeEncrypted, organizationCryptoDetailsVO.getCryptoAlgorithm(), 
				organizationCryptoDetailsVO.getSecretKey(), organizationCryptoDetailsVO.getHashingDepth());
	}
	
	public static String decrypt(String textToBeDecrypted, 
			OrganizationCryptoDetailsVO organizationCryptoDetailsVO) 
			throws InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException, 
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException {
		
		return decrypt(textToBeDecrypted, organizationCryptoDetailsVO.getCryptoAlgorithm(), 
				organizationCryptoDetailsVO.getSecretKey(), organizationCryptoDetailsVO.getHashingDepth());
	}
}
