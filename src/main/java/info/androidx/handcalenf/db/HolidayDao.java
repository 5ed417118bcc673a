/*
 * Stores and reads holiday rows as Holiday objects. Each call opens a database from this DAO's own
 * DatabaseOpenHelper and closes it in finally. save inserts when rowid is null and updates
 * otherwise, then reads the row back through load(Long). The list methods sort by _id, by hiduke,
 * or by an order the caller passes. Every read maps cursor rows back to Holiday by column position
 * in getRecord, and getDirectInsert only returns an SQL string for the caller to run.
 */
package info.androidx.handcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 　* 休日のDAO
 */
public class HolidayDao {

    private DatabaseOpenHelper helper = null;

    /**
     * Each DAO builds its own helper; no database stays open between calls.
     */
    public HolidayDao(Context context) {
        helper = new DatabaseOpenHelper(context);
    }

    public ContentValues setValue(Holiday holiday) {
        // Maps only locale, content and hiduke. _id is left out, so inserts take the database key
        // and updates keep it. The getters replace a null content or hiduke with an empty string
        // first.
        ContentValues values = new ContentValues();
        values.put(Holiday.COLUMN_LOCALE, holiday.getLocale());
        values.put(Holiday.COLUMN_CONTENT, holiday.getContent());
        values.put(Holiday.COLUMN_HIDUKE, holiday.getHiduke());
        return values;
    }
/////////////////////////////////////////////////////////////////////
    // INSERT文を取得
    //   値は直接指定
    // [Param]
    //  Holiday holiday     ：休日Bean
    // [Return]
    //  Insert文
    /////////////////////////////////////////////////////////////////////
    public String getDirectInsert(Holiday holiday) {
        // SQL文生成の準備
        StringBuilder ssql = new StringBuilder();

        // Values are written inline and text values are quoted: rowid 2, locale ja, content X and
        // hiduke Y give insert into holiday(_id,locale,content,hiduke) VALUES (2,'ja','X','Y').
        ssql.append("insert into " + Holiday.TABLE_NAME + "(");
        ssql.append(Holiday.COLUMN_ID + ",");      //_id(連番)
        ssql.append(Holiday.COLUMN_LOCALE + ",");      //locale(文字列)
        ssql.append(Holiday.COLUMN_CONTENT + ",");      //content(文字列)
        ssql.append(Holiday.COLUMN_HIDUKE);      //日付(文字列)
        ssql.append(") VALUES (");
        // The id is not quoted, so a null rowid is written as the bare word null.
        ssql.append(holiday.getRowid()+",");      //_id(連番)
        ssql.append("'"+holiday.getLocale()+"',");      //ロケール
        ssql.append("'"+holiday.getContent()+"',");      //内容
        ssql.append("'"+holiday.getHiduke()+"'");      //日付
        ssql.append(")");

        String cmd = ssql.toString();

        return cmd;
    }

    /////////////////////////////////////////////////////////////////////
    // 保存処理
    // [Param]
    //  Holiday                 ：休日
    // [Return]
    //  Holiday
    /////////////////////////////////////////////////////////////////////
    public Holiday save(Holiday holiday) {
        // データベースhelper で接続取得
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(holiday);
            // insert or updateの自動判別
            Long rowid = holiday.getRowid();
            // A null rowid means a new holiday. insert returns its id, or -1 on failure, after
            // which the reload normally returns null.
            if (rowid == null) {
                //rowidがnull → insert処理
                rowid = db.insert(Holiday.TABLE_NAME, null, values);
            } else {
                // rowidがnullでない → update処理
                String where = Holiday.COLUMN_ID + "=?";
                String[] param = {String.valueOf(rowid)};
                // The update count is ignored; if no row has this _id, the reload returns null.
                db.update(Holiday.TABLE_NAME, values, where, param);
            }
            // 処理後のid で再検索

            return load(rowid);
        } finally {
            db.close();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // 削除
    // [Param]
    //  Holiday     ：休日
    // [Return]
    //
    /////////////////////////////////////////////////////////////////////
    public void delete(Holiday holiday) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String where = Holiday.COLUMN_ID + "=?";
            // Deletes one row by _id; a null rowid turns into the text null and matches nothing.
            String[] param = { String.valueOf(holiday.getRowid()) };
            db.delete(Holiday.TABLE_NAME, where, param);
        } finally {
            db.close();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // 休日の取得
    // 主にIDを指定
    // [Param]
    //  Long   rowID ：休日のID
    // [Return]
    //  Holiday    ：休日データ
    /////////////////////////////////////////////////////////////////////
    public Holiday load(Long rowid) {
        // Returns the holiday with this _id, or null when the cursor is empty.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Holiday holidayder = null;
            Cursor cursor;
            String sql = Holiday.COLUMN_ID + "=?";
            cursor = db.query(Holiday.TABLE_NAME, null, sql, new String[] { String.valueOf(rowid) }, null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                holidayder = getRecord(cursor);
            }
            cursor.close();
            return holidayder;
        } finally {
            db.close();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // 休日の取得
    // 主にIDを指定
    // [Param]
    //  String  sql    ：where 句
    //  String[]param  ：where 句のパラメータ
    // [Return]
    //  Holiday
    /////////////////////////////////////////////////////////////////////
    public Holiday load(String sql, String[] param) {
        // Returns the first row that matches the where clause, or a new Holiday with empty fields
        // and a null rowid when nothing matches or the query fails.
        SQLiteDatabase db = helper.getReadableDatabase();
        Holiday holiday = new Holiday();
        Cursor cursor;
        try {
            cursor = db.query(Holiday.TABLE_NAME, null, sql, param, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                holiday = getRecord(cursor);
            }
            cursor.close();
            return holiday;
        } catch (Exception e) {
            // The error is logged and not rethrown; the caller gets whatever holiday held at that
            // point.
            Log.e("error -- ", e.toString(), e);
            return holiday;
        } finally {
            db.close();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // リストの取得
    // 全アイテム取得
    // [Param]
    //
    // [Return]
    //  List<Holiday>
    /////////////////////////////////////////////////////////////////////
    public List<Holiday> list() {
        // Returns every row in _id order; nothing catches errors here.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            List<Holiday> holidayderList = new ArrayList<Holiday>();
            Cursor cursor;
            String order_by = Holiday.COLUMN_ID; // order list
            cursor = db.query(Holiday.TABLE_NAME, null, null, null, null, null, order_by);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                holidayderList.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return holidayderList;
        } finally {
            db.close();
        }
    }

    /////////////////////////////////////////////////////////////////////
    // リストの取得
    //   条件で一覧を取得
    // [Param]
    //  String  sql    ：where条件
    //  String[]param ：パラメータ
    // [Return]
    //  List<Holiday>
    /////////////////////////////////////////////////////////////////////
    public List<Holiday> list(String sql, String[] param) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Holiday> list = new ArrayList<Holiday>();
        Cursor cursor;
        try {
            // Filtered rows always come back in hiduke order; if a read fails partway, the rows
            // read so far are returned.
            String order_by = Holiday.COLUMN_HIDUKE; // order list
            cursor = db.query(Holiday.TABLE_NAME, null, sql, param, null, null, order_by);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
            return list;
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // リストの取得
    //   条件と並び順で一覧を取得
    // [Param]
    //  String  sql    ：where文
    //  String order_by : order by 文
    // [Return]
    //  List<Holiday>
    /////////////////////////////////////////////////////////////////////
    public List<Holiday> list(String sql, String[] param, String order_by) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order means hiduke; any other text is used as the whole ORDER BY clause.
        if (order_by==null) { order_by = Holiday.COLUMN_HIDUKE; } // 既定の並び順

        List<Holiday> list = new ArrayList<Holiday>();
        Cursor cursor;
        try {

            cursor = db.query(Holiday.TABLE_NAME, null, sql, param, null, null, order_by);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return list;
        } catch (Exception e) {
            Log.e("error -- ", e.toString(), e);
            return list;
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // レコードの取得
    // 休日1レコード分のデータ
    // [Param]
    //  Cursor  cursor    ：
    // [Return]
    //  Holiday
    /////////////////////////////////////////////////////////////////////
    private Holiday getRecord(Cursor cursor) {
        // Reads by position over the table's own column order: index 2 goes to hiduke and index 3
        // to content. This mapping therefore depends on the order in which the table defines its
        // columns, not on the order of setValue.
        Holiday holiday = new Holiday();

        // 要確認
        holiday.setRowid(cursor.getLong(0));
        holiday.setLocale(cursor.getString(1));
        holiday.setHiduke(cursor.getString(2));
         holiday.setContent(cursor.getString(3));
        return holiday;
    }

}
