package com.galrevan.bean;

/**
 * A home banner: its image and what a tap opens (type, value).
 */
public class BannerItem {

    private String imag;
    private String type;
    private String value;

    public String getImag() {
        return imag;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
