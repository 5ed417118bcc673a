package info.androidx.handcalenf.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Flipper animations. Each is named for how the calendar uses it: swipe up runs outToButtom
 * (the new page comes up from the bottom) with outToUp; swipe down runs inFromUp with
 * inFromButtom (the old page leaves downwards); swipe right inFromLeft with outToRight; swipe
 * left inFromRight with outToLeft.
 */
public class Kubun {
	private static final long DURATION = 300;

	public static final Animation inFromRight = slide(1, 0, 0, 0);
	public static final Animation outToLeft = slide(0, -1, 0, 0);
	public static final Animation inFromLeft = slide(-1, 0, 0, 0);
	public static final Animation outToRight = slide(0, 1, 0, 0);
	public static final Animation outToButtom = slide(0, 0, 1, 0);
	public static final Animation outToUp = slide(0, 0, 0, -1);
	public static final Animation inFromUp = slide(0, 0, -1, 0);
	public static final Animation inFromButtom = slide(0, 0, 0, 1);

	private static Animation slide(float fromX, float toX, float fromY, float toY) {
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		return animation;
	}
}
