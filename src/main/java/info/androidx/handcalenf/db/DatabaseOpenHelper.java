/*
 * Creates and migrates the app's SQLite schema at version 3 through Android's SQLiteOpenHelper,
 * which calls onCreate for a new database file and onUpgrade when the stored version is lower.
 * onCreate builds the daymemo, buy, holiday and buydetail tables plus their lookup indexes in one
 * transaction. onUpgrade brings a version 1 or version 2 file to the version 3 layout. Table and
 * column names for daymemo and buy come from the constants in DayMemo and Hand, so the DDL here
 * and DayMemoDao's queries use the same names.
 */
package info.androidx.handcalenf.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * データベース処理
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; changing it makes the app open a different, empty
     * database rather than renaming the existing file.
     */
    public static final String DB_NAME  = "HANDCALEN.db";

    /**
     * Version 3 is the schema version: when a file stored as 1 or 2 is opened, the framework calls
     * onUpgrade with that number as oldVersion and 3 as newVersion.
     */
    public DatabaseOpenHelper(Context context){
        super(context, DB_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Everything below runs in one transaction, so if any statement throws, endTransaction
        // rolls back and no partial schema is left; setTransactionSuccessful must stay the last
        // step inside try.
        db.beginTransaction();

        try{

            //メモテーブル
            StringBuilder sb = new StringBuilder();
            sb.append("create table ");
            sb.append(DayMemo.TABLE_NAME + " (");
            // Column order matters: DayMemoDao.getRecord reads a select of all columns by position
            // (0 for _id through 5 for mark), so inserting or reordering columns here shifts those
            // indexes.
            sb.append( DayMemo.COLUMN_ID+ " integer primary key autoincrement not null,");
            sb.append(DayMemo.COLUMN_TITLE + " text,");
            sb.append(DayMemo.COLUMN_CONTENT + " text,");
            sb.append(DayMemo.COLUMN_HIDUKE + " text,");
            sb.append(DayMemo.COLUMN_CHECK + " text,");
            sb.append(DayMemo.COLUMN_MARK + " text");
            sb.append(")");
            db.execSQL(sb.toString());
            
            //買い物テーブル
            sb = new StringBuilder();
            sb.append("create table ");
            sb.append(Hand.TABLE_NAME + " (");
            sb.append( Hand.COLUMN_ID+ " integer primary key autoincrement not null,");
            sb.append(Hand.COLUMN_TITLE + " text,");
            sb.append(Hand.COLUMN_CONTENT + " text,");
            sb.append(Hand.COLUMN_HIDUKE + " text,");
            sb.append(Hand.COLUMN_CHECK + " text,");
            // rhiduke and rjikan are declared last, so a freshly created buy table has the same
            // column order as an older table after onUpgrade appends them with ALTER TABLE.
            sb.append(Hand.COLUMN_RHIDUKE + " text,");
            sb.append(Hand.COLUMN_RJIKAN + " text");
            sb.append(")");
            db.execSQL(sb.toString());
            
            //祝日テーブル
            sb = new StringBuilder();
            sb.append("create table ");
            // The holiday and buydetail tables use literal names rather than constants, so any
            // query on them must spell the table and column names exactly as written here.
            sb.append("holiday (");
            sb.append("_id integer primary key autoincrement not null,");
            sb.append("locale text,");
            sb.append("hiduke text,");
            sb.append("content text");
            sb.append(")");
            db.execSQL(sb.toString());

            //買い物ディテールテーブル
            sb = new StringBuilder();
            sb.append("create table ");
            sb.append("buydetail (");
            sb.append("_id integer primary key autoincrement not null,");
            sb.append("shopid integer,");
            sb.append("name text,");
            sb.append("itemid integer,");
            sb.append("number integer,");
            sb.append("amount real,");
            sb.append("checka text,");
            sb.append("weight real");
            sb.append(")");
            db.execSQL(sb.toString());

            //メモテーブルindex hiduke
            sb = new StringBuilder();
            sb.append("create index ");
            // The index name is the table name plus the column name, e.g. daymemo + hiduke gives
            // daymemohiduke; onUpgrade builds the same name, so both paths produce one index
            // definition.
            sb.append(DayMemo.TABLE_NAME + DayMemo.COLUMN_HIDUKE + " on ");
            sb.append(DayMemo.TABLE_NAME + " (");
            sb.append(DayMemo.COLUMN_HIDUKE + "");
            sb.append(")");
            db.execSQL(sb.toString());

            //買い物テーブルindex
            sb = new StringBuilder();
            sb.append("create index ");
            sb.append(Hand.TABLE_NAME + Hand.COLUMN_HIDUKE + " on ");
            sb.append(Hand.TABLE_NAME + " (");
            sb.append(Hand.COLUMN_HIDUKE + "");
            sb.append(")");
            db.execSQL(sb.toString());

            //買い物テーブルindexrhiduke
            sb = new StringBuilder();
            sb.append("create index ");
            sb.append(Hand.TABLE_NAME + Hand.COLUMN_RHIDUKE + " on ");
            sb.append(Hand.TABLE_NAME + " (");
            sb.append(Hand.COLUMN_RHIDUKE + "");
            sb.append(")");
            db.execSQL(sb.toString());

            //祝日テーブルindex
            sb = new StringBuilder();
            sb.append("create index ");
            sb.append("holidayhiduke on ");
            sb.append("holiday (");
            sb.append("locale,");
            // A composite index on (locale, hiduke) serves lookups filtered by locale and then by
            // date; a query on hiduke alone cannot use its leading column.
            sb.append("hiduke");
            sb.append(")");
            db.execSQL(sb.toString());

            //買い物ディテールshopid
            sb = new StringBuilder();
            sb.append("create index ");
            sb.append("buydetailshopid on ");
            sb.append("buydetail (");
            sb.append("shopid");
            sb.append(")");
            db.execSQL(sb.toString());

            //買い物ディテールitemid
            sb = new StringBuilder();
            sb.append("create index ");
            sb.append("buydetailitemid on ");
            sb.append("buydetail (");
            sb.append("itemid");
            sb.append(")");
            db.execSQL(sb.toString());

            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact pairs 1 to 3 and 2 to 3 are handled; any other pair of versions passes
        // through without changing the schema.
        if(oldVersion == 1 && newVersion == 3){
        	//1を3に
            db.beginTransaction();
            try{
            	
            	// The 1-to-3 path creates daymemo and its hiduke index with the same definition as
            	// onCreate, then does the same buy-table work as the 2-to-3 path, so this
            	// duplicated DDL has to be kept in step with onCreate.
            	StringBuilder sb = new StringBuilder();
                sb.append("create table ");
                sb.append(DayMemo.TABLE_NAME + " (");
                sb.append( DayMemo.COLUMN_ID+ " integer primary key autoincrement not null,");
                sb.append(DayMemo.COLUMN_TITLE + " text,");
                sb.append(DayMemo.COLUMN_CONTENT + " text,");
                sb.append(DayMemo.COLUMN_HIDUKE + " text,");
                sb.append(DayMemo.COLUMN_CHECK + " text,");
                sb.append(DayMemo.COLUMN_MARK + " text");
                sb.append(")");
                db.execSQL(sb.toString());
                
                sb = new StringBuilder();
                sb.append("create index ");
                sb.append(DayMemo.TABLE_NAME + DayMemo.COLUMN_HIDUKE + " on ");
                sb.append(DayMemo.TABLE_NAME + " (");
                sb.append(DayMemo.COLUMN_HIDUKE );
                sb.append(")");
                db.execSQL(sb.toString());

                //買い物テーブル
		        sb = new StringBuilder();
				
				// ADD COLUMN appends at the end of buy, and existing rows get NULL in rhiduke and
				// rjikan, which Hand's rhiduke and rjikan accessors turn into empty strings.
				sb.append("ALTER TABLE ");
				sb.append(Hand.TABLE_NAME + "");
				sb.append(" ADD COLUMN " + Hand.COLUMN_RHIDUKE + " text");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
				sb.append("ALTER TABLE ");
				sb.append(Hand.TABLE_NAME + "");
				sb.append(" ADD COLUMN " + Hand.COLUMN_RJIKAN + " text");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
                sb.append("create index ");
                sb.append(Hand.TABLE_NAME + Hand.COLUMN_RHIDUKE + " on ");
                sb.append(Hand.TABLE_NAME + " (");
                sb.append(Hand.COLUMN_RHIDUKE);
                sb.append(")");
                db.execSQL(sb.toString());
                
                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }
        // Adds the same columns and rhiduke index as the 1-to-3 path in its own transaction; if
        // either ALTER fails, the exception leaves onUpgrade and the stored version is not
        // advanced.
        if(oldVersion == 2 && newVersion == 3){
        	//2を3に
            db.beginTransaction();
            try{
            	StringBuilder sb = new StringBuilder();
		        
				sb.append("ALTER TABLE ");
				sb.append(Hand.TABLE_NAME + "");
				sb.append(" ADD COLUMN " + Hand.COLUMN_RHIDUKE + " text");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
				sb.append("ALTER TABLE ");
				sb.append(Hand.TABLE_NAME + "");
				sb.append(" ADD COLUMN " + Hand.COLUMN_RJIKAN + " text");
				db.execSQL(sb.toString());
				
				sb = new StringBuilder();
                sb.append("create index ");
                sb.append(Hand.TABLE_NAME + Hand.COLUMN_RHIDUKE + " on ");
                sb.append(Hand.TABLE_NAME + " (");
                sb.append(Hand.COLUMN_RHIDUKE);
                sb.append(")");
                db.execSQL(sb.toString());

                db.setTransactionSuccessful();
            }finally{
                db.endTransaction();
            }
        }
    }
}
