package info.androidx.handcalenf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 *　ビットマップをリサイズします<br>
 *
 */
public class BitmapResizable {
	
	/**
	 * ビットマップ
	 */
	protected Bitmap bitmap = null;

	/**
	 * リサイズされたビットマップ
	 */
	protected Bitmap bitmapResize = null;

	/**
	 * リサイズされたBitmapDrawable
	 */
	protected BitmapDrawable bitmapDrawAbel = null;

	/**
	 * x軸
	 */
	protected int x;
	
	/**
	 * y軸
	 */
	protected int y;
	
	/**
	 * 最後に描画した範囲
	 */
	protected Rect rect;
	
	/**
	 * 最後に描画した範囲を取得します
	 */
	public Rect getRect() {
		return rect;
	}
	
	/**
	 * コンストラクタ
	 * @param b　Bitmap
	 */
	public BitmapResizable(Bitmap b) {
		// bitmapResize starts as the same object as the source, so getWidth and getHeight report
		// the source size until resize or autoResize runs.
		this.bitmap = b;
		bitmapResize = b;
		bitmapDrawAbel = new BitmapDrawable(bitmapResize);
	}
	
	public int getX() {
		return x;
	}
	/**
	 * x軸
	 * @param x
	 */
	public void setX(int x) {
		this.x = x;
	}
	
	public int getY() {
		return y;
	}
	/**
	 * y軸
	 * @param y
	 */
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * ビットマップを設定します
	 * @param bitmap　ビットマップ
	 */
	public void setBitmap(Bitmap bitmap) {
		// Only the source changes; bitmapResize and the drawable keep the old image until resize
		// or autoResize is called again.
		this.bitmap = bitmap;
	}
	
	/**
	 * リサイズビットマップを取得します
	 * @return リサイズビットマップ
	 */
	public Bitmap getBitmapResize() {
		return bitmapResize;
	}
	
	/**
	 * リサイズされた横幅を取得します
	 * @return 横幅
	 */
	public int getWidth() {
		return bitmapDrawAbel.getIntrinsicWidth();
	}
	
	/**
	 * リサイズされた縦幅を取得します
	 * @return 縦幅
	 */
	public int getHeight() {
		return bitmapDrawAbel.getIntrinsicHeight();
	}
	
	/**
	 * リサイズビットマップの一部を切り出します
	 * @param x 切り出し開始x位置
	 * @param y 切り出し開始y位置
	 * @param width 切り出し横幅
	 * @param height 切り出し縦幅
	 * @return 切り出したBitmapResizable
	 */
	public BitmapResizable createCell(int x, int y, int width, int height) {
		// Cuts from the resized bitmap, not the source, so coordinates are in resized pixels; the
		// area must lie inside it or Bitmap.createBitmap throws IllegalArgumentException.
		Bitmap ret = Bitmap.createBitmap(bitmapResize, x, y, width, height);
		return new BitmapResizable(ret);
	}
	
	/**
	 * リサイズします
	 * @param resizeWidth　リサイズ横幅
	 * @param resizeHeight　リサイズ縦幅
	 */
	public void resize(float resizeWidth, float resizeHeight) {
		resize(resizeWidth, resizeHeight, 0);
	}
	
	/**
	 * リサイズします
	 * @param resizeWidth　リサイズ横幅
	 * @param resizeHeight　リサイズ縦幅
	 * @param rotate 回転角度
	 */
	public void resize(float resizeWidth, float resizeHeight, int rotate) {
		// Scale factors are taken against the source, not the last result, so repeated resizes do
		// not compound: source 200 wide with resizeWidth 100 gives 0.5.
		Matrix matrix = new Matrix();
		// サイズ変更の倍率を指定する
		float resizeScaleWidth  =  resizeWidth / bitmap.getWidth();
		float resizeScaleHeight = resizeHeight / bitmap.getHeight();
		// Rotation is applied after scaling; at 90 degrees the result's width comes from
		// resizeHeight.
		matrix.postScale(resizeScaleWidth, resizeScaleHeight);
		// 回転の角度を指定する
		matrix.postRotate(rotate);

		// 新しいBitmapオブジェクトを作成する
		bitmapResize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmapDrawAbel = new BitmapDrawable(bitmapResize);
	}
	
	/**
	 * リサイズします
	 * 元の横幅より縦幅が大きい場合など自動的に調整します
	 * @param origWidth　元の横幅
	 * @param origHeight 元の縦幅
	 */
	public void autoResize(float origWidth, float origHeight) {
		float bmpWidth = bitmap.getWidth();
		float bmpHeight = bitmap.getHeight();
		float scale;
		// One scale keeps the aspect ratio, fitted to the target's shorter side: target 300x200
		// with a 100x100 bitmap gives scale 2, so 200x200. The longer side is not checked, so a
		// 200x100 bitmap in that target becomes 400x200.
		if (origWidth > origHeight) {
			scale = origHeight / bmpHeight ;
		} else {
			scale = origWidth / bmpWidth;
		}
		float resizeWidth = bmpWidth * scale;
		float resizeHeight = bmpHeight * scale;
		resize(resizeWidth, resizeHeight);
	}
	

	/**
	 * Canvasに描画します
	 * @param x  x位置
	 * @param y y位置
	 * @param c　canvas
	 */			
	public void draw(int x, int y, Canvas c) {
		// Drawn at the resized intrinsic size; the rect is kept for getRect. draw(Canvas) below
		// uses the stored x and y instead.
		rect = new Rect(x, y, x + bitmapDrawAbel.getIntrinsicWidth(), y + bitmapDrawAbel.getIntrinsicHeight());
		
		bitmapDrawAbel.setBounds(rect);
		bitmapDrawAbel.draw(c);
	}	
	
	/**
	 * Canvasに描画します
	 * @param c　canvas
	 */			
	public void draw(Canvas c) {
		rect = new Rect(x, y, x + bitmapDrawAbel.getIntrinsicWidth(), y + bitmapDrawAbel.getIntrinsicHeight());
		
		bitmapDrawAbel.setBounds(rect);
		
		bitmapDrawAbel.draw(c);
	}	
	
}
