package com.talnonia.toolbox.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Serves both chart value labels and axis labels with one rule: positive values get a " %" suffix,
 * while zero and negatives show as empty text.
 */
public class MyValueFormatter implements IValueFormatter, IAxisValueFormatter {

    protected DecimalFormat mFormat;//格式化规范类型

    /**
     * Groups thousands and keeps one decimal, for example 1234.56 becomes "1,234.6" and 0.04
     * becomes "0.0".
     */
    public MyValueFormatter() {
        // use one decimal
        mFormat = new DecimalFormat("###,###,##0.0");

    }

    public MyValueFormatter(DecimalFormat format) {
        this.mFormat = format;
    }

    /**
     * 正值格式化为百分比，其他返回空字符串
     *
     * @param value  The value to be formatted
     * @param entry  The entry object containing all information about the
     *               Entry
     * @param dataSetIndex
     * @param viewPortHandler
     * @return
     */
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // A tiny positive value still shows as "0.0 %" because only the sign is tested, not the
        // rounded text.
        if (value > 0) {
            return mFormat.format(value) + " %";
        } else
            return "";
    }


    /**
     * 坐标轴标签：正值格式化为百分比，其他返回空字符串
     *
     * @param value
     * @param axis
     * @return
     */
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (value > 0) {
            return mFormat.format(value) + " %";
        } else
            return "";
    }

    /**
     * Stays 1 even when a different format was passed to the constructor.
     */
    public int getDecimalDigits() {
        return 1;
    }

}
