/*
 * Builds a Contact from vCard text by splitting it into lines and matching each line's property
 * name, case-insensitively, against a fixed set of keys. parse only starts when the text begins
 * with BEGIN:VCARD and otherwise returns null; each line goes through getValue, which fills at
 * most one field and ignores unknown properties. Single-valued fields are overwritten by later
 * lines, while TEL and EMAIL lines append to lists. Fields start as empty strings or empty lists,
 * so getters do not return null unless a setter was given null.
 */
package com.garbevik.barcode.model;

import com.dorritec.andutils.java.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Contact {

    private static final String KEY_VCARD = "BEGIN:VCARD";
    /**
     * Each key pair accepts the property name followed either directly by its value or by
     * parameters, as in TEL:123 and TEL;TYPE=CELL:123.
     */
    private static final String[] KEY_NAME = {"N:", "N;"};
    private static final String[] KEY_FULL_NAME = {"FN:", "FN;"};
    private static final String[] KEY_ORG = {"ORG:", "ORG;"};
    private static final String[] KEY_TITLE = {"TITLE:", "TITLE;"};
    private static final String[] KEY_ADDRESS = {"ADR:", "ADR;"};
    private static final String[] KEY_TEL = {"TEL:", "TEL;"};
    private static final String[] KEY_EMAIL = {"EMAIL:", "EMAIL;"};
    private static final String[] KEY_URL = {"URL:", "URL;"};

    private long id;
    private String name = "";
    private String fullName = "";
    private String company = "";
    private String title = "";
    private String address = "";
    private List<String> phone = new ArrayList<>();
    private List<String> email = new ArrayList<>();
    private String url = "";
    private String note = "";

    public static Contact parse(String text) {
        Contact contact = null;
        if (StringUtils.startsWithIgnoreCase(text, KEY_VCARD)) {
            // Splits on runs of CR and LF, so CRLF endings and blank lines produce no empty
            // entries between lines.
            String[] s = text.split("[\\r\\n]+");
            if (s.length > 0) {
                contact = new Contact();
                for (int i = 0; i < s.length; i++) {
                    getValue(contact, s[i]);
                }
            }
            return contact;
        }
        return contact;
    }

    private static void getValue(Contact contact, String nText) {

        if (StringUtils.startsWithIgnoreCase(nText, KEY_NAME[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_NAME[1])) {
            // The value starts after the first colon, so parameters such as CHARSET=UTF-8 are
            // dropped; a line with no colon keeps its whole text because indexOf returns -1 and
            // substring starts at 0.
            String itemText = nText.substring(nText.indexOf(":") + 1);
            String[] tName = itemText.split(";");
            List<String> list = Arrays.asList(tName);
            // Reverses the structured name parts so that N:Doe;John;;; becomes John Doe, the
            // trailing empty parts having been dropped by split; Arrays.asList is backed by the
            // array, so reversing it in place is allowed.
            Collections.reverse(list);
            itemText = StringUtils.join(" ", list);
            if (!StringUtils.isEmpty(itemText)) {
                contact.setName(itemText);
            }
            return;
        }

        if (StringUtils.startsWithIgnoreCase(nText, KEY_FULL_NAME[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_FULL_NAME[1])) {
            String itemText = nText.substring(nText.indexOf(":") + 1);
            // Full-name parts are joined with spaces in their written order, not reversed.
            String[] tName = itemText.split(";");
            List<String> list =  new ArrayList<>(Arrays.asList(tName));
            itemText = StringUtils.join(" ", list);
            if (!StringUtils.isEmpty(itemText)) {
                contact.setFullName(itemText);
            }
            return;
        }

        if (StringUtils.startsWithIgnoreCase(nText, KEY_ORG[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_ORG[1])) {
            String itemText = nText.substring(nText.indexOf(":") + 1);
            if (!StringUtils.isEmpty(itemText)) {
                contact.setCompany(itemText);
            }
            return;
        }

        if (StringUtils.startsWithIgnoreCase(nText, KEY_TITLE[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_TITLE[1])) {
            String itemText = nText.substring(nText.indexOf(":") + 1);
            if (!StringUtils.isEmpty(itemText)) {
                contact.setTitle(itemText);
            }
            return;
        }

        if (StringUtils.startsWithIgnoreCase(nText, KEY_ADDRESS[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_ADDRESS[1])) {
            String itemText = nText.substring(nText.indexOf(":") + 1);
            String[] addrs = itemText.split(";");
            // Empty address parts are dropped before joining, so ADR:;;Main St;Springfield;;12345
            // becomes Main St, Springfield, 12345.
            List<String> list = cleanList(Arrays.asList(addrs));
            itemText = StringUtils.join(", ", list);
            if (!StringUtils.isEmpty(itemText)) {
                contact.setAddress(itemText);
            }
            return;
        }

        if (StringUtils.startsWithIgnoreCase(nText, KEY_TEL[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_TEL[1])) {
            // The value is trimmed before use, and each TEL line adds another entry, duplicates
            // included, in the order the lines appear.
            String itemText = nText.substring(nText.indexOf(":") + 1).trim();
            if (!StringUtils.isEmpty(itemText)) {
                contact.addPhone(itemText);
            }
            return;
        }

        if (StringUtils.startsWithIgnoreCase(nText, KEY_EMAIL[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_EMAIL[1])) {
            String itemText = nText.substring(nText.indexOf(":") + 1).trim();
            if (!StringUtils.isEmpty(itemText)) {
                contact.addEmail(itemText);
            }
            return;
        }

        if (StringUtils.startsWithIgnoreCase(nText, KEY_URL[0]) || StringUtils.startsWithIgnoreCase(nText, KEY_URL[1])) {
            String itemText = nText.substring(nText.indexOf(":") + 1).trim();
            if (!StringUtils.isEmpty(itemText)) {
                // A later URL line replaces an earlier one.
                contact.setUrl(itemText);
            }
            return;
        }

    }

    /**
     * Returns a new list with null entries removed and the others trimmed, skipping any that are
     * empty after trimming; the input list is left as it is.
     */
    private static List<String> cleanList(List<String> inputArray){
        List<String> result = new ArrayList<>();
        for(String input : inputArray){
            if(input != null){
                String str = input.trim();
                if(!str.isEmpty()){
                    result.add(str);
                }
            }
        }
        return  result;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Prefers the FN value and falls back to the one built from N, so a card with both shows its
     * full name.
     */
    public String getName() {
        if(!StringUtils.isEmpty(fullName)) {
            return fullName;
        }else{
            return name;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the live list, so changes made through it alter this contact.
     */
    public List<String> getPhones() {
        return phone;
    }

    /**
     * addPhone writes into whatever list is set here, so it must be mutable and non-null.
     */
    public void setPhones(List<String> phone) {
        this.phone = phone;
    }

    public void addPhone(String phone) {
        this.phone.add(phone);
    }

    public List<String> getEmails() {
        return email;
    }

    public void setEmails(List<String> email) {
        this.email = email;
    }

    public void addEmail(String email) {
        this.email.add(email);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
