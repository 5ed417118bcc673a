/*
 * Reads and writes DayMemo rows in the daymemo table through a DatabaseOpenHelper. Each public
 * method gets a database from the helper, runs one query or change, maps the cursor rows with
 * getRecord or the group mappers, and closes the database in finally. save inserts or updates
 * depending on whether rowid is null and then reloads the row. The load and list variants differ
 * in their ordering, and in whether errors are logged and swallowed or passed on to the caller.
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
 * 日メモ
 */
public class DayMemoDao {
    /**
     * Created once per DAO; every method asks it for a database handle and closes that handle
     * before returning.
     */
    private DatabaseOpenHelper helper = null;

    public DayMemoDao(Context context){
        helper = new DatabaseOpenHelper(context);
    }

    /**
     * Maps every stored field except _id, which SQLite assigns on insert and which update targets
     * through its where clause; extetion and the int date parts are not written.
     */
    public ContentValues setValue(DayMemo handder){
        ContentValues values = new ContentValues();
        values.put(DayMemo.COLUMN_TITLE, handder.getTitle());
        values.put(DayMemo.COLUMN_CONTENT, handder.getContent());
        values.put(DayMemo.COLUMN_HIDUKE, handder.getHiduke());
        values.put(DayMemo.COLUMN_CHECK, handder.getChecka());
        values.put(DayMemo.COLUMN_MARK, handder.getMark());
        
        return values;
    }
    
    /**
     * SQLのダイレクト挿入文を組み立てます。
     * 値はそのまま埋め込みます。
     * @param handderder
     * @return
     */
    public String getDirectInsert(DayMemo handderder){
    	
        // Values follow the column list order, which differs from the table's own order (mark
        // comes before checka). A null rowid is concatenated as the literal null, and SQLite then
        // assigns a new id in the integer primary key; e.g. rowid 5 and title A yield VALUES
        // (5,'A',...).
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ");
        sb.append(DayMemo.TABLE_NAME + "(");
        
        sb.append(DayMemo.COLUMN_ID + ",");
        sb.append(DayMemo.COLUMN_TITLE + ",");
        sb.append(DayMemo.COLUMN_CONTENT + ",");
        sb.append(DayMemo.COLUMN_HIDUKE + ",");
        sb.append(DayMemo.COLUMN_MARK + ",");
        sb.append(DayMemo.COLUMN_CHECK + "");

        sb.append(") VALUES (");
        sb.append(handderder.getRowid() + ",");
        sb.append("'" + handderder.getTitle() + "',");
        sb.append("'" + handderder.getContent() + "',");
        sb.append("'" + handderder.getHiduke() + "',");
        sb.append("'" + handderder.getMark() + "',");
        sb.append("'" + handderder.getChecka() + "'");
        
        sb.append(")");
    	
    	return sb.toString();
    }
    

    public DayMemo save(DayMemo handder){
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
            ContentValues values = setValue(handder);
            Long rowid = handder.getRowid();
            
            if(rowid == null){
            	
                // insert returns the new row id, or -1 on failure; that id feeds the reload below,
                // so a failed insert makes save return null.
                rowid = db.insert(DayMemo.TABLE_NAME, null, values);
            }else{
                db.update(DayMemo.TABLE_NAME, values, DayMemo.COLUMN_ID + "=?", new String[]{String.valueOf(rowid)});
            }
            // The reload runs before finally closes the database and returns the stored state; if
            // no row matches, for example on an update of a deleted id, the result is null.
            handder = load(rowid);
        }finally{
            db.close();
        }
        return handder;
    }

    public void delete(DayMemo handder){
        SQLiteDatabase db = helper.getWritableDatabase();
        try{
        	// Deletes by _id only; the other fields of the argument are ignored.
        	db.delete( DayMemo.TABLE_NAME, DayMemo.COLUMN_ID + "=?",
                        new String[]{String.valueOf(handder.getRowid())});
        }finally{
            db.close();
        }
    }

    public DayMemo load(Long rowid){
        SQLiteDatabase db = helper.getReadableDatabase();
        DayMemo handder = null;
        try{
            // Returns null when no row has this id, unlike the where-based load, which returns an
            // empty DayMemo.
            Cursor c = db.query(DayMemo.TABLE_NAME, null, DayMemo.COLUMN_ID + "=?",
                    new String[]{String.valueOf(rowid)}, null, null, null);
            c.moveToFirst();
            if(c.isAfterLast() == false){
            	handder = getRecord(c);
            }
            c.close();
        }finally{
            db.close();
        }
        return handder;
    }
    
    public DayMemo load(String where, String[] param){
        SQLiteDatabase db = helper.getReadableDatabase();
        // Starts as a blank DayMemo, so callers get a non-null object with a null rowid when
        // nothing matches or the query fails; if several rows match, only the first in cursor
        // order is used.
        DayMemo handder = new DayMemo();
        try{
        	
            Cursor c = db.query(DayMemo.TABLE_NAME, null, where, param, null, null, null);
            c.moveToFirst();
            if(c.isAfterLast() == false){
                handder = getRecord(c);
            }
            c.close();
        }catch(Exception exe){
        	// Any exception from the query or the mapping is logged and swallowed, so callers
        	// cannot tell a failure from no match.
        	Log.e("error -- ",exe.toString(),exe);
        }finally{
            db.close();
        }
        return handder;
    }

    public List<DayMemo> list(){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<DayMemo> handderderList = new ArrayList<DayMemo>();
        try{
            // Ordered by _id, which for this autoincrement key is insertion order.
            Cursor c = db.query(DayMemo.TABLE_NAME, null, null, null, null, null,DayMemo.COLUMN_ID);
            c.moveToFirst();
            while(c.isAfterLast() == false){
                handderderList.add(getRecord(c));
                c.moveToNext();
            }
            c.close();
        }finally{
            db.close();
        }
        return handderderList;
    }
    
    public List<DayMemo> list(String where, String[] param){
        SQLiteDatabase db = helper.getReadableDatabase();
        List<DayMemo> handderderList = new ArrayList<DayMemo>();
        try{
            // Ordered by hiduke as text, which sorts by date only while dates keep a fixed-width,
            // zero-padded form.
            Cursor c = db.query(DayMemo.TABLE_NAME, null, where, param, null, null, DayMemo.COLUMN_HIDUKE);
            c.moveToFirst();
            while(c.isAfterLast() == false){
                handderderList.add(getRecord(c));
                c.moveToNext();
            }
            c.close();
        }catch(Exception exe){
        	// On error, the rows collected before the failure are returned, which may be an empty
        	// list.
        	Log.e("error -- ",exe.toString(),exe);
        }finally{
            db.close();
        }
        return handderderList;
    }
    
    public List<DayMemo> list(String where, String[] param,String orderby){
        SQLiteDatabase db = helper.getReadableDatabase();
        
        // A null orderby falls back to hiduke, matching the two-argument list.
        if(orderby == null){
        	orderby = DayMemo.COLUMN_HIDUKE;
        }
        
        List<DayMemo> handderderList = new ArrayList<DayMemo>();
        try{
            Cursor c = db.query(DayMemo.TABLE_NAME, null, where, param, null, null, orderby);
            c.moveToFirst();
            while(c.isAfterLast() == false){
                handderderList.add(getRecord(c));
                c.moveToNext();
            }
            c.close();
        }catch(Exception exe){
        	Log.e("error -- ",exe.toString(),exe);
        }finally{
            db.close();
        }
        return handderderList;
    }
    
    /**
     * タイトル別グループ取得
     * @param where
     * @return
     */
    public List<DayMemo> listTitleGroup(String where){
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            // where is passed as raw SQL with no arguments, so any values must already be embedded
            // in it; count(*) is selected at index 1 but getRecTitle copies only column 0, and
            // exceptions reach the caller.
            Cursor cursor = db.query(
            		DayMemo.TABLE_NAME, //table name
            		new String[]{DayMemo.COLUMN_TITLE,"count(*)"},// column names
                    where,// The columns for the WHERE clause
                    null,// The values for the WHERE clause
                    DayMemo.COLUMN_TITLE,// group by
                    null,// don't filter by row groups(having)
                    DayMemo.COLUMN_TITLE // The sort order
                    );
            
            List<DayMemo> list = new ArrayList<DayMemo>();
            cursor.moveToFirst();
            while(cursor.isAfterLast() == false){
                list.add(getRecTitle(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            
            return list;
            
        }finally{
            db.close();
        }
    }
    /**
     * 日別グループ取得
     * @param where
     * @return
     */
    public List<DayMemo> listHidukeGroup(String where){
        SQLiteDatabase db = helper.getReadableDatabase();
        try{
            // Returns one row per distinct hiduke, sorted by that value; each result goes through
            // setHiduke, so its from fields are filled from the date.
            Cursor cursor = db.query(
            		DayMemo.TABLE_NAME, //table name
            		new String[]{DayMemo.COLUMN_HIDUKE,"count(*)"},// column names
                    where,// The columns for the WHERE clause
                    null,// The values for the WHERE clause
                    DayMemo.COLUMN_HIDUKE,// group by
                    null,// don't filter by row groups(having)
                    DayMemo.COLUMN_HIDUKE // The sort order
                    );
            
            List<DayMemo> list = new ArrayList<DayMemo>();
            cursor.moveToFirst();
            while(cursor.isAfterLast() == false){
                list.add(getRecHiduke(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            
            return list;
            
        }finally{
            db.close();
        }
    }
    
    private DayMemo getRecTitle(Cursor c){
    	DayMemo handder = new DayMemo();
    	
		handder.setTitle(c.getString(0));
    	
        return handder;
    }
    private DayMemo getRecHiduke(Cursor c){
    	DayMemo handder = new DayMemo();
    	
		handder.setHiduke(c.getString(0));
    	
        return handder;
    }

    /**
     * Reads columns by position, relying on the column order _id, title, content, hiduke, checka,
     * mark set in DatabaseOpenHelper; setHiduke here also fills the from date parts.
     */
    private DayMemo getRecord(Cursor c){
        DayMemo handder = new DayMemo();
        handder.setRowid(c.getLong(0));
        handder.setTitle(c.getString(1));
        handder.setContent(c.getString(2));
        handder.setHiduke(c.getString(3));
        handder.setChecka(c.getString(4));
        handder.setMark(c.getString(5));
        return handder;
    }
}
