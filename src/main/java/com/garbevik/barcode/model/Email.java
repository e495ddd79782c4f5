/*
 * Reads an email address, and for MATMSG codes also a subject and body, out of scanned text. parse
 * accepts text starting with MAILTO: or MATMSG:, ignoring case, and returns null for anything
 * else; MATMSG content is split into semicolon-separated fields that getValue assigns by their
 * TO:, SUB: and BODY: prefixes.
 */
package com.garbevik.barcode.model;

import com.dorritec.andutils.java.StringUtils;

public class Email {

    public static final String KEY_MAILTO = "MAILTO:";
    public static final String KEY_EMAIL_MESSAGE = "MATMSG:";
    private static final String KEY_TO = "TO:";
    private static final String KEY_SUB = "SUB:";
    private static final String KEY_BODY = "BODY:";

    private String email = "";
    private String subject = "";
    private String body = "";

    public Email() {
    }

    public Email(String email, String subject, String body) {
        this.email = email;
        this.subject = subject;
        this.body = body;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public static Email parse(String text) {
        Email email = null;
        if (StringUtils.startsWithIgnoreCase(text, KEY_MAILTO) || StringUtils.startsWithIgnoreCase(text, KEY_EMAIL_MESSAGE)) {
            email = new Email();
            if (StringUtils.startsWithIgnoreCase(text, KEY_MAILTO)) {
                email.setEmail(text.substring(KEY_MAILTO.length()));
            } else if (StringUtils.startsWithIgnoreCase(text, KEY_EMAIL_MESSAGE)) {
                String[] s = text.replace(KEY_EMAIL_MESSAGE, "").replace(KEY_EMAIL_MESSAGE.toLowerCase(), "").split(";+");
                if (s.length > 0) {
                    for (int i = 0; i < s.length; i++) {
                        getValue(email, s[i]);
                    }
                } else {
                    // Reached when nothing but semicolons follows the prefix, since split then
                    // drops every empty part.
                    email = null;
                }
            }
        }
        return email;
    }

    /**
     * Fields without a known prefix are ignored, and an empty value leaves the current field as it
     * was; a repeated field overwrites the earlier one.
     */
    private static void getValue(Email email, String nText) {
        if (StringUtils.startsWithIgnoreCase(nText, KEY_TO)) {
            String itemText = nText.substring(KEY_TO.length());
            if (!StringUtils.isEmpty(itemText)) {
                email.setEmail(itemText);
            }
        } else if (StringUtils.startsWithIgnoreCase(nText, KEY_SUB)) {
            String itemText = nText.substring(KEY_SUB.length());
            if (!StringUtils.isEmpty(itemText)) {
                email.setSubject(itemText);
            }
        } else if (StringUtils.startsWithIgnoreCase(nText, KEY_BODY)) {
            String itemText = nText.substring(KEY_BODY.length());
            if (!StringUtils.isEmpty(itemText)) {
                email.setBody(itemText);
            }
        }
    }
}
