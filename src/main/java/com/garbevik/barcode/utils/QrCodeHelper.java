/*
 * getCodeType tests prefixes in a fixed order and returns the first match, falling back to
 * CODE_TEXT. The other two helpers add or strip a prefix.
 */
package com.garbevik.barcode.utils;

import android.util.Patterns;

import com.dorritec.andutils.java.StringUtils;
import com.garbevik.barcode.model.Email;

/**
 * Tells the kind of content a scanned code holds from its prefix, in any case.
 */
public class QrCodeHelper {

    private static final String KEY_TEL = "tel:";

    public enum CodeType {
        CODE_TEXT, CODE_URL, CODE_PHONE, CODE_EMAIL, CODE_SMS, CODE_WIFI, CODE_GEO, CODE_VCARD
    }

    public static CodeType getCodeType(String text) {
        if (StringUtils.startsWithIgnoreCase(text, "BEGIN:VCARD")) {
            return CodeType.CODE_VCARD;
        } else if (StringUtils.startsWithIgnoreCase(text, "WIFI:")) {
            return CodeType.CODE_WIFI;
        } else if (StringUtils.startsWithIgnoreCase(text, "geo:")) {
            return CodeType.CODE_GEO;
        } else if (StringUtils.startsWithIgnoreCase(text, "SMSTO:") || StringUtils.startsWithIgnoreCase(text, "sms:")) {
            return CodeType.CODE_SMS;
        } else if (StringUtils.startsWithIgnoreCase(text, KEY_TEL)) {
            return CodeType.CODE_PHONE;
        } else if (StringUtils.startsWithIgnoreCase(text, Email.KEY_MAILTO) || StringUtils.startsWithIgnoreCase(text, Email.KEY_EMAIL_MESSAGE)) {
            return CodeType.CODE_EMAIL;
        } else if (StringUtils.startsWithIgnoreCase(text, "http://") || StringUtils.startsWithIgnoreCase(text, "https://")
                || Patterns.WEB_URL.matcher(text).matches()) {
            // Reached only when no earlier prefix matched, so text with one of those prefixes is
            // never typed as a URL. Patterns.WEB_URL also accepts a bare host name without a
            // scheme, the case getUrl handles.
            return CodeType.CODE_URL;
        }
        return CodeType.CODE_TEXT;
    }

    /**
     * Puts http:// in front of an address that has no scheme.
     */
    public static String getUrl(String text) {
        return text.contains("://") ? text : "http://" + text;
    }

    /**
     * Drops the first four characters whatever they are, so the text must start with the tel:
     * prefix: "tel:5551234" gives "5551234".
     */
    public static String getPhoneNumber(String text) {
        return text.substring(KEY_TEL.length());
    }
}
