/*
 * Splits SMS scan text into a number and a message, with an empty message when none follows. parse
 * builds an object only for the two recognised prefixes.
 */
package com.garbevik.barcode.model;

import com.dorritec.andutils.java.StringUtils;

public class Sms {

    private static final String KEY_SMSTO = "SMSTO:";
    private static final String KEY_SMS = "sms:";

    private String phone = "";
    private String message = "";

    public Sms(String phone, String message) {
        this.phone = phone;
        this.message = message;
    }

    public String getPhone() {
        return phone;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Reads "SMSTO:NUMBER:MESSAGE" and "sms:NUMBER?body=MESSAGE"; the message may be left out.
     * Returns null for other text.
     */
    public static Sms parse(String text) {
        Sms sms = null;
        if (StringUtils.startsWithIgnoreCase(text, KEY_SMSTO)) {
            // Limit 2 keeps later colons in the message, so "SMSTO:555:a:b" gives number 555 and
            // message a:b.
            String[] s = text.substring(KEY_SMSTO.length()).split(":", 2);
            sms = new Sms(s[0], s.length > 1 ? s[1] : "");
        } else if (StringUtils.startsWithIgnoreCase(text, KEY_SMS)) {
            // The body marker is a regex, so its "?" is escaped.
            String[] s = text.substring(KEY_SMS.length()).split("\\?body=", 2);
            sms = new Sms(s[0], s.length > 1 ? s[1] : "");
        }
        return sms;
    }
}
