/*
 * String keys for the stored user values; each value is a plain entry name, so two constants
 * sharing a value would overwrite each other's entry.
 */
package com.zenvatix.quickrank.Config.Util;

/**
 * Keys under which Session stores its values.
 */
public class Constant {
    public static final String TAG_USERNAME = "username";
    public static final String TAG_PASSWORD = "password";
    public static final String TAG_STS_USER = "sts_user";
    public static final String TAG_TOKEN_TYPE = "token_type";
    public static final String TAG_EXPIRES_IN = "expires_in";
    /**
     * MainScreenTest writes this same string as a literal to replace the stored token, so a change
     * here must be made there too.
     */
    public static final String TAG_ACCES_TOKEN = "access_token";
    public static final String TAG_REFRESH_TOKEN = "refresh_token";
    public static final String TAG_EMAIL = "email";
    public static final String TAG_TELEPON = "telepon";
    public static final String TAG_CODE = "code";
    public static final String TAG_KD_PROVINSI = "kdprovinsi";
    public static final String TAG_KD_KABUPATEN = "kdkabupaten";
    public static final String TAG_KD_SEKOLAH = "kdsekolah";
    public static final String TAG_KD_BIDANG = "kdbidang";
    public static final String TAG_ASAL_SEKOLAH = "asal_sekolah";
    public static final String TAG_TAHUN_LULUS = "tahun_lulus";
    public static final String TAG_PROVINSI = "provinsi";
    public static final String TAG_KABUPATEN = "kabupaten";
    public static final String TAG_BIDANG = "bidang";
}
