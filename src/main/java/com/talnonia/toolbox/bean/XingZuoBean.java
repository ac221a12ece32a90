/*
 * Holds one record as twenty String fields, with a getter and setter pair for each and no other
 * logic. Values are stored and returned exactly as given, so any field may be null until its
 * setter is called, and nothing is trimmed, checked or copied. Because every field is a String and
 * the class implements Serializable, a whole instance can go through Java serialization, for
 * example as a Serializable extra in an Android Intent or Bundle.
 */
package com.talnonia.toolbox.bean;

import java.io.Serializable;

/**
 * The implicit no-argument constructor leaves all fields null, and callers fill the object one
 * field at a time through the setters.
 */
public class XingZuoBean implements Serializable{

    /**
     * name and range come first; the other eighteen fields keep their short names as they stand in
     * their getters and setters.
     */
    private String name;
    private String range;
    private String zxtd;
    private String sssx;
    private String zggw;
    private String yysx;
    private String zdtz;
    private String zgxx;
    private String xyys;
    private String jssw;
    private String xyhm;
    private String kyjs;
    private String bx;
    private String yd;
    private String qd;
    private String jbtz;
    private String jttz;
    private String xsfg;
    private String gxmd;
    private String zj;

    /**
     * Returns the stored reference directly, or null when setName has not been called.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getZxtd() {
        return zxtd;
    }

    public void setZxtd(String zxtd) {
        this.zxtd = zxtd;
    }

    public String getSssx() {
        return sssx;
    }

    public void setSssx(String sssx) {
        this.sssx = sssx;
    }

    public String getZggw() {
        return zggw;
    }

    public void setZggw(String zggw) {
        this.zggw = zggw;
    }

    public String getYysx() {
        return yysx;
    }

    public void setYysx(String yysx) {
        this.yysx = yysx;
    }

    public String getZdtz() {
        return zdtz;
    }

    public void setZdtz(String zdtz) {
        this.zdtz = zdtz;
    }

    public String getZgxx() {
        return zgxx;
    }

    public void setZgxx(String zgxx) {
        this.zgxx = zgxx;
    }

    public String getXyys() {
        return xyys;
    }

    public void setXyys(String xyys) {
        this.xyys = xyys;
    }

    public String getJssw() {
        return jssw;
    }

    public void setJssw(String jssw) {
        this.jssw = jssw;
    }

    public String getXyhm() {
        return xyhm;
    }

    public void setXyhm(String xyhm) {
        this.xyhm = xyhm;
    }

    public String getKyjs() {
        return kyjs;
    }

    public void setKyjs(String kyjs) {
        this.kyjs = kyjs;
    }

    public String getBx() {
        return bx;
    }

    public void setBx(String bx) {
        this.bx = bx;
    }

    public String getYd() {
        return yd;
    }

    public void setYd(String yd) {
        this.yd = yd;
    }

    public String getQd() {
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }

    public String getJbtz() {
        return jbtz;
    }

    public void setJbtz(String jbtz) {
        this.jbtz = jbtz;
    }

    public String getJttz() {
        return jttz;
    }

    public void setJttz(String jttz) {
        this.jttz = jttz;
    }

    public String getXsfg() {
        return xsfg;
    }

    public void setXsfg(String xsfg) {
        this.xsfg = xsfg;
    }

    public String getGxmd() {
        return gxmd;
    }

    public void setGxmd(String gxmd) {
        this.gxmd = gxmd;
    }

    public String getZj() {
        return zj;
    }

    /**
     * Like every setter here, it overwrites the previous value without a check, so null or an
     * empty string is accepted and simply stored.
     */
    public void setZj(String zj) {
        this.zj = zj;
    }

}
