/*
 * Checks, under Robolectric, the helpers below the screens: phone number cleaning and formatting,
 * date and timer conversion, the password cipher's round trip, and the URL-encoded body an
 * authenticate request builds from its fields. The tests share no state and may run in any order.
 */
package com.j2.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.j2.lib.utility.Utils;
import com.j2.updatemanagement.utils.DateUtils;
import com.j2.voice.http.model.AuthenticateUserRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/** The rules that the lower layers carry: numbers, dates, the cipher and a request's form. */
@RunWith(RobolectricTestRunner.class)
public class LowerLayersTest {

    @Test
    public void numbersAreCleanedAndFormatted() {
        // With false the leading plus survives and with true it is dropped; in both cases spaces,
        // brackets and dashes are removed.
        assertEquals("+15551234567", Utils.numberCleaner("+1 (555) 123-4567", false));
        assertEquals("15551234567", Utils.numberCleaner("+1 (555) 123-4567", true));
        // With true the ten-digit local form comes out whether or not a leading 1 is given; with
        // false the 1 stays as a separate prefix.
        assertEquals("(555) 123-4567", Utils.formatPhoneNumber("5551234567", true));
        assertEquals("(555) 123-4567", Utils.formatPhoneNumber("15551234567", true));
        assertEquals("1 (555) 123-4567", Utils.formatPhoneNumber("15551234567", false));
        assertEquals("5551234567", Utils.removeLeadingOne("15551234567"));
        // Only digits are counted: the 14-character display string holds 10.
        assertEquals(10, Utils.getNumberCountOnly("(555) 123-4567"));
    }

    @Test
    public void datesAndTimersFollowTheirPatterns() {
        assertEquals("December 31, 2019", Utils.getDateFormateFromString("12/31/2019", "MM/dd/yyyy", "MMMM dd, yyyy"));
        // 65000 ms is 65 seconds, so one minute and five seconds, with the seconds padded to two
        // digits.
        assertEquals("1:05", Utils.milliSecondsToTimer(65000));
        // Progress is a percentage of the total: 50 of 60000 ms gives 30000.
        assertEquals(30000, Utils.progressToTimer(50, 60000));
        // The update check's day comparison: a date before today is past, one after it is not.
        String today = DateUtils.getCurrentDate(true);
        // Dates far from today on either side keep the result the same whenever the test runs.
        assertTrue(DateUtils.compareTwoDates(today, DateUtils.convertToYyyyMMdd_HHmmssZ("2999-01-01")));
        assertTrue(!DateUtils.compareTwoDates(today, DateUtils.convertToYyyyMMdd_HHmmssZ("2000-01-01")));
    }

    @Test
    public void passwordSurvivesEncryptThenDecryptOnlyWithItsKey() throws Exception {
        String cipher = Utils.encrypt("secret-pass", "1001");
        assertNotEquals("secret-pass", cipher);
        assertEquals("secret-pass", Utils.decrypt(cipher, "1001"));
        // A wrong key passes if it gives different text or throws; only getting the plain text
        // back fails the test.
        try {
            assertNotEquals("secret-pass", Utils.decrypt(cipher, "2002"));
        } catch (Exception expected) {
            // a wrong key may also fail outright
        }
    }

    @Test
    public void requestFormCarriesItsAnnotatedFields() throws Exception {
        AuthenticateUserRequest request = new AuthenticateUserRequest();
        request.setmUsername("5551234567");
        request.setmPassword("p&ss word");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        request.getHttpPostEntity().writeTo(body);
        // The body is read back as ISO-8859-1; after URL encoding it holds only ASCII, so no
        // character is lost.
        String form = body.toString("ISO-8859-1");
        assertTrue(form, form.contains("user_name=5551234567"));
        // Form encoding turns the ampersand into %26 and the space into +, so the password cannot
        // split into extra fields.
        assertTrue(form, form.contains("password=p%26ss+word"));
        assertTrue(request.paramString, request.paramString.contains("user_name=5551234567"));
        // A product field must appear even though the test never sets one.
        if (!form.contains("product=")) {
            fail("every annotated field is sent: " + form);
        }
    }
}
