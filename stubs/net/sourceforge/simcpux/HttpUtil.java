// Plain stand-in for the WeChat billing demo's HTTP helper: there is no payment server, so httpPost answers null.
package net.sourceforge.simcpux;

public class HttpUtil {
	public static byte[] httpPost(String url, String entity) {
		return null;
	}
}
