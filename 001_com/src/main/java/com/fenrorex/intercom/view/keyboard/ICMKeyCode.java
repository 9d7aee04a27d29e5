package com.fenrorex.intercom.view.keyboard;

/**
 * One key of ICMKeyboard: type 1 is a text key showing its text, type 2 an image key (delete)
 * showing its image.
 */
public class ICMKeyCode {

    private int type;
    private String text;
    private int imageResid;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImageResid() {
        return imageResid;
    }

    public void setImageResid(int imageResid) {
        this.imageResid = imageResid;
    }
}
