/*
 * A plain Dialog that adds nothing beyond construction with a Context.
 */
package info.androidx.handcalenf;

import android.app.Dialog;
import android.content.Context;

/**
 *  カラーダイアログです
 *  
 */
public class DialogColor  extends Dialog{
	
	public DialogColor(Context context) {
		super(context);
	}
	
}
