/*
 * Pre-draw listener that stores the dot view's current width on the activity before each draw and
 * always lets the draw proceed.
 */
package cn.com.beltano.logistics;

import android.view.ViewTreeObserver;

class WelcomeLayoutListener implements ViewTreeObserver.OnPreDrawListener {

	final WelcomePageActivity activity;
	
	WelcomeLayoutListener(WelcomePageActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreDraw() {
		activity.dotWidth = activity.dotView.getWidth();
		return true;
	}
}
