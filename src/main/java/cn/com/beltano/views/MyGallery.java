/*
 * A Gallery that moves one item per fling and can auto-advance every 3 seconds through a handler
 * message that reposts itself, started by startRun and stopped by stopRun.
 */
package cn.com.beltano.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery{
	
	private static final int timerAnimation = 1;
	
	public MyGallery(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public boolean isScrollingLeft(MotionEvent e1,MotionEvent e2){
		// True when the finger moved right. That maps to DPAD_LEFT, which shows the previous item.
		return e2.getX() > e1.getX();
		
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
		// Sending a key event instead of running the default fling moves exactly one item,
		// whatever the velocity.
		onKeyDown(isScrollingLeft(e1,e2)?KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT, null);
		Log.e("velocity", velocityX+"-----"+velocityY);
		return true;
	}
	
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == timerAnimation){
				// At the last item it goes back to the first.
				if(getSelectedItemPosition() >= getCount() -1){
					setSelection(0);
				} else {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
			// Reposted after every message, so the loop keeps going until stopRun removes the
			// pending message.
			mHandler.sendEmptyMessageDelayed(timerAnimation, 3000);
			super.handleMessage(msg);
		};
	};
	
	//开启定时器
	public void startRun(){
		mHandler.sendEmptyMessageDelayed(timerAnimation, 3000);
		System.out.println("////startRun");
	}
	
	//停止定时器
	public void stopRun(){
		mHandler.removeMessages(timerAnimation);
		System.out.println("////stopRun");
	}
	
	
}
