/*
 * Holds a BaseInfo subtype for text: a colour string, an int size and a map of string keys to text
 * strings, all read and written through plain accessors.
 */
package com.oplus.questionnaire.data.bean;

import java.util.Map;

public final class TextInfo extends BaseInfo {
    private String color;
    private Map<String, String> text;
    /**
     * Starts at -1 rather than 0, so getSize returns -1 until setSize has been called.
     */
    private int size = -1;

    public final String getColor() {
        return this.color;
    }

    public final int getSize() {
        return this.size;
    }

    public final Map<String, String> getText() {
        return this.text;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setText(Map<String, String> text) {
        this.text = text;
    }
}
