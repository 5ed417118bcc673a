/*
 * Describes one row of the buy table, whose table and column names DatabaseOpenHelper uses in its
 * DDL, along with two date strings that are split into integer parts. Setting hiduke fills fromy,
 * fromm and fromd, and setting rhiduke fills ry, rm and rd; rjikan is kept only as a string. The
 * class is Serializable so instances can be written with Java serialization. YESNO_* hold the
 * three single-letter flag values Y, N and U.
 */
package info.androidx.handcalenf.db;

import java.io.Serializable;

/**
 * 買い物など、上に実行したいコトを決めるデータ
 */
public class Hand implements Serializable{
	// テーブル
	public static final String TABLE_NAME = "buy";
	
	// カラム名
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ID_NAME = "calenid";
	
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_TITLE_NAME = "title";
	
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_CONTENT_NAME = "content";
	
	public static final String COLUMN_HIDUKE = "hiduke";
	public static final String COLUMN_HIDUKE_NAME = "date";

	public static final String COLUMN_CHECK = "checka";
	public static final String COLUMN_CHECK_NAME = "check";
	
	public static final String COLUMN_RHIDUKE = "rhiduke";
	public static final String COLUMN_RHIDUKE_NAME = "rhiduke";
	
	public static final String COLUMN_RJIKAN = "rjikan";
	public static final String COLUMN_RJIKAN_NAME = "rjikan";
	
	
	//Y,N,U
	public static final String YESNO_YES = "Y";
	public static final String YESNO_NO = "N";
	public static final String YESNO_UN = "U";
	
	/**
	 * Stays null until the object represents a stored row, while ini sets the other strings to
	 * empty.
	 */
	private Long rowid = null;
	private String title = null;
	private String content = null;
	private String hiduke = null;
	private String checka = null;
	private String rhiduke = null;
	private String rjikan = null;
	private String extetion = null;//DBには保存しない
	private int fromy;
	private int fromm;
	private int fromd;
	private int toy;
	private int tom;
	private int tod;
	private int ry;
	private int rm;
	private int rd;
	
	/**
	 * ini does not set this, so it starts false and toString returns only the title until
	 * setTostringLong(true) is called.
	 */
	private boolean istostringLong;
	
	public Hand(){
		ini();
	}
	
	public void ini(){
		title = "";
		content = "";
		hiduke = "";
		checka = "";
		rhiduke = "";
		rjikan = "";
		extetion = "";
		fromy = 0;
		fromm = 0;
		fromd = 0;
		toy = 0;
		tom = 0;
		tod = 0;
		ry = 0;
		rm = 0;
		rd = 0;
	}
	
	public void setTostringLong(boolean istostringLong){
		this.istostringLong = istostringLong;
	}
	
	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		//nullの場合は空文字にする
		if(this.content == null){
			content = "";
		}
		
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHiduke() {
		//nullの場合は空文字にする
		if(this.hiduke == null){
			hiduke = "";
		}
		return hiduke;
	}
	public void setHiduke(String hiduke) {
		this.hiduke = hiduke;
		//ここで年月日をいれる
		if(hiduke.length() > 8){
			fromy = Integer.parseInt(hiduke.substring(0,4));
			fromm = Integer.parseInt(hiduke.substring(5,7));
			fromd = Integer.parseInt(hiduke.substring(8,10));
		}
	}
	public String getRhiduke() {
		if(rhiduke == null){
			rhiduke = "";
		}
		return rhiduke;
	}
	
	public void setRhiduke(String rhiduke) {
		// Unlike setHiduke, null is accepted and stored as an empty string, which skips the parse
		// and leaves ry, rm and rd unchanged.
		if(rhiduke == null){
			rhiduke = "";
		}
		this.rhiduke = rhiduke;
		
		//ここで年月日をいれる
		if(this.rhiduke.length() > 8){
			ry = Integer.parseInt(rhiduke.substring(0,4));
			rm = Integer.parseInt(rhiduke.substring(5,7));
			rd = Integer.parseInt(rhiduke.substring(8,10));
		}
	}
	public String getChecka() {
		return checka;
	}

	public void setChecka(String checka) {
		this.checka = checka;
	}

	public String getRjikan() {
		// A null value is replaced by an empty string in the field, so later reads also see the
		// empty string.
		if(rjikan == null){
			rjikan = "";
		}
		return rjikan;
	}
	public void setRjikan(String rjikan) {
		this.rjikan = rjikan;
	}
	public String getExtetion() {
		return extetion;
	}
	public void setExtetion(String extetion) {
		this.extetion = extetion;
	}
	
	public int getFromy() {
		return fromy;
	}
	public void setFromy(int fromy) {
		this.fromy = fromy;
	}
	public int getFromm() {
		return fromm;
	}
	public void setFromm(int fromm) {
		this.fromm = fromm;
	}
	public int getFromd() {
		return fromd;
	}
	public void setFromd(int fromd) {
		this.fromd = fromd;
	}
	
	public int getRy() {
		return ry;
	}
	public void setRy(int ry) {
		this.ry = ry;
	}
	public int getRm() {
		return rm;
	}
	public void setRm(int rm) {
		this.rm = rm;
	}
	public int getRd() {
		return rd;
	}
	public void setRd(int rd) {
		this.rd = rd;
	}
	
	public int getToy() {
		return toy;
	}
	public void setToy(int toy) {
		this.toy = toy;
	}
	public int getTom() {
		return tom;
	}
	public void setTom(int tom) {
		this.tom = tom;
	}
	public int getTod() {
		return tod;
	}
	public void setTod(int tod) {
		this.tod = tod;
	}
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		if(this.istostringLong){
			sb.append(getTitle());
			sb.append(getContent());
			sb.append(getHiduke());
		}else{
			sb.append(getTitle());
		}
		
		return sb.toString();
	}
}
