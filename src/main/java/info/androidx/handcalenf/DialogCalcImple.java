/*
 * Callbacks that pass back a calculation result with its type, or an int.
 */
package info.androidx.handcalenf;

public interface DialogCalcImple {
	// 数値の計算結果を渡す
	void execCalc(String result, int calcType);
	// 戻ったときの値渡し
	void backCalc(int intDate);
}
