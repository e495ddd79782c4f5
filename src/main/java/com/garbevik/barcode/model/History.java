/*
 * Stores one scanned code as a row through SugarRecord, with its raw text, display text, barcode
 * format, type and a date value, all held in public fields with matching accessors.
 */
package com.garbevik.barcode.model;

import com.orm.SugarRecord;

public class History extends SugarRecord {
    public long id;
    public String codeText = "";
    /**
     * Holds the name of a QrCodeHelper.CodeType constant; HistoryAdapter reads it back with
     * valueOf, so it must be an exact constant name.
     */
    public String codeType;
    public String text = "";
    public String barcodeFormat = "";
    public long date = 0;

    public void setId(long id) {
        this.id = id;
    }

    public String getCodeText() {
        return codeText;
    }

    public void setCodeText(String codeText) {
        this.codeText = codeText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(String barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }
}
