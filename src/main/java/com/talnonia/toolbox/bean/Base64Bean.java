package com.talnonia.toolbox.bean;

/**
 * A QR code image from the data service, as Base64 of its PNG.
 */
public class Base64Bean {
    private String base64_image;

    public String getBase64_image() {
        return base64_image;
    }
}
