package com.talnonia.toolbox.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public class HanziToPinyinUtil {
    /**
     * Appends separator after every character, including the last, so the result always ends with
     * separator. Only CJK unified ideographs in the basic block get pinyin, using the first listed
     * reading with tone marks.
     */
    public static String hanziToPinyin(String chinese, String separator) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        //输出设置，大小写，音标方式等
        format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);//带音标
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE); //小写字母

        char[] chs = chinese.toCharArray();
        StringBuffer sb = new StringBuffer();

        String[] tempPinyinStrArray;

        for (char cWord : chs) {
            try {
                String str = Character.toString(cWord);
                if (str.matches("[\\u4e00-\\u9fa5]")) {//判断是否为汉字字符
                    tempPinyinStrArray = PinyinHelper.toHanyuPinyinStringArray(cWord, format);
                    // Without a reading (null or no entry) the character itself is kept.
                    String tempPinyin = tempPinyinStrArray == null || tempPinyinStrArray.length == 0 ? str : tempPinyinStrArray[0];//取第1个读音
                    sb.append(tempPinyin);
                } else {//如果不是汉字，直接取
                    sb.append(str);
                }
                sb.append(separator);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }

}
