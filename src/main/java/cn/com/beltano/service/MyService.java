/*
 * A bare service whose onBind returns null, so clients cannot bind to it.
 */
package cn.com.beltano.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
