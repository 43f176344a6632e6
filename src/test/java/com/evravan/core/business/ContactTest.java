/*
 * Tests the Contact business class against the shared test database: saving contacts and reading
 * them back by id, by primary flag and as a list per organization, clearing the primary flag,
 * rejecting invalid saves, and cropping an uploaded picture. The schema is loaded once per class,
 * and rows saved by one test stay visible to the others, so each test works in its own
 * organization ids. The contact helper builds the value objects that every save and list call
 * takes, and the upload helper wraps in-memory PNG bytes as a Struts FormFile for the crop call.
 */
package com.evravan.core.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.struts.upload.FormFile;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evravan.appplatform.exception.BusinessException;
import com.evravan.appplatform.vo.MessageVO;
import com.evravan.core.vo.ContactVO;
import com.evravan.test.TestDatabase;

public class ContactTest {

	@BeforeClass
	public static void loadSchema() throws Exception {
		// Runs once before all tests of the class; nothing here removes the saved rows afterwards.
		TestDatabase.load();
	}

	/**
	 * Tenant id 1 and logged user 7 are the same for every contact. The list call below passes
	 * nulls for name and flags, so that value object carries only the organization id to filter
	 * on.
	 */
	private static ContactVO contact(String name, int organizationId, String isActive, String isPrimary) {
		ContactVO contactVO = new ContactVO();
		contactVO.setDisplayName(name);
		contactVO.setOrganizationId(organizationId);
		contactVO.setIsActive(isActive);
		contactVO.setIsPrimary(isPrimary);
		contactVO.setOrgId(1);
		contactVO.setLoggedUserId(7);
		return contactVO;
	}

	@Test
	public void savesFetchesListsAndClearsThePrimaryContact() throws Exception {
		Contact contact = new Contact();
		// The returned value object carries the generated contact id, which the later fetches use;
		// this first contact is the organization's primary one.
		ContactVO primary = (ContactVO) contact.save(contact("Asha org", 4402, "Y", "Y"));
		contact.save(contact("Ravi org", 4402, "Y", "N"));
		assertTrue(primary.getContactId() > 0);

		assertEquals("Asha org", ((ContactVO) contact.fetch(primary.getContactId(), 4402, "CONTACT")).getDisplayName());
		// With the "PRIMARYCONTACT" type, the first argument is the organization id (4402) rather
		// than a contact id as with "CONTACT".
		assertEquals(primary.getContactId(), ((ContactVO) contact.fetch(4402, 4402, "PRIMARYCONTACT")).getContactId());
		// Names are sorted before comparing, so the order in which fetch lists the two contacts
		// does not matter.
		assertEquals(List.of("Asha org", "Ravi org"), contact.fetch(contact(null, 4402, null, null)).stream()
				.map(vo -> ((ContactVO) vo).getDisplayName()).sorted().collect(Collectors.toList()));

		assertTrue(contact.updatePrimaryContact(primary.getContactId(), 4402));
		// With no primary left, the fetch still returns a value object, whose contact id is 0.
		assertEquals(0, ((ContactVO) contact.fetch(4402, 4402, "PRIMARYCONTACT")).getContactId());
		// The former primary contact still exists; only its flag turned to "N".
		assertEquals("N", ((ContactVO) contact.fetch(primary.getContactId(), 4402, "CONTACT")).getIsPrimary());
	}

	@Test
	public void rejectsATakenNameInTheOrganizationAndAnInactivePrimary() throws Exception {
		Contact contact = new Contact();
		contact.save(contact("Meera org", 4403, "Y", "N"));
		// The same name in organization 4404 is accepted, so the name check is scoped to one
		// organization.
		contact.save(contact("Meera org", 4404, "Y", "N"));
		try {
			// The name differs only in case and is still rejected, so the comparison ignores case.
			contact.save(contact("MEERA ORG", 4403, "Y", "N"));
			fail("a contact with a taken name was saved");
		} catch (BusinessException businessException) {
			assertEquals("APP1_0003", businessException.getMessageVO().getCode());
		}
		try {
			// An active flag of "N" with a primary flag of "Y" fails. This rule reports through
			// the message list, which holds exactly the one code, while the name check above
			// reports through a single message.
			contact.save(contact("Kiran org", 4403, "N", "Y"));
			fail("an inactive primary contact was saved");
		} catch (BusinessException businessException) {
			assertEquals(List.of("APP1_0004"), businessException.getMessageVOList().stream().map(MessageVO::getCode)
					.collect(Collectors.toList()));
		}
	}

	@Test
	public void cropsTheUploadedImageAtItsOriginalScale() throws Exception {
		// A blank 200 x 100 picture; only the dimensions of the crop result are checked.
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// The crop box was drawn on the image shown at half size.
		JSONObject crop = new JSONObject().put("x", 10).put("y", 5).put("w", 30).put("h", 20).put("ximg", 100)
				.put("yimg", 50);

		// The box is scaled by actual size over shown size: 200 / 100 = 2 across and 100 / 50 = 2
		// down, so the 30 x 20 box yields the asserted 60 x 40.
		String encoded = new Contact().formEncodedImage(crop, upload("photo.png", png.toByteArray()));

		// The result is a data URL; the test strips this prefix and decodes the Base64 rest back
		// into a picture.
		assertTrue(encoded.startsWith("data:image/png;base64,"));
		BufferedImage cropped = ImageIO.read(new ByteArrayInputStream(
				Base64.getDecoder().decode(encoded.substring("data:image/png;base64,".length()))));
		assertEquals(60, cropped.getWidth());
		assertEquals(40, cropped.getHeight());

		// a box reaching the corner of the image stays inside it when its offset and size round up
		png.reset();
		// Shown at 100 x 100, the 101-pixel picture scales by 1.01: offset 50 and size 50 both
		// become 50.5. Rounded up that is 51 + 51 = 102, past the edge, and the asserted 50 x 50
		// shows the result stays within the 101 pixels.
		ImageIO.write(new BufferedImage(101, 101, BufferedImage.TYPE_INT_RGB), "png", png);
		crop = new JSONObject().put("x", 50).put("y", 50).put("w", 50).put("h", 50).put("ximg", 100).put("yimg", 100);
		encoded = new Contact().formEncodedImage(crop, upload("photo.png", png.toByteArray()));
		cropped = ImageIO.read(new ByteArrayInputStream(
				Base64.getDecoder().decode(encoded.substring("data:image/png;base64,".length()))));
		assertEquals(50, cropped.getWidth());
		assertEquals(50, cropped.getHeight());
	}

	/**
	 * Setters ignore their values, and the content type is image/png whatever the file name. Each
	 * getInputStream call returns a new stream over the same bytes, so the data can be read more
	 * than once.
	 */
	private static FormFile upload(String fileName, byte[] data) {
		return new FormFile() {
			public String getContentType() {
				return "image/png";
			}

			public void setContentType(String contentType) {
			}

			public int getFileSize() {
				return data.length;
			}

			public void setFileSize(int fileSize) {
			}

			public String getFileName() {
				return fileName;
			}

			public void setFileName(String name) {
			}

			public byte[] getFileData() {
				return data;
			}

			public InputStream getInputStream() {
				return new ByteArrayInputStream(data);
			}

			public void destroy() {
			}
		};
	}
}
