/*
 * Serializable holder for one buydetail row, plus the column-name constants that HandDetailDao
 * uses for its queries and value maps; a new instance starts from the defaults set by ini().
 */
package info.androidx.handcalenf.db;

import java.io.Serializable;

/**
 　* 履歴明細Bean
 */
public class HandDetail implements Serializable {

    // アクセス制限 static final
    public static final String TABLE_NAME = "buydetail";

    // 物理名
    public static final String COLUMN_ID = "_id";    // id
    /**
     * setValue uses these strings as keys, so changing one changes which column the DAO writes.
     */
    public static final String COLUMN_SHOPID = "shopid";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ITEMID = "itemid";
    public static final String COLUMN_NUMBER = "number";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_CHECK = "checka";
    public static final String COLUMN_WEIGHT = "weight";

    // 論理名
    public static final String COLUMN_ID_NAME = "buyid";
    public static final String COLUMN_SHOPID_NAME = "shopid";
    public static final String COLUMN_NAME_NAME = "shopid";
    public static final String COLUMN_ITEMID_NAME = "itemid";
    public static final String COLUMN_NUMBER_NAME = "number";
    public static final String COLUMN_AMOUNT_NAME = "amount";
    public static final String COLUMN_CHECK_NAME = "check";
    public static final String COLUMN_WEIGHT_NAME = "weight";

    // フィールド
    private Long rowid = null; //id
    /**
     * Link to the parent record: HandDetailDao.delete(Hand) removes every detail whose shopid
     * equals that Hand's rowid.
     */
    private Long shopid = null; //id
    private String name = null; //品名
    private Long itemid = null; //id
    private int number = 0;    //数量
    private float amount = 0;    //金額
    private String checka = null; //check
    private float weight = 0;     //比重
    /**
     * HandDetailDao.setValue does not write hiduke or buyname, and its getRecord does not fill
     * them, so these two fields exist only in memory.
     */
    private String hiduke = null; //日付
    private String buyname = null ;

    public HandDetail() {
        ini();
    }
    /**
     * Resets every field except rowid, with checka set to N. A new object keeps a null rowid, so
     * save inserts it. A loaded object keeps its rowid, so saving it after ini() overwrites that
     * row with the defaults.
     */
    public void ini() {
        this.shopid = 0L;
        this.name ="";
        this.itemid =0L;
        this.number=0;
        this.amount=0;
        this.checka ="N";
        this.weight=0;
        this.hiduke ="";
        this.buyname="";
    }

    // getter/setter
    public Long getRowid() {
        return rowid;
    }
    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }
    public Long getShopid() {
        return shopid;
    }
    public void setShopid(Long shopid) {
        this.shopid = shopid;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public Long getItemid () {
        return itemid;
    }
    public void setItemid (Long itemid) {
        this.itemid = itemid;
    }
    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public float getAmount () {
        return amount;
    }
    public void setAmount (float amount) {
        this.amount = amount;
    }
    public String getChecka () {
        return checka;
    }
    public void setChecka (String checka) {
        this.checka = checka;
    }
    public float getWeight() {
        return weight;
    }
    public void setWeight (float weight) {
        this.weight = weight;
    }
    public String getHiduke () {
        return hiduke;
    }
    public void setHiduke (String hiduke) {
        this.hiduke = hiduke;
    }

    public String getBuyName () {
        return buyname;
    }
    public void setBuyName (String buyname) {
        this.buyname = buyname;
    }

    // toString
    @Override
    public String toString() {
        // Shows only the name, so a null name appears as the text null.
        String str = "";
          str += this.getName();
        return str;
    }
}
