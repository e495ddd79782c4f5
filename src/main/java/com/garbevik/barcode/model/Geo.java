package com.garbevik.barcode.model;

import com.dorritec.andutils.java.StringUtils;

public class Geo {

    private static final String KEY_GEO = "geo:";

    private String latitude = "";
    private String longitude = "";

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Reads "geo:LAT,LNG", which may carry an altitude or a ";" or "?" part after it. Returns null
     * for other text or when a coordinate is missing.
     */
    public static Geo parse(String text) {
        Geo geo = null;
        if (StringUtils.startsWithIgnoreCase(text, KEY_GEO)) {
            // For "geo:1.5,2.5,30;u=35" the part before ";" or "?" is "1.5,2.5,30". The split
            // gives latitude "1.5" and longitude "2.5", and the altitude is dropped.
            String[] s = text.substring(KEY_GEO.length()).split("[?;]")[0].split(",");
            // A blank coordinate, as in "geo:,2.5", gives null.
            if (s.length >= 2 && !StringUtils.isEmpty(s[0].trim()) && !StringUtils.isEmpty(s[1].trim())) {
                geo = new Geo();
                geo.latitude = s[0].trim();
                geo.longitude = s[1].trim();
            }
        }
        return geo;
    }
}
