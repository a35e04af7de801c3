package com.samsung.android.sdk.richnotification.templates;

/** Stand-in for the standard template: a header size, a background colour and a body text. */
public class SrnStandardTemplate {

    public enum HeaderSizeType { FULL_SCREEN, SMALL_HEADER }

    public final HeaderSizeType headerSize;
    public int backgroundColor;
    public String body;

    public SrnStandardTemplate(HeaderSizeType headerSize) {
        this.headerSize = headerSize;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
