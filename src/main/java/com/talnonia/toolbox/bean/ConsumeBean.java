/*
 * Mutable holder for one ledger record, filled through its setters and read by ConsumeAdapter.
 * Amount and date stay strings, so nothing here parses or checks them; "8" and "8.0" remain
 * different values.
 */
package com.talnonia.toolbox.bean;

/**
 * One row of ListInfo; the amount and the date are kept as the strings that were stored.
 */
public class ConsumeBean {
    /**
     * The record's key. ConsumeAdapter returns it as the item id, and the list screen passes it as
     * the "id" extra when it opens a record for editing.
     */
    private int id;
    private String title;
    private String type;
    private String num;
    private String date;
    private String describe;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
