package info.androidx.handcalenf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One hand-writing panel. Finger strokes are drawn into a white bitmap of the panel's size. The
 * picture from before each stroke is kept in the panel's own file so the last stroke can be taken
 * back once.
 */
public class DrawView extends View {

	private String	mDirname	= "";		// 保存フォルダ ("/" で終わる)
	private String	mPathname	= "";		// パネル毎のファイル名
	private int		mViewHeight	= 0;		// ビットマップの高さ

	private Bitmap	mBitmap;				// 描画中の絵
	private Canvas	mCanvas;				// mBitmap への描画用
	private Bitmap	mIniBitmap;				// 次の clearCanvas で使う絵
	private Paint	mPaint;

	private float	mX;						// 直前の座標
	private float	mY;
	private long	mLastTime	= 0;		// 最後の線の時刻 (0 は UNDO 対象なし)
	private boolean	mIsUndo		= false;	// UNDO 用ファイルが未使用で残っている

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeWidth(6);
	}

	public void setDirname(String dirname) {
		mDirname = dirname;
	}

	public void setPathname(String pathname) {
		mPathname = pathname;
	}

	public void setViewHeight(int height) {
		mViewHeight = height;
	}

	public int getViewHeight() {
		return mViewHeight;
	}

	/**
	 * Makes a blank picture as wide as the layout width the activity has set and as high as
	 * setViewHeight. Nothing is left to undo afterwards.
	 */
	public void ini() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		int width = (lp != null) ? lp.width : 0;
		if (width <= 0) {
			width = getWidth();
		}
		mBitmap = Bitmap.createBitmap(width, mViewHeight, Config.RGB_565);
		mCanvas = new Canvas(mBitmap);
		mBitmap.eraseColor(Color.WHITE);
		mLastTime = 0;
		mIsUndo = false;
		invalidate();
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Starts again from white, or from the picture given to setIniBitmap, which is then
	 * forgotten. Nothing is left to undo afterwards.
	 */
	public void clearCanvas() {
		mBitmap.eraseColor(Color.WHITE);
		if (mIniBitmap != null) {
			// 読み込んだ絵をパネルの大きさに合わせて描く
			mCanvas.drawBitmap(mIniBitmap, null,
					new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), null);
			mIniBitmap = null;
		}
		mLastTime = 0;
		mIsUndo = false;
		invalidate();
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void setStrokeWidth(int width) {
		mPaint.setStrokeWidth(width);
	}

	/**
	 * The picture is used by the next clearCanvas only.
	 */
	public void setIniBitmap(Bitmap bitmap) {
		mIniBitmap = bitmap;
	}

	/**
	 * The time of the last stroke, or 0 when there is none since ini or clearCanvas.
	 */
	public long getLastTime() {
		return mLastTime;
	}

	/**
	 * Puts back the picture from before the last stroke. Returns false when it has already been
	 * put back or there is none.
	 */
	public boolean undo() {
		if (!mIsUndo) {
			return false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(mDirname + mPathname);
		mIsUndo = false;
		if (bitmap == null) {
			return false;
		}
		mCanvas.drawBitmap(bitmap, 0, 0, null);
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 線を引く前の絵を UNDO 用に保存
			saveUndo();
			mLastTime = System.currentTimeMillis();
			mCanvas.drawPoint(x, y, mPaint);
			mX = x;
			mY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			mCanvas.drawLine(mX, mY, x, y, mPaint);
			mX = x;
			mY = y;
			invalidate();
			break;
		}
		return true;
	}

	private void saveUndo() {
		mIsUndo = false;
		try {
			File dir = new File(mDirname);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(mDirname + mPathname);
			mBitmap.compress(CompressFormat.PNG, 100, out);
			out.close();
			mIsUndo = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
