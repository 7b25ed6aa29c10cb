package com.zenvatix.quickrank.Model;

/**
 * Every reply body: {"stream": envelope}.
 */
public class ResponseModel {
    private String stream;

    public String getStream(){
        return stream;
    }
}
