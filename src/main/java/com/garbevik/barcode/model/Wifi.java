/*
 * Parses WIFI: network text into SSID, password and security type. parse strips the prefix, splits
 * the rest on semicolons and sets a field for each part starting with S:, P: or T:, ignoring case;
 * fields with no part stay null, and text without the WIFI: prefix yields null.
 */
package com.garbevik.barcode.model;

import com.dorritec.andutils.java.StringUtils;

public class Wifi {
    private class WifiConstant {
        public static final String KEY_WIFI = "WIFI:";
        public static final String KEY_SSID = "S:";
        public static final String KEY_PASS = "P:";
        public static final String KEY_TYPE = "T:";
    }
    public String ssid;          // SSID of network
    public String password;
    public String type;              // Network type

    public Wifi() {
    }

    public Wifi(String ssid, String password, String type) {
        this.ssid = ssid;
        this.password = password;
        this.type = type;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid  = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password  = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type  = type;
    }

    public static Wifi parse(String text) {
        Wifi wifi = null;
        if (StringUtils.startsWithIgnoreCase(text, WifiConstant.KEY_WIFI)) {
            // WIFI:S:Home;T:WPA;P:secret;; splits into S:Home, T:WPA and P:secret because split
            // drops trailing empty parts, while WIFI: alone still gives one empty part, so an
            // empty Wifi is returned.
            String[] s = text.substring(WifiConstant.KEY_WIFI.length(), text.length()).split(";");
            if (s.length > 0) {
                wifi = new Wifi();
                for (int i = 0; i < s.length; i++) {
                    String nText = s[i];
                    // The three checks run independently and in any order, so a part repeated
                    // later overwrites the earlier value.
                    if (StringUtils.startsWithIgnoreCase(nText, WifiConstant.KEY_SSID)) {
                        wifi.setSsid(nText.substring(WifiConstant.KEY_SSID.length(), nText.length()));
                    }
                    if (StringUtils.startsWithIgnoreCase(nText, WifiConstant.KEY_PASS)) {
                        wifi.setPassword(nText.substring(WifiConstant.KEY_PASS.length(), nText.length()));
                    }
                    if (StringUtils.startsWithIgnoreCase(nText, WifiConstant.KEY_TYPE)) {
                        wifi.setType(nText.substring(WifiConstant.KEY_TYPE.length(), nText.length()));
                    }
                }
                return wifi;
            }
            return wifi;
        }
        return wifi;
    }
}
