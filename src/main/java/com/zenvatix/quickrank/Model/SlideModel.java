/*
 * Holds one slide's label, text and image as Gson fills them; the fields must keep the reply's key
 * names.
 */
package com.zenvatix.quickrank.Model;

/**
 * One intro slide from api/boarding.
 */
public class SlideModel {
    private String label_intro;
    private String content;
    private String image;

    public String getLabel_intro(){
        return label_intro;
    }

    public String getContent(){
        return content;
    }

    public String getImage(){
        return image;
    }
}
