/*
 * Data access for buydetail rows. Each call gets a database from its own DatabaseOpenHelper and
 * closes it in finally. save chooses insert or update from rowid and reads the row back with
 * load(Long). One delete method removes a single detail by _id; the other removes all details
 * whose shopid equals a parent Hand's rowid. Reads map rows into HandDetail by column position,
 * and the list methods sort by number and then _id unless the caller passes an order.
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
 　* 赤儲明細DAO
 */
public class HandDetailDao {

    /**
     * One helper per DAO; no connection is kept between calls.
     */
    private DatabaseOpenHelper helper = null;

    public HandDetailDao(Context context) {
        helper = new DatabaseOpenHelper(context);
    }
    /////////////////////////////////////////////////////////////////////
    // 赤儲一覧
    /////////////////////////////////////////////////////////////////////
    public ContentValues setValue(HandDetail buy) {
        // Writes seven columns, keyed by the HandDetail constants. _id is left to the database,
        // and hiduke and buyname are not stored.
        ContentValues values = new ContentValues();
        values.put(HandDetail.COLUMN_SHOPID, buy.getShopid());
        values.put(HandDetail.COLUMN_NAME, buy.getName());
        values.put(HandDetail.COLUMN_ITEMID, buy.getItemid());
        values.put(HandDetail.COLUMN_NUMBER, buy.getNumber());
        values.put(HandDetail.COLUMN_AMOUNT, buy.getAmount());
        values.put(HandDetail.COLUMN_CHECK, buy.getChecka());
        values.put(HandDetail.COLUMN_WEIGHT, buy.getWeight());
        return values;
    }
    /////////////////////////////////////////////////////////////////////
    // 保存処理
    // [Param]
    //  HandDetail     ：明細
    // [Return]
    //  HandDetail
    /////////////////////////////////////////////////////////////////////
    public HandDetail save(HandDetail buy) {
        // データベースhelper で接続取得
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(buy);
            // insert or updateの自動判別
            Long rowid = buy.getRowid();
            // A null rowid means the detail has not been stored yet. insert returns the new id, or
            // -1 on failure; after a failure load normally finds nothing and save returns null.
            if (rowid == null) {
                //rowidがnull → insert処理
                rowid = db.insert(HandDetail.TABLE_NAME, null, values);
            } else {
                // rowidがnullでない → update処理
                String where = HandDetail.COLUMN_ID + "=?";
                String[] param = {String.valueOf(rowid)};
                // The updated-row count is ignored; an unknown id leaves the table unchanged and
                // the reload returns null.
                db.update(HandDetail.TABLE_NAME, values, where, param);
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
    //  HandDetail     ：
    /////////////////////////////////////////////////////////////////////
    public void delete(HandDetail buy) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String where = HandDetail.COLUMN_ID + "=?";
            // A null rowid turns into the text null and deletes nothing.
            String[] param = { String.valueOf(buy.getRowid()) };
            db.delete(HandDetail.TABLE_NAME, where, param);
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // 削除（親のIDに紐づく明細をすべて削除）
    // [Param]
    //  Hand     ：
    /////////////////////////////////////////////////////////////////////
    public void delete(Hand buy) {
        // Removes all children of a parent: for a Hand whose rowid is 3, every detail with shopid
        // 3 is deleted. A Hand with a null rowid deletes nothing.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String where = HandDetail.COLUMN_SHOPID + "=?";
            String[] param = { String.valueOf(buy.getRowid()) };
            db.delete(HandDetail.TABLE_NAME, where, param);
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // レコード取得（1件）
    // [Param]
    //  Long   rowID ：赤儲明細ID
    // [Return]
    //  HandDetail    ：赤儲明細データ
    /////////////////////////////////////////////////////////////////////
    public HandDetail load(Long rowid) {
        // Returns the detail with this _id, or null when none exists; moveToFirst on an empty
        // cursor leaves isAfterLast true.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            HandDetail buyder = null;
            Cursor cursor;
            String sql = HandDetail.COLUMN_ID + "=?";
            cursor = db.query(HandDetail.TABLE_NAME, null, sql, new String[] { String.valueOf(rowid) }, null, null, null);

            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                buyder = getRecord(cursor);
            }
            cursor.close();
            return buyder;
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // 赤儲の取得
    // 主にIDを指定
    // [Param]
    //  String  sql    ：
    //  String[]param  ：
    // [Return]
    //  HandDetail
    /////////////////////////////////////////////////////////////////////
    public HandDetail load(String sql, String[] param) {
        // Never returns null: no match or a failure gives a new HandDetail that holds the ini()
        // defaults and a null rowid.
        SQLiteDatabase db = helper.getReadableDatabase();
        HandDetail buy = new HandDetail();
        Cursor cursor;
        try {
            cursor = db.query(HandDetail.TABLE_NAME, null, sql, param, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                buy = getRecord(cursor);
            }
            cursor.close();
            return buy;
        } catch (Exception e) {
            // The error is logged and not rethrown; the returned object is whatever buy held when
            // it occurred.
            Log.e("error -- ", e.toString(), e);
            return buy;
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // 赤儲リストの取得
    // 全件
    // [Param]
    //
    // [Return]
    //  List<HandDetail>
    /////////////////////////////////////////////////////////////////////
    public List<HandDetail> list() {
        // Returns all rows sorted by number, with ties broken by _id: numbers 2, 1, 1 with ids 5,
        // 7, 4 come back as (1,4), (1,7), (2,5). Nothing catches query errors here, so they reach
        // the caller.
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            List<HandDetail> buyderList = new ArrayList<HandDetail>();
            Cursor cursor;
            String order_by = HandDetail.COLUMN_NUMBER + "," + HandDetail.COLUMN_ID; // order list
            cursor = db.query(HandDetail.TABLE_NAME, null, null, null, null, null, order_by);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                buyderList.add(getRecord(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return buyderList;
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // 赤儲リストの取得
    // 条件指定
    // [Param]
    //  String  sql    ：
    // [Return]
    //  List<HandDetail>
    /////////////////////////////////////////////////////////////////////
    public List<HandDetail> list(String sql, String[] param) {
        // Same order as list(), but filtered by the clause and arguments; if a read fails partway,
        // the error is logged and the rows collected so far are returned.
        SQLiteDatabase db = helper.getReadableDatabase();
        List<HandDetail> list = new ArrayList<HandDetail>();
        Cursor cursor;
        try {
            String order_by = HandDetail.COLUMN_NUMBER + "," + HandDetail.COLUMN_ID; // order list

            cursor = db.query(HandDetail.TABLE_NAME, null, sql, param, null, null, order_by);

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
    //  List<HandDetail>
    /////////////////////////////////////////////////////////////////////
    public List<HandDetail> list(String sql, String[] param, String order_by) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // With no order given, rows sort by name rather than by number.
        if (order_by==null) { order_by = HandDetail.COLUMN_NAME; } // 既定の並び順

        List<HandDetail> list = new ArrayList<HandDetail>();
        Cursor cursor;
        try {
            cursor = db.query(HandDetail.TABLE_NAME, null, sql, param, null, null, order_by);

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
    // 赤儲明細1件のデータ
    // [Param]
    //  Cursor  cursor    ：
    // [Return]
    //  HandDetail
    /////////////////////////////////////////////////////////////////////
    private HandDetail getRecord(Cursor cursor) {
        // Maps columns by position over the table's own order, so indexes 0 to 7 must be _id,
        // shopid, name, itemid, number, amount, checka, weight. hiduke and buyname keep their
        // empty ini() values.
        HandDetail buy = new HandDetail();
        buy.setRowid(cursor.getLong(0));
        buy.setShopid(cursor.getLong(1));
        buy.setName(cursor.getString(2));
        buy.setItemid(cursor.getLong(3));
        buy.setNumber(cursor.getInt(4));
        buy.setAmount(cursor.getFloat(5));
        buy.setChecka(cursor.getString(6));
        buy.setWeight(cursor.getFloat(7));
        return buy;
    }
}
