/*
 * Plain holder of twelve public String fields, among them access, refresh and token-type values,
 * read and written directly.
 */
package com.zenvatix.quickrank.Model;

public class LoginParam {
    public String kabupaten;
    public String provinsi;
    public String telpon;
    public String tahunLulus;
    public String stsUser;
    public String expiresIn;
    public String accessToken;
    public String refreshToken;
    public String email;
    public String bidang;
    public String asalSekolah;
    public String tokenType;
}
