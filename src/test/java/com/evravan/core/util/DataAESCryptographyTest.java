/*
 * Checks AES encryption of values under an organization's stored key. The class setup inserts an
 * active crypto row for organization 912, with its secret encrypted by StringEncrypter.
 * OrgnizationCryptoUtil reads that row back with the secret decrypted and caches it.
 * DataAESCryptography encrypts and decrypts with either that details object or an algorithm,
 * secret and hashing depth passed separately.
 */
package com.evravan.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.crypto.BadPaddingException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.base.db.DatabaseUtilities;
import com.evravan.base.security.StringEncrypter;
import com.evravan.core.business.OrgnizationCryptoUtil;
import com.evravan.core.vo.OrganizationCryptoDetailsVO;
import com.evravan.test.TestDatabase;

public class DataAESCryptographyTest {

	private static final int ORG_ID = 912;

	@BeforeClass
	public static void storeTheOrganizationKey() throws Exception {
		TestDatabase.load();
		try (Connection connection = DatabaseUtilities.getDBConnection(ORG_ID);
				PreparedStatement statement = connection.prepareStatement("INSERT INTO COR_ORG_CRYPTO_DETAILS "
						+ "(ORG_CRYPTO_DETAIL_ID, ORGANIZATION_ID, CRYPTO_ALGORITHM, SECRET_KEY, HASHING_DEPTH, CREATED_BY, "
						+ "CREATED_ON, IS_ACTIVE) VALUES (nextval('org_crypto_detail_id_seq'), ?, 'AES 256', ?, 1000, 1, 0, 'Y')")) {
			statement.setInt(1, ORG_ID);
			// The key is stored encrypted, so the equality check below shows the util decrypts it
			// on read.
			statement.setString(2, StringEncrypter.encrypt("utl organization secret"));
			statement.executeUpdate();
		}
	}

	@Test
	public void encryptsAndDecryptsWithTheOrganizationsCachedKey() throws Exception {
		OrganizationCryptoDetailsVO key = OrgnizationCryptoUtil.getActiveCryptoDetails(ORG_ID);
		assertEquals("utl organization secret", key.getSecretKey());
		// Getting the same instance on the second call shows the details are cached per
		// organization.
		assertSame(key, OrgnizationCryptoUtil.getActiveCryptoDetails(ORG_ID));

		String encrypted = DataAESCryptography.encrypt("card 4111-1111", key);
		assertNotEquals("card 4111-1111", encrypted);
		// The same output from the separate arguments shows that encryption with a given
		// algorithm, secret and depth always gives the same text.
		assertEquals(encrypted, DataAESCryptography.encrypt("card 4111-1111", "AES 256", "utl organization secret", 1000));
		assertEquals("card 4111-1111", DataAESCryptography.decrypt(encrypted, key));
	}

	@Test
	public void aWrongKeyOrKeyLengthDoesNotDecrypt() throws Exception {
		OrganizationCryptoDetailsVO key = OrgnizationCryptoUtil.getActiveCryptoDetails(ORG_ID);
		String encrypted = DataAESCryptography.encrypt("card 4111-1111", key);
		try {
			// A wrong secret and a shorter key size both fail at the padding check instead of
			// returning wrong text.
			DataAESCryptography.decrypt(encrypted, "AES 256", "another organization secret", 1000);
			fail("a wrong key decrypted the value");
		} catch (BadPaddingException badPaddingException) {
			// expected
		}
		try {
			DataAESCryptography.decrypt(encrypted, "AES 192", "utl organization secret", 1000);
			fail("a 192-bit key decrypted a value encrypted with a 256-bit key");
		} catch (BadPaddingException badPaddingException) {
			// expected
		}
	}
}
