// Working replacement of xUtils 2's ResponseInfo, written from the app's calls: the reply body (String) or the downloaded File.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
