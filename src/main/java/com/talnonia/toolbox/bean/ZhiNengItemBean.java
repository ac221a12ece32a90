package com.talnonia.toolbox.bean;

/**
 * One suggested name with its score and tag.
 */
public class ZhiNengItemBean {
    private String name;
    private String score;
    private String tag;

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public String getTag() {
        return tag;
    }
}
