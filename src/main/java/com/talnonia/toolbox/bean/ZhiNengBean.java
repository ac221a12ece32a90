package com.talnonia.toolbox.bean;

import java.util.List;

/**
 * The names the data service suggests for one surname and sex.
 */
public class ZhiNengBean {
    private List<ZhiNengItemBean> data;

    public List<ZhiNengItemBean> getData() {
        return data;
    }
}
