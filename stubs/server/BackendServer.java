// Working replacement of the app's backend (it can't be had here): an HTTP server on 127.0.0.1 that
// reads parameters from the query string and form or multipart bodies, answers JSON, serves uploads,
// the APK, short links, and the server's own path for handing in locating points.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
	final HttpServer http;
	final Store store = new Store();

	BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] a) {
		start(8099);
		System.err.println("backend on http://127.0.0.1:8099/");
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The last SMS code made for a phone (the SMS gateway can't be had). */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.codes.get(phone);
		}
	}

	/** Sets the VERSION that versionUpdate names (null: data/version.properties' one). */
	public void version(Integer v) {
		synchronized (store) {
			store.version = v;
		}
	}

	/** Adds money to a user's account balance, as an operator's offline top-up would (no path of the app's credits it). */
	public void topUp(String phone, double amount) {
		synchronized (store) {
			Map<String, Object> u = store.users.get(phone);
			u.put("WebBalance", Store.money(Store.num(Store.s(u, "WebBalance")) + amount));
		}
	}

	/** Hands a locating point of the order's car phone to the server (the locating service can't be had). */
	public boolean addLocation(String orderNo, double lat, double lng, String address, String time) {
		synchronized (store) {
			return store.trade.addLocation(orderNo, String.valueOf(lat), String.valueOf(lng), address, time);
		}
	}

	/** One request's parameters and uploaded files ({field, file name, bytes}). */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		final List<Object[]> files = new ArrayList<>();
		String host;

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}
	}

	void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.host = ex.getRequestHeaders().getFirst("Host");
			if (r.host == null)
				r.host = "127.0.0.1:" + port();
			String path = ex.getRequestURI().getPath();
			form(r, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			else
				form(r, new String(body, StandardCharsets.UTF_8));
			Object out;
			synchronized (store) {
				if (path.startsWith("/upload/") || path.startsWith("/apk/")) {
					byte[] b = path.startsWith("/apk/") ? Store.dataFile(path.substring(5)) : store.files.get(path.substring(8));
					send(ex, b == null ? 404 : 200, URLConnection.guessContentTypeFromName(path), b == null ? new byte[0] : b);
					return;
				}
				if (path.equals("/wlpt/agreement/AgreementInfo.do")) {
					byte[] b = Store.dataFile(r.p("AGREEMENT_ID") + ".html");
					send(ex, b == null ? 404 : 200, "text/html;charset=UTF-8", b == null ? new byte[0] : b);
					return;
				}
				if (path.startsWith("/s/") && store.shortUrls.containsKey(path.substring(3))) {
					ex.getResponseHeaders().set("Location", store.shortUrls.get(path.substring(3)));
					send(ex, 302, null, new byte[0]);
					return;
				}
				out = store.handle(path, r);
			}
			if (out == null)
				send(ex, 404, "text/plain", "not found".getBytes());
			else
				send(ex, 200, "application/json;charset=UTF-8", json(out, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static void form(Req r, String s) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = dec(i < 0 ? kv : kv.substring(0, i));
			if (!k.isEmpty())
				r.p.put(k, i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static void multipart(Req r, byte[] b, String boundary) {
		byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = find(b, d, 0);
		while (at >= 0) {
			int start = at + d.length + 2, head = find(b, "\r\n\r\n".getBytes(), start), next = find(b, d, start);
			if (head < 0 || next < 0)
				break;
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] v = java.util.Arrays.copyOfRange(b, head + 4, next - 2);
			String name = attr(h, "name"), file = attr(h, "filename");
			if (file != null)
				r.files.add(new Object[] { name, file, v });
			else if (name != null)
				r.p.put(name, new String(v, StandardCharsets.UTF_8));
			at = next;
		}
	}

	static String attr(String h, String a) {
		int i = h.indexOf(" " + a + "=\"");
		if (i < 0)
			i = h.indexOf(";" + a + "=\"");
		if (i < 0)
			return null;
		i += a.length() + 3;
		return h.substring(i, h.indexOf('"', i));
	}

	static int find(byte[] b, byte[] d, int from) {
		outer: for (int i = from; i <= b.length - d.length; i++) {
			for (int j = 0; j < d.length; j++)
				if (b[i + j] != d[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static StringBuilder json(Object o, StringBuilder sb) {
		if (o == null)
			return sb.append("null");
		if (o instanceof Number || o instanceof Boolean)
			return sb.append(o);
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{')
					sb.append(',');
				json(e.getValue(), json(String.valueOf(e.getKey()), sb).append(':'));
			}
			return sb.append('}');
		}
		if (o instanceof Collection) {
			sb.append('[');
			for (Object e : (Collection<?>) o) {
				if (sb.charAt(sb.length() - 1) != '[')
					sb.append(',');
				json(e, sb);
			}
			return sb.append(']');
		}
		sb.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"');
	}

	static byte[] read(InputStream in) throws IOException {
		try (in) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			in.transferTo(o);
			return o.toByteArray();
		}
	}
}
