/*
 * Robolectric tests of helpers the app relies on: pinyin conversion, the chart's value formatter,
 * the preferences helper and the first-enter flag kept by MainActivity.
 */
package com.talnonia.toolbox.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnonia.toolbox.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library calls inside the app: pinyin, the chart's value labels and the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void hanziToPinyinMarksTonesAndEndsEveryCharacterWithTheSeparator() {
        // The separator follows every character, the last one too; letters and digits pass through
        // unchanged, and empty input gives empty output.
        assertEquals("nĭ hăo ", HanziToPinyinUtil.hanziToPinyin("你好", " "));
        assertEquals("lǜ-A-1-", HanziToPinyinUtil.hanziToPinyin("绿A1", "-"));
        assertEquals("", HanziToPinyinUtil.hanziToPinyin("", "-"));
    }

    @Test
    public void valueLabelsArePercentOnlyForPositiveValues() {
        MyValueFormatter formatter = new MyValueFormatter();
        // One decimal, a thousands comma and a space before the percent sign; 0.04 still prints as
        // 0.0 % because it is above zero, while 0 and negatives give empty text.
        assertEquals("25.0 %", formatter.getFormattedValue(25f, null, 0, null));
        assertEquals("1,234.6 %", formatter.getFormattedValue(1234.56f, null, 0, null));
        assertEquals("0.0 %", formatter.getFormattedValue(0.04f, null, 0, null));
        assertEquals("", formatter.getFormattedValue(0f, null, 0, null));
        assertEquals("", formatter.getFormattedValue(-5f, null, 0, null));
        // The two-argument form used for axes follows the same rule.
        assertEquals("12.5 %", formatter.getFormattedValue(12.5f, null));
        assertEquals("", formatter.getFormattedValue(0f, null));
    }

    @Test
    public void preferencesWriteReadAndDeleteTheWholeFile() {
        Context context = RuntimeEnvironment.getApplication();
        // A key that was never written reads as an empty string, not null.
        assertEquals("", SharedPreferencesUtil.read(context, "file", "missing"));
        SharedPreferencesUtil.write(context, "file", "a", "1");
        SharedPreferencesUtil.write(context, "file", "b", "2");
        SharedPreferencesUtil.write(context, "other", "a", "3");
        assertEquals("1", SharedPreferencesUtil.read(context, "file", "a"));
        // Deleting clears every key of the named file and leaves other files as they were.
        SharedPreferencesUtil.delete(context, "file");
        assertEquals("", SharedPreferencesUtil.read(context, "file", "a"));
        assertEquals("", SharedPreferencesUtil.read(context, "file", "b"));
        assertEquals("3", SharedPreferencesUtil.read(context, "other", "a"));
    }

    @Test
    public void firstEnterFlagIsSavedForLaterStarts() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A first launch reports false; after saving, a new instance reports true, so the flag
        // outlives the activity that saved it.
        assertFalse(first.isFirstEnterApp());
        first.saveFirstEnterApp();
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFirstEnterApp());
    }
}
