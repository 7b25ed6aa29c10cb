/*
 * Plain holder pairing a message string with a nullable Boolean success flag.
 */
package com.zenvatix.quickrank.Model;

public class Param {
    public String message;
    public Boolean success;
}
