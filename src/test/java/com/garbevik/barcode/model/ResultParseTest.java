/*
 * Checks that Result.parse sorts raw scanned strings by CodeType and fills the matching fields for
 * text, URL, phone, email, SMS, Wi-Fi, geo and vCard payloads. Each test parses literal inputs and
 * compares public fields or the nested helper objects. The last test calls each helper's own parse
 * on text without its prefix and expects null.
 */
package com.garbevik.barcode.model;

import com.garbevik.barcode.utils.QrCodeHelper.CodeType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ResultParseTest {

    @Test
    public void textAndAddresses() {
        Result text = Result.parse("just some words");
        assertEquals(CodeType.CODE_TEXT, text.codeType);
        assertEquals("just some words", text.text);

        // The scheme is matched regardless of case, and url keeps the input unchanged.
        Result url = Result.parse("HTTPS://example.com/page");
        assertEquals(CodeType.CODE_URL, url.codeType);
        assertEquals("HTTPS://example.com/page", url.url);

        Result bare = Result.parse("www.example.com/a");
        assertEquals(CodeType.CODE_URL, bare.codeType);
        assertEquals("http://www.example.com/a", bare.url);
        assertEquals(bare.url, bare.text);

        // The tel: prefix is stripped, so phone holds only the number.
        Result phone = Result.parse("tel:+15551234");
        assertEquals(CodeType.CODE_PHONE, phone.codeType);
        assertEquals("+15551234", phone.phone);
    }

    @Test
    public void emailAndSms() {
        Result mailto = Result.parse("mailto:ann@mail.example");
        assertEquals(CodeType.CODE_EMAIL, mailto.codeType);
        assertEquals("ann@mail.example", mailto.emailAddress);

        Result message = Result.parse("MATMSG:TO:bob@mail.example;SUB:Hello;BODY:See you;;");
        assertEquals(CodeType.CODE_EMAIL, message.codeType);
        assertEquals("bob@mail.example", message.email.getEmail());
        assertEquals("Hello", message.email.getSubject());
        assertEquals("See you", message.email.getBody());

        // Lowercase keys such as to:, sub: and body: must be recognised as well.
        Email lower = Result.parse("matmsg:to:bob@mail.example;sub:Hello;body:See you;;").email;
        assertEquals("bob@mail.example", lower.getEmail());
        assertEquals("Hello", lower.getSubject());
        assertEquals("See you", lower.getBody());

        // Only the first colon after the number splits phone from message, so "Hi: there" keeps
        // its own colon.
        Result smsTo = Result.parse("SMSTO:5551234:Hi: there");
        assertEquals(CodeType.CODE_SMS, smsTo.codeType);
        assertEquals("5551234", smsTo.phone);
        assertEquals("Hi: there", smsTo.sms.getMessage());

        // In the sms: URI form the message comes from the body= query parameter after the question
        // mark.
        Result sms = Result.parse("sms:5556789?body=Call me");
        assertEquals(CodeType.CODE_SMS, sms.codeType);
        assertEquals("5556789", sms.sms.getPhone());
        assertEquals("Call me", sms.sms.getMessage());
    }

    @Test
    public void wifiGeoAndContact() {
        // The password stays out of text, which lists only SSID and security type on separate
        // lines.
        Result wifi = Result.parse("WIFI:S:Home;T:WPA;P:secret;;");
        assertEquals(CodeType.CODE_WIFI, wifi.codeType);
        assertEquals("SSID: Home\nSecurity: WPA", wifi.text);
        assertEquals("secret", wifi.wifi.getPassword());

        // The third number 12 and the ?q=park query are dropped, so text is just
        // latitude,longitude and url is a maps query built from those two.
        Result geo = Result.parse("geo:40.71,-74.00,12?q=park");
        assertEquals(CodeType.CODE_GEO, geo.codeType);
        assertEquals("40.71,-74.00", geo.text);
        assertEquals("http://maps.google.com/?q=40.71,-74.00", geo.url);

        // N is family;given, so text puts the given name first; the empty ADR parts are skipped,
        // and the rest are joined with ", ".
        Result card = Result.parse("BEGIN:VCARD\r\nN:Doe;John\r\nADR:;;1 Main St;Town;;123;\r\n"
                + "TEL;CELL:111\r\nTEL;WORK:222\r\nEMAIL:john@mail.example\r\nURL:http://john.example\r\nEND:VCARD");
        assertEquals(CodeType.CODE_VCARD, card.codeType);
        assertEquals("John Doe\n1 Main St, Town, 123", card.text);
        // Both TEL entries, whatever their type, are joined with a comma into phone and also into
        // the SMS number.
        assertEquals("111,222", card.phone);
        assertEquals("111,222", card.sms.getPhone());
        assertEquals("john@mail.example", card.email.getEmail());
        assertEquals("http://john.example", card.url);
    }

    @Test
    public void otherTextParsesToNull() {
        // Without its BEGIN:VCARD, MATMSG:, WIFI:, geo: or SMSTO: prefix, each helper parser
        // refuses the text, and geo: with only one coordinate is refused too.
        assertNull(Contact.parse("N:Doe;John"));
        assertNull(Email.parse("TO:bob@mail.example"));
        assertNull(Wifi.parse("S:Home;P:secret"));
        assertNull(Geo.parse("40.71,-74.00"));
        assertNull(Geo.parse("geo:40.71"));
        assertNull(Sms.parse("5551234:Hi"));

        // A geo: payload that fails to parse still gives a Result, with no geo object and empty
        // text.
        Result badGeo = Result.parse("geo:nowhere");
        assertNull(badGeo.geo);
        assertEquals("", badGeo.text);
    }
}
