package com.talnonia.toolbox.bean;

/**
 * One social-post text from the data service and where it comes from.
 */
public class PengYouQuanBean {
    private String content;
    private String source;

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }
}
