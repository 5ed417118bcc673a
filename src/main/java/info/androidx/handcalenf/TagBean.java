/*
 * Holds two boolean flags that start false on construction; calling ini() later resets both back
 * to false.
 */
package info.androidx.handcalenf;

public class TagBean {
	private boolean calen;
	private boolean todocalen;
	public TagBean() {
		ini();
		
	}
	public void ini() {
		calen=false;
		todocalen=false;
	}
	
	public boolean isCalen() {
		return calen;
	}
	
	public void setCalen(boolean calen) {
		this.calen = calen;
	}
	
	public boolean isTodocalen() {
		return todocalen;
	}
	public void setTodocalen(boolean todocalen) {
		this.todocalen = todocalen;
	}
	
}
