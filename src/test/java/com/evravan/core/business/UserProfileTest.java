/*
 * Tests UserProfile: fetching and saving a profile together with a password change, refusing a
 * display name another user already has, and cropping and size-checking photos. setUp creates one
 * organization without mail and a clerk role. Each test saves its own users through
 * UsersTestSupport, so every user name is different. profileOf(UserVO) fetches a profile and
 * prepares it to be saved as that user, while profileOf(int) only fetches. png builds a blank
 * in-memory image of the given size for the photo checks.
 */
package com.evravan.core.business;

import static com.evravan.test.TestDatabase.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.core.security.BaseSecurityUtils;
import com.evravan.core.vo.UserProfileVO;
import com.evravan.core.vo.UserVO;
import com.evravan.test.TestDatabase;

public class UserProfileTest {

	private static int orgId;
	private static int roleId;

	@BeforeClass
	public static void setUp() throws Exception {
		TestDatabase.load();
		orgId = UsersTestSupport.newOrganization("usr profile org", false);
		roleId = UsersTestSupport.role("usr Profile Clerk", UsersTestSupport.administratorRoleId(), orgId).getRoleId();
	}

	/**
	 * Sets the organization and the acting user on the fetched profile, so it can be passed
	 * straight to save.
	 */
	private static UserProfileVO profileOf(UserVO userVO) throws Exception {
		UserProfileVO profile = (UserProfileVO) new UserProfile().fetch(userVO.getUserId(), orgId);
		profile.setOrgId(orgId);
		profile.setLoggedUserId(userVO.getUserId());
		return profile;
	}

	private static byte[] png(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	@Test
	public void savesTheProfileAndChangesThePassword() throws Exception {
		UserVO user = UsersTestSupport.user("usr_paula", roleId, 0, orgId);
		UserProfileVO profile = profileOf(user);
		assertEquals("usr_paula", profile.getDisplayName());
		// A new user's locale is en-US, the same as the en$US locale the organization profile is
		// created with.
		assertEquals(new Locale("en", "US"), profile.getUserLocale());

		profile.setDisplayName("Paula P");
		profile.setCity("Chennai");
		profile.setPhoto("data:image/png;base64,AAAA".getBytes());
		// The new password is stored as BaseSecurityUtils.getCredentials of the user name and
		// password, as checked below. The last argument becomes PASSWORD_RESET_FLAG.
		assertTrue(new UserProfile().save(profile, "Changed#2", "usr_paula", "RESET"));

		UserProfileVO saved = profileOf(user);
		assertEquals("Paula P", saved.getDisplayName());
		assertEquals("Chennai", saved.getCity());
		assertArrayEquals("data:image/png;base64,AAAA".getBytes(), saved.getPhoto());
		assertEquals(new BaseSecurityUtils().getCredentials("usr_paula", "Changed#2"),
				value("SELECT PASSWORD FROM COR_USERS WHERE USER_ID = ?", user.getUserId()));
		assertEquals("RESET", value("SELECT PASSWORD_RESET_FLAG FROM COR_USERS WHERE USER_ID = ?", user.getUserId()));
	}

	@Test
	public void rejectsADisplayNameOfAnotherProfile() throws Exception {
		UsersTestSupport.user("usr_quinn", roleId, 0, orgId);
		UserProfileVO profile = profileOf(UsersTestSupport.user("usr_rita", roleId, 0, orgId));
		// This differs from the existing name usr_quinn only in case, yet save refuses it with
		// APP1_0003. The display-name check therefore ignores case.
		profile.setDisplayName("USR_QUINN");
		try {
			new UserProfile().save(profile, "", "usr_rita", "");
			fail("a display name of another profile was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0003", businessException.getMessageVO().getCode());
		}
		// The refused save leaves the stored display name unchanged.
		assertEquals("usr_rita", profileOf(profile.getUserId()).getDisplayName());
	}

	private static UserProfileVO profileOf(int userId) throws Exception {
		return (UserProfileVO) new UserProfile().fetch(userId, orgId);
	}

	@Test
	public void cropsAPhotoToBase64AndLimitsItsSize() throws Exception {
		UserProfile userProfile = new UserProfile();
		// Both images are 300 high, and only the 400-wide one needs a crop window, so width alone
		// decides here.
		assertTrue(userProfile.doesCropWindowRequired(new ByteArrayInputStream(png(400, 300))));
		assertFalse(userProfile.doesCropWindowRequired(new ByteArrayInputStream(png(120, 300))));

		// a 100x50 selection on a layout half the picture's size is a 200x100 cut of the picture
		JSONObject selection = new JSONObject().put("x", 10).put("y", 20).put("w", 100).put("h", 50).put("ximg", 200)
				.put("yimg", 150);
		// The scale is picture size over layout size: 400/200 = 2 and 300/150 = 2. So x 10 becomes
		// 20, y 20 becomes 40, and the result is a PNG data URL even though the extension is
		// upper-case.
		String cropped = userProfile.fetchCroppedImage(new ByteArrayInputStream(png(400, 300)), "me.PNG", selection);
		assertTrue(cropped, cropped.startsWith("data:image/png;base64,"));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(
				Base64.getDecoder().decode(cropped.substring("data:image/png;base64,".length()))));
		assertEquals(200, image.getWidth());
		assertEquals(100, image.getHeight());

		// a selection reaching the corner stays inside the picture when its offset and size round up
		selection = new JSONObject().put("x", 1).put("y", 1).put("w", 199).put("h", 199).put("ximg", 200).put("yimg", 200);
		// The scale 100/200 = 0.5 turns x 1 into 0.5 and w 199 into 99.5, and the cut comes back
		// as 99 by 99 inside the 100-pixel picture.
		cropped = userProfile.fetchCroppedImage(new ByteArrayInputStream(png(100, 100)), "me.PNG", selection);
		image = ImageIO.read(new ByteArrayInputStream(
				Base64.getDecoder().decode(cropped.substring("data:image/png;base64,".length()))));
		assertEquals(99, image.getWidth());
		assertEquals(99, image.getHeight());

		// The size limit falls between 52223 bytes (50 × 1024 + 1023), which passes, and 52224
		// bytes (51 × 1024), which fails.
		assertTrue(userProfile.validate(new byte[50 * 1024 + 1023]));
		assertFalse(userProfile.validate(new byte[51 * 1024]));
	}
}
