/*
 * Reads and writes rows of the buy table as Hand objects. Every public method gets its own
 * database from the helper and closes it in a finally block, so no connection is kept between
 * calls. save chooses insert or update from the object's rowid and then reads the row back through
 * load(Long). The load and list methods turn cursor rows into Hand objects by column position,
 * while the two grouping queries return Hands that carry only the grouped column. getDirectInsert
 * only builds an SQL string and runs nothing.
 */
package info.androidx.handcalenf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HandDao {
    /**
     * Created once per DAO; each method asks it for a database and closes that database before
     * returning.
     */
    private DatabaseOpenHelper helper = null;

    public HandDao(Context context) {
        helper = new DatabaseOpenHelper(context);
    }

    /**
     * Copies the six data fields into column/value pairs. _id is left out, so an insert takes the
     * key the database assigns and an update never changes the key.
     */
    public ContentValues setValue(Hand buy) {
        ContentValues values = new ContentValues();
        values.put("title", buy.getTitle());
        values.put("content", buy.getContent());
        values.put("hiduke", buy.getHiduke());
        values.put("checka", buy.getChecka());
        values.put("rhiduke", buy.getRhiduke());
        values.put("rjikan", buy.getRjikan());
        return values;
    }
/////////////////////////////////////////////////////////////////////
    // INSERT文を取得
    //   値は直接指定
    // [Param]
    //  Hand buy     ：タスク一覧Beans
    // [Return]
    //  Insert文
    /////////////////////////////////////////////////////////////////////
    public String getDirectInsert(Hand buy) {
        // SQL文生成の準備
        StringBuilder ssql = new StringBuilder();

        // Builds the whole statement as text, with each value inline and each text value in single
        // quotes: rowid 5, title a and the other fields as empty strings give insert into
        // buy(_id,title,...,rjikan) VALUES (5,'a','','','','','').
        ssql.append("insert into buy(");
        ssql.append("_id,");      //_id(連番)
        ssql.append("title,");      //title(文字列)
        ssql.append("content,");      //content(文字列)
        ssql.append("hiduke,");      //重要事項日付(文字列)
        ssql.append("checka,");      //チェック(文字列)
        ssql.append("rhiduke,");      //リマインダ日付(文字列)
        ssql.append("rjikan");      //リマインダ時間(文字列)
        ssql.append(") VALUES (");
        // The id is not quoted, so a null rowid is written as the bare word null.
        ssql.append(buy.getRowid()+",");      //_id(連番)
        ssql.append("'"+buy.getTitle()+"',");      //title
        ssql.append("'"+buy.getContent()+"',");      //content
        ssql.append("'"+buy.getHiduke()+"',");      //日付
        ssql.append("'"+buy.getChecka()+"',");      //チェック
        ssql.append("'"+buy.getRhiduke()+"',");      //リマインダ日付
        ssql.append("'"+buy.getRjikan()+"'");       //リマインダ時間
        ssql.append(")");

        String cmd = ssql.toString();

        return cmd;
    }

    /**
     * Inserts or updates depending on rowid, and returns the row as read back from the table
     * rather than the object passed in.
     */
    public Hand save(Hand buy) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = setValue(buy);
            Long rowid = buy.getRowid();
            // A null rowid marks an object that has not been stored yet, so it is inserted; any
            // other value updates the row with that _id.
            if (rowid == null) {
                // insert returns the new row id, or -1 on failure; after a failure the reload
                // below normally finds no row and save returns null.
                rowid = db.insert("buy", null, values);
            } else {
                String where = "_id=?";
                String[] param = { String.valueOf(rowid) };
                // The count of updated rows is not checked; if no row has this _id, nothing
                // changes and the reload returns null.
                db.update("buy", values, where, param);
            }
            // load opens and closes its own handle, and it runs before the finally block closes
            // this one.
            return load(rowid);
        } finally {
            db.close();
        }
    }

    /**
     * Deletes by _id only; a null rowid turns into the text null and matches no row.
     */
    public void delete(Hand buy) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            String where = "_id=?";
            String[] param = { String.valueOf(buy.getRowid()) };
            db.delete("buy", where, param);
        } finally {
            db.close();
        }
    }

    /**
     * Returns the row with this _id, or null when there is none. A null rowid also gives null,
     * because String.valueOf turns it into the text null.
     */
    public Hand load(Long rowid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            Hand buyder = null;
            Cursor cursor;
            String sql = "_id=?";
            cursor = db.query("buy", null, sql, new String[] { String.valueOf(rowid) }, null, null, null);

            // On an empty result moveToFirst leaves the cursor after the last row, so isAfterLast
            // is the empty check and buyder stays null.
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

    /**
     * Returns the first row that matches a where clause with ? arguments. Unlike load(Long), it
     * returns a new Hand rather than null when nothing matches or the query fails.
     */
    public Hand load(String sql, String[] param) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Hand buy = new Hand();
        Cursor cursor;
        try {
            cursor = db.query("buy", null, sql, param, null, null, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                buy = getRecord(cursor);
            }
            cursor.close();
            return buy;
        } catch (Exception e) {
            // The error is logged and not rethrown; the caller gets whatever buy held at that
            // point.
            Log.e("error -- ", e.toString(), e);
            return buy;
        } finally {
            db.close();
        }
    }

    /**
     * Returns every row in _id order; an empty table gives an empty list, and query errors reach
     * the caller because nothing catches them here.
     */
    public List<Hand> list() {
        SQLiteDatabase db = helper.getReadableDatabase();
        try {
            List<Hand> buyderList = new ArrayList<Hand>();
            Cursor cursor;
            String order_by = "_id"; // order list
            cursor = db.query("buy", null, null, null, null, null, order_by);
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

    /**
     * Filters with the given clause and arguments and sorts by hiduke; null for both returns all
     * rows. If a read fails partway, the error is logged and the rows read so far are returned.
     */
    public List<Hand> list(String sql, String[] param) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Hand> list = new ArrayList<Hand>();
        Cursor cursor;
        try {
            String order_by = "hiduke"; // order list
            cursor = db.query("buy", null, sql, param, null, null, order_by);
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
    // [Return]
    //  List<Hand>
    /////////////////////////////////////////////////////////////////////
    public List<Hand> list(String sql, String[] param, String order_by) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null order falls back to hiduke. Any other text is used as the whole ORDER BY clause,
        // so it may name several columns, such as title,_id.
        if (order_by==null) { order_by = "hiduke"; } // 既定の並び順
        List<Hand> list = new ArrayList<Hand>();
        Cursor cursor;
        try {

            cursor = db.query("buy", null, sql, param, null, null, order_by);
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
    //   タイトルで一覧を取得
    // [Param]
    //  String  sql    ：where文
    // [Return]
    //  List<Hand>
    /////////////////////////////////////////////////////////////////////
    public List<Hand> listTitleGroup(String sql) {
        // Returns one Hand per distinct title among the matching rows, sorted by title, with only
        // the title set; titles A, A, B give two Hands, A and B.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        try {
            // No selection arguments are passed, so sql must hold its values literally and must
            // not use ? placeholders; a null sql groups the whole table.
            cursor = db.query(
                    "buy",           // テーブル名
                    new String[]{"title", "count(*)"}, // カラム
                    sql,                       // where 文
                    null,                      // where条件に?がある場合
                    "title",            // group by
                    null,                      // having
                    "title"              // order by
            );


            List<Hand> buyList = new ArrayList<Hand>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                buyList.add(getRecTitle(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return buyList;
        } finally {
            db.close();
        }
    }
    /////////////////////////////////////////////////////////////////////
    // リストの取得
    //   日付で一覧を取得
    // [Param]
    //  String  sql    ：where文
    // [Return]
    //  List<Hand>
    /////////////////////////////////////////////////////////////////////
    public List<Hand> listHidukeGroup(String sql) {
        // Same grouping as listTitleGroup but on hiduke: one Hand per distinct hiduke, with only
        // that field set, in hiduke order.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor;
        try {
            cursor = db.query(
                    "buy",           // テーブル名
                    new String[]{"hiduke", "count(*)"}, // カラム
                    sql,                       // where 文
                    null,                      // where条件に?がある場合
                    "hiduke",            // group by
                    null,                      // having
                    "hiduke"              // order by
            );

            List<Hand> buyList = new ArrayList<Hand>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                buyList.add(getRecHiduke(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return buyList;
        } finally {
            db.close();
        }
    }

    /**
     * Column 0 is title because the grouping query puts title first in its projection.
     */
    private Hand getRecTitle(Cursor cursor) {
        Hand buy = new Hand();
        buy.setTitle(cursor.getString(0));
        return buy;
    }

    private Hand getRecHiduke(Cursor cursor) {
        Hand buy = new Hand();
        buy.setHiduke(cursor.getString(0));
        return buy;
    }

    /**
     * Maps columns by position, not by name. The queries pass null for the column list, so the
     * cursor follows the table's own column order, and indexes 0 to 6 must be _id, title, content,
     * hiduke, checka, rhiduke, rjikan.
     */
    private Hand getRecord(Cursor cursor) {
        Hand buy = new Hand();
        buy.setRowid(cursor.getLong(0));
        buy.setTitle(cursor.getString(1));
        buy.setContent(cursor.getString(2));
        buy.setHiduke(cursor.getString(3));
        buy.setChecka(cursor.getString(4));
        buy.setRhiduke(cursor.getString(5));
        buy.setRjikan(cursor.getString(6));
        return buy;
    }
}
