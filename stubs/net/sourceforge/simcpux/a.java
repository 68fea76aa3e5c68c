// Working replacement of the WeChat billing demo's MD5 helper: the lowercase hex MD5 of the bytes.
package net.sourceforge.simcpux;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class a {
	public static String a(byte[] buffer) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(buffer)));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
