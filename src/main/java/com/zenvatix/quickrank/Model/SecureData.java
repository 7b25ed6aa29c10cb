package com.zenvatix.quickrank.Model;

/**
 * The three parts of an encrypted envelope.
 */
public class SecureData {
    public String iv;
    public String value;
    public String mac;
}
