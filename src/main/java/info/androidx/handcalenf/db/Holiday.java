/*
 * Serializable holder for one holiday row with its column-name constants, which HolidayDao uses to
 * build value maps and queries.
 */
package info.androidx.handcalenf.db;

import java.io.Serializable;

/**
 　* 休日Bean
 */
public class Holiday implements Serializable {

    // アクセス制限 static final
    public static final String TABLE_NAME = "holiday";

    // 物理名

    public static final String COLUMN_ID = "_id";    // id
    /**
     * HolidayDao.setValue uses these names as keys, and its list methods sort by the hiduke
     * column.
     */
    public static final String COLUMN_LOCALE = "locale";    // ロケール
    public static final String COLUMN_CONTENT = "content";    // 内容
    public static final String COLUMN_HIDUKE = "hiduke";    // 日付

    // 論理名
    public static final String COLUMN_ID_NAME = "calenid";
    public static final String COLUMN_LOCALE_NAME = "locale";
    public static final String COLUMN_CONTENT_NAME = "content";
    public static final String COLUMN_HIDUKE_NAME = "date";

    // フィールド
    // 休日リスト
    private Long rowid = null;
    private String locale = null;    // ロケール
    private String content = null;    // 内容
    private String hiduke = null;    // 日付


    public Holiday() {
        ini();
    }
    // フィールド初期化
    public void ini() {
        // Sets the text fields to empty strings. rowid is left alone, so a new object keeps a null
        // rowid and save inserts it.
        this.locale = "";
        this.content = "";
        this.hiduke = "";
    }
    /////////////////////////////////////////////////////////////////////
    //  getter/setter
    /////////////////////////////////////////////////////////////////////
    // rowid
    public Long getRowid() {
        return rowid;
    }
    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }
    // locale
    public String getLocale() {
        return locale;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }
    // content
    public String getContent() {
        // A null content is replaced by an empty string and stored, so setContent(null) reads back
        // as empty; getLocale has no such guard.
        if (content == null){content=""; }return content;
    }
    public void setContent(String content) {
            this.content = content;
    }

    // hiduke
    public String getHiduke() {
        if (this.hiduke == null){ this.hiduke="";}return hiduke;
    }
    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    // toString
    @Override
    public String toString() {
        // Joins locale, content and hiduke with no separator: ja, X and Y give jaXY, and a null
        // locale shows as null.
        String str = "";
        str += this.getLocale();
        str += this.getContent();
        str += this.getHiduke();
        return str;
    }
}
