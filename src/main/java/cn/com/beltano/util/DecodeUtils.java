/*
 * Base64-decodes text with Commons Codec and builds the result from the bytes in the platform
 * default charset; an empty string is returned only if UTF-8 encoding is unsupported.
 */
package cn.com.beltano.util;

import java.io.UnsupportedEncodingException;

public class DecodeUtils {
    public static String decode(String base64cipherText) {

        String plaintext = "";
        try {
            byte[] bytes64 = org.apache.commons.codec.binary.Base64.decodeBase64(base64cipherText.getBytes("UTF-8"));
            plaintext = new String(bytes64);


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return plaintext;
    }
}
