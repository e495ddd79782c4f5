/*
 * Turns raw scanned text into a Result whose text field is ready for display, choosing the branch
 * from the type that QrCodeHelper.getCodeType reports. Structured types are handed to the matching
 * parser (Contact, Sms, Wifi, Geo, Email), and the parsed object is kept alongside flattened url,
 * phone and email values. When a parser returns null, or the type has no branch, text stays empty
 * while codeText still holds the input.
 */
package com.garbevik.barcode.model;

import com.garbevik.barcode.utils.QrCodeHelper;
import com.dorritec.andutils.java.StringUtils;

public class Result {
    public long id;
    public String codeText = "";
    public QrCodeHelper.CodeType codeType;
    public String barcodeFormat = "";
    public String text = "";
    public String url = "";
    public String phone = "";
    public String emailAddress = "";
    public Geo geo;
    public Sms sms;
    public Email email;
    public Wifi wifi;
    public Contact contact;

    public static Result parse(String text) {
        Result result = new Result();
        result.codeText = text;
        result.codeType = QrCodeHelper.getCodeType(text);

        if (result.codeType == QrCodeHelper.CodeType.CODE_TEXT) {
            result.text = text;
        } else if (result.codeType == QrCodeHelper.CodeType.CODE_URL) {
            result.url = QrCodeHelper.getUrl(text);
            result.text = result.url;
        } else if (result.codeType == QrCodeHelper.CodeType.CODE_PHONE) {
            result.phone = QrCodeHelper.getPhoneNumber(text);
            result.text = result.phone;
        } else if (result.codeType == QrCodeHelper.CodeType.CODE_VCARD) {
            result.contact = Contact.parse(text);
            if (result.contact != null) {
                result.url = result.contact.getUrl();
                // A card with name Jane Roe and address Main St gives the display text Jane Roe, a
                // newline, then Main St; empty fields still leave the newline.
                result.text = result.contact.getName() + "\n" + result.contact.getAddress();
                // Phones are joined with commas, emails with a semicolon and space, and the joined
                // phones also seed an Sms with no message.
                result.phone = StringUtils.join(",", result.contact.getPhones());
                String email = StringUtils.join("; ", result.contact.getEmails());
                result.email = new Email(email, "", "");
                result.sms = new Sms(result.phone, "");
            }
        } else if (result.codeType == QrCodeHelper.CodeType.CODE_SMS) {
            result.sms = Sms.parse(text);
            if (result.sms != null) {
                result.phone = result.sms.getPhone();
                result.text = result.sms.getPhone();
            }
        } else if (result.codeType == QrCodeHelper.CodeType.CODE_WIFI) {
            result.wifi = Wifi.parse(text);
            if (result.wifi != null) {
                result.text = "SSID: " + result.wifi.getSsid() + "\nSecurity: " + result.wifi.getType();
            }
        } else if (result.codeType == QrCodeHelper.CodeType.CODE_GEO) {
            result.geo = Geo.parse(text);
            if (result.geo != null) {
                result.text = result.geo.getLatitude() + "," + result.geo.getLongitude();
                // The display text and the map query share the same latitude,longitude pair.
                result.url = "http://maps.google.com/?q=" + result.geo.getLatitude() + "," + result.geo.getLongitude();
            }
        } else if (result.codeType == QrCodeHelper.CodeType.CODE_EMAIL) {
            result.email = Email.parse(text);
            if (result.email != null) {
                result.text = result.email.getEmail();
                result.emailAddress = result.email.getEmail();
            }
        }

        return result;
    }
}
