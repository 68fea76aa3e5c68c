// Plain stand-in for the Baidu map renderer's start-up: there is no native engine to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
