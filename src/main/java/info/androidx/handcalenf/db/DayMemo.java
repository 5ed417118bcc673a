/*
 * Holds one row of the daymemo table plus date parts derived from it, and supplies the table and
 * column names that DatabaseOpenHelper and DayMemoDao build their SQL from. The COLUMN_* constants
 * are the stored column names. setHiduke also splits the date string into fromy, fromm and fromd.
 * ini sets the fields to empty strings and zeros, while rowid stays null until the object
 * represents a stored row.
 */
package info.androidx.handcalenf.db;

/**
 * 日ごとのメモデータ
 */
public class DayMemo {
	// テーブル
	public static final String TABLE_NAME = "daymemo";
	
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
	
	public static final String COLUMN_MARK = "mark";
	public static final String COLUMN_MARK_NAME = "mark";
	
	/**
	 * null means not yet inserted: DayMemoDao.save inserts when this is null and otherwise updates
	 * the row with that _id.
	 */
	private Long rowid = null;
	private String title = null;
	private String content = null;
	private String hiduke = null;
	private String checka = null;
	private String mark = null;
	private String extetion = null;//DBには保存しない
	private int fromy;
	private int fromm;
	private int fromd;
	private int toy;
	private int tom;
	private int tod;
	
	/**
	 * ini does not set this, so it starts false and toString returns only the title until
	 * setTostringLong(true) is called.
	 */
	private boolean istostringLong;
	
	public DayMemo(){
		ini();
	}
	
	public void ini(){
		title = "";
		content = "";
		hiduke = "";
		checka = "";
		mark = "";
		extetion = "";
		fromy = 0;
		fromm = 0;
		fromd = 0;
		toy = 0;
		tom = 0;
		tod = 0;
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
	/**
	 * A null value is replaced by an empty string in the field itself, so later reads also see the
	 * empty string.
	 */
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
	public String getChecka() {
		return checka;
	}

	public void setChecka(String checka) {
		this.checka = checka;
	}

	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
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
	/**
	 * toy, tom and tod change only through their setters; nothing in this class derives them from
	 * a date string.
	 */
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
		
		// In long mode the title, content and date are joined with no separator, e.g. title A,
		// content B and date 2013-04-07 give "AB2013-04-07".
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
