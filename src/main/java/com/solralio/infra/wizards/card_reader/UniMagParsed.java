/*
 * Holds one swipe as parseCardData splits it: raw two-character hex header fields and their
 * integer forms, masked tracks as hex and as decoded text, encrypted tracks as hex, then the
 * serial and the KSN.
 */
package com.solralio.infra.wizards.card_reader;

public class UniMagParsed {

    public String cipher;
    public String stx;
    public String data_len_lowbyte;
    public String data_len_highbyte;
    public int data_len;
    public String encode_type;
    public String track_status;
    /**
     * Each holds two hex characters copied straight from the header.
     */
    public String t1_data_len;
    public String t2_data_len;
    public String t3_data_len;
    /**
     * Holds the header's byte count until parseCardData replaces it with the padded length in hex
     * characters, e.g. 37 becomes 80.
     */
    public int t1_len;
    public int t2_len;
    public String field_byte_1;
    public String field_byte_2;
    public String track1_masked_hex;
    public String track1_masked_string;
    public String track2_masked_hex;
    public String track2_masked_string;
    public String track1_encrypted;
    public String track2_encrypted;
    public String serial;
    public String ksn;

    /**
     * Lists every field in declaration order, including the encrypted tracks and the KSN.
     */
    @Override
    public String toString() {
        return "cipher=" + cipher +
                        ", stx=" + stx +
                        ", data_len_lowbyte=" + data_len_lowbyte +
                        ", data_len_highbyte=" + data_len_highbyte +
                        ", data_len=" + data_len +
                        ", encode_type=" + encode_type +
                        ", track_status=" + track_status +
                        ", t1_data_len=" + t1_data_len +
                        ", t2_data_len=" + t2_data_len +
                        ", t3_data_len=" + t3_data_len +
                        ", t1_len=" + t1_len +
                        ", t2_len=" + t2_len +
                        ", field_byte_1=" + field_byte_1 +
                        ", field_byte_2=" + field_byte_2 +
                        ", track1_masked_hex=" + track1_masked_hex +
                        ", track1_masked_string=" + track1_masked_string +
                        ", track2_masked_hex=" + track2_masked_hex +
                        ", track2_masked_string=" + track2_masked_string +
                        ", track1_encrypted=" + track1_encrypted +
                        ", track2_encrypted=" + track2_encrypted +
                        ", serial=" + serial +
                        ", ksn=" + ksn;
    }

}
