package info.androidx.handcalenf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Number pad. OK hands the typed text to the context (a DialogCalcImple) with the calc type; Back
 * or cancel reports the calc type to backCalc.
 */
public class DialogCalc extends Dialog {

	private DialogCalcImple	mImple;
	private int				mCalcType;
	private TextView		mTextView;		// 入力中の数字

	private static final int[] BTN_NUMS = {
		R.id.BtnCalc0, R.id.BtnCalc1, R.id.BtnCalc2, R.id.BtnCalc3, R.id.BtnCalc4,
		R.id.BtnCalc5, R.id.BtnCalc6, R.id.BtnCalc7, R.id.BtnCalc8, R.id.BtnCalc9
	};

	/**
	 * ctx must implement DialogCalcImple.
	 */
	public DialogCalc(Context ctx, String value, int calcType) {
		super(ctx);
		mImple = (DialogCalcImple) ctx;
		mCalcType = calcType;
		setContentView(R.layout.dialogcalc);

		mTextView = (TextView) findViewById(R.id.TextviewCalc);
		mTextView.setText(value);

		// Button i appends the digit i.
		for (int i = 0; i < BTN_NUMS.length; i++) {
			Button btn = (Button) findViewById(BTN_NUMS[i]);
			final String digit = String.valueOf(i);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mTextView.append(digit);
				}
			});
		}
		((Button) findViewById(R.id.BtnCalcClear)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mTextView.setText("");
			}
		});
		((Button) findViewById(R.id.BtnCalcOk)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mImple.execCalc(mTextView.getText().toString(), mCalcType);
				dismiss();
			}
		});
		// 戻るボタン・キャンセル
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mImple.backCalc(mCalcType);
			}
		});
	}

	/**
	 * true starts the pad empty instead of showing the given value.
	 */
	public void setEmpty(boolean isEmpty) {
		if (isEmpty) {
			mTextView.setText("");
		}
	}
}
