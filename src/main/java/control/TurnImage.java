/*
 * Makes an image spin around its centre for as long as it is visible. The animation is built once
 * by every constructor and is started or cleared whenever the view's visibility changes.
 */
package control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class TurnImage extends ImageView {
	private RotateAnimation rotateAnimation;

	public TurnImage(Context context) {
		super(context);
		init();
	}

	public TurnImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TurnImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE)
			startAnimation(rotateAnimation);
		else
			clearAnimation();
	}

	/**
	 * One full turn per second at constant speed, repeating without end and restarting from 0
	 * degrees each cycle.
	 */
	private void init() {
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}
}
