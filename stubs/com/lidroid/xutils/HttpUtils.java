// Working replacement of xUtils 2's HttpUtils, written from the app's calls: real HTTP over HttpURLConnection, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/** Requests still running, for a host that replaces the app between runs (Robolectric) to wait for. */
	public static final java.util.concurrent.atomic.AtomicInteger running = new java.util.concurrent.atomic.AtomicInteger();
	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callback) {
		StringBuilder u = new StringBuilder(url);
		for (NameValuePair p : params.getQueryStringParams()) {
			char last = u.charAt(u.length() - 1);
			if (last != '?' && last != '&')
				u.append(u.indexOf("?") < 0 ? '?' : '&');
			u.append(enc(p.getName())).append('=').append(enc(p.getValue()));
		}
		run(method, u.toString(), params, null, callback);
	}

	public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
		run(HttpMethod.GET, url, null, new File(target), callback);
	}

	private static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	@SuppressWarnings("unchecked")
	private <T> void run(final HttpMethod method, final String url, final RequestParams params, final File target, final RequestCallBack<T> cb) {
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(cb::onStart);
		Thread t = new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setRequestMethod(method.name());
				if (params != null) {
					HttpEntity e = params.getEntity();
					byte[] body = EntityUtils.toByteArray(e);
					c.setDoOutput(true);
					c.setFixedLengthStreamingMode(body.length);
					c.setRequestProperty("Content-Type", e.getContentType().getValue());
					try (OutputStream o = c.getOutputStream()) {
						copy(new ByteArrayInputStream(body), o, body.length, true, cb, main);
					}
				}
				int code = c.getResponseCode();
				if (code < 200 || code > 299) {
					String msg = c.getResponseMessage();
					main.post(() -> cb.onFailure(new HttpException(code, msg), msg));
					return;
				}
				if (target != null && target.getParentFile() != null)
					target.getParentFile().mkdirs();
				OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
				try (InputStream in = c.getInputStream(); OutputStream o = out) {
					copy(in, o, c.getContentLengthLong(), false, cb, main);
				}
				final T result = (T) (target == null ? new String(((ByteArrayOutputStream) out).toByteArray(), StandardCharsets.UTF_8) : target);
				main.post(() -> cb.onSuccess(new ResponseInfo<T>(result)));
			} catch (Exception e) {
				main.post(() -> cb.onFailure(new HttpException(e), e.getMessage()));
			} finally {
				running.decrementAndGet();
			}
		});
		t.setDaemon(true);
		running.incrementAndGet();
		t.start();
	}

	private static void copy(InputStream in, OutputStream out, long total, boolean up, RequestCallBack<?> cb, Handler main) throws IOException {
		byte[] buf = new byte[65536];
		long cur = 0;
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
			final long c = cur += n, all = total < 0 ? c : total;
			main.post(() -> cb.onLoading(all, c, up));
		}
	}
}
