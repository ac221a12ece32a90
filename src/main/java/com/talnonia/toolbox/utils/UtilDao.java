/*
 * Reads and writes bookkeeping records in the ListInfo table of the database opened through
 * DatabaseUtil. One writable SQLiteDatabase is opened in the constructor and shared by every
 * method until getClose closes it. Each query method selects the same six columns in a fixed
 * order, copies each row into a ConsumeBean and returns a new list. The two getCount overloads sum
 * the num column over a date range. Unlike the rest, addData takes the table name from the caller.
 */
package com.talnonia.toolbox.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talnonia.toolbox.bean.ConsumeBean;
import com.talnonia.toolbox.db.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class UtilDao {
    private SQLiteDatabase db;
    private DatabaseUtil du;
    public UtilDao(Context context) {
        du=new DatabaseUtil(context);
        // Opened once per instance; every later method uses this handle.
        db = du.getWritableDatabase();
    }

    /**
     * Keys and values are paired by index, so values needs at least as many entries as user_key,
     * or the loop throws ArrayIndexOutOfBoundsException. Every value is stored as a string.
     */
    public void addData(String tb_name, String[] user_key,String[] values) {
        ContentValues cv = new ContentValues();
        for (int i=0;i<user_key.length;i++){
            cv.put(user_key[i],values[i]);
        }
        db.insert(tb_name, null, cv);
        cv.clear();
    }

    /**
     * where may hold ? placeholders, which are bound in order from id. Returns the number of rows
     * removed; a null where removes every row.
     */
    public int delData(String where,String[] id){
        return db.delete("ListInfo",where,id);
    }

    public void update(String[]updata){
        // The array order must follow the placeholders: title, type, num, date, describe, then the
        // id of the row to change.
        db.execSQL("update ListInfo set title=?,type=?,num=?,date=?,describe=? where id=? ",updata);
    }

    /**
     * Sums num for all types with date inside the inclusive range. An aggregate query always
     * yields one row, and SUM is NULL when no row matches.
     */
    public float getCount(String date1,String date2){
        String sql="select SUM(num) from ListInfo where date between ? and ?";
        Cursor cursor = db.rawQuery(sql,new String[]{date1,date2});
        float sum=0;
        if (cursor.moveToFirst()){
            sum = cursor.getFloat(0);
        }
        cursor.close();
        Log.d("dddddddddd",date1+date2+"///////////1111111111");
        return sum;
    }
    /**
     * Same sum, but only for rows whose type equals kind exactly; the parentheses keep the date
     * range as one condition.
     */
    public float getCount(String date1,String date2,String kind){
        String sql="select SUM(num) from ListInfo where type=? and  (date between ? and ?)";
        Cursor cursor = db.rawQuery(sql,new String[]{kind,date1,date2});
        float sum=0;
        if (cursor.moveToFirst()){
            sum = cursor.getFloat(0);
        }
        cursor.close();
        Log.d("dddddddddd",sum+"///////////22222222222");
        return sum;
    }
    /**
     * 按时间段查询账目数据
     */
    public List<ConsumeBean> inquireData(String start, String end) {
        List<ConsumeBean> accountList = new ArrayList<>();
        // Both bounds are inclusive, and the newest ids come first. The cursor indices below
        // depend on this select-list order.
        Cursor cursor = db.rawQuery("select id,title,type,num,date,describe from ListInfo where date between ? and ? order by id desc", new String[]{start, end});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String type = cursor.getString(2);
            String num = cursor.getString(3);
            String date = cursor.getString(4);
            String describe = cursor.getString(5);
            ConsumeBean bean = new ConsumeBean();
            bean.setId(id);
            bean.setTitle(title);
            bean.setType(type);
            bean.setNum(num);
            bean.setDate(date);
            bean.setDescribe(describe);
            accountList.add(bean);
        }
        cursor.close();
        return accountList;
    }

    /**
     * 按类型和标题关键字查询账目
     */
    public List<ConsumeBean> queryData(String type,String key) {
        List<ConsumeBean> accountList = new ArrayList<>();
        // The key is wrapped in % for a substring match, so a % or _ inside key also acts as a
        // wildcard. For example, key "tea" with type "food" matches the titles "green tea" and
        // "Tea" (SQLite LIKE ignores ASCII case).
        Cursor cursor = db.rawQuery("select id,title,type,num,date,describe from ListInfo where type=? and title like ?  order by id desc", new String[]{type,"%"+key+"%"});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String type1 = cursor.getString(2);
            String num = cursor.getString(3);
            String date = cursor.getString(4);
            String describe = cursor.getString(5);
            ConsumeBean bean = new ConsumeBean();
            bean.setId(id);
            bean.setTitle(title);
            bean.setType(type1);
            bean.setNum(num);
            bean.setDate(date);
            bean.setDescribe(describe);
            accountList.add(bean);
        }
        cursor.close();
        return accountList;
    }

    /**
     * 按标题关键字查询所有类型账目
     */
    public List<ConsumeBean> queryAllData(String key) {
        List<ConsumeBean> accountList = new ArrayList<>();
        // The same substring match over all types; an empty key matches every row whose title is
        // not null.
        Cursor cursor = db.rawQuery("select id,title,type,num,date,describe from ListInfo where title like ?  order by id desc", new String[]{"%"+key+"%"});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String type1 = cursor.getString(2);
            String num = cursor.getString(3);
            String date = cursor.getString(4);
            String describe = cursor.getString(5);
            ConsumeBean bean = new ConsumeBean();
            bean.setId(id);
            bean.setTitle(title);
            bean.setType(type1);
            bean.setNum(num);
            bean.setDate(date);
            bean.setDescribe(describe);
            accountList.add(bean);
        }
        cursor.close();
        return accountList;
    }
    /**
     * 查询最近10条账目
     */
    public List<ConsumeBean> queryData() {
        List<ConsumeBean> accountList = new ArrayList<>();
        // Returns the ten highest ids. null is passed because the query has no placeholders.
        Cursor cursor = db.rawQuery("select id,title,type,num,date,describe from ListInfo order by id desc limit 10", null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String type = cursor.getString(2);
            String num = cursor.getString(3);
            String date = cursor.getString(4);
            String describe = cursor.getString(5);
            ConsumeBean bean = new ConsumeBean();
            bean.setId(id);
            bean.setTitle(title);
            bean.setType(type);
            bean.setNum(num);
            bean.setDate(date);
            bean.setDescribe(describe);
            accountList.add(bean);
        }
        cursor.close();
        return accountList;
    }
    /**
     * 查询指定id账目
     */
    public List<ConsumeBean> queryDataById(String mid) {
        List<ConsumeBean> accountList = new ArrayList<>();
        // The list is empty when no row has the id mid.
        Cursor cursor = db.rawQuery("select id,title,type,num,date,describe from ListInfo where id= ?", new String[]{mid});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String title = cursor.getString(1);
            String type = cursor.getString(2);
            String num = cursor.getString(3);
            String date = cursor.getString(4);
            String describe = cursor.getString(5);
            ConsumeBean bean = new ConsumeBean();
            bean.setId(id);
            bean.setTitle(title);
            bean.setType(type);
            bean.setNum(num);
            bean.setDate(date);
            bean.setDescribe(describe);
            accountList.add(bean);
        }
        cursor.close();
        return accountList;
    }

    /**
     * 关闭资源
     */
    public void getClose() {
        // After this, further calls on this instance fail because db is not reopened.
        if (null != db) {
            db.close();
        }
    }
}
