/*
 * Supplies helpers for XML messages: a random nonce string, a parser that flattens an XML document
 * into a map from tag to text, and the current Unix time in seconds.
 */
package cn.com.beltano.util;

import android.util.Xml;

import com.lidroid.xutils.util.LogUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings("unchecked")
public class XmlUtil {
    /**
     * 生成随机字符串
     */
    public static String randomNonce() {
        // Draws a random long and passes its decimal digits, as bytes, to a.a, whose result is
        // returned.
        SecureRandom rnd = new SecureRandom();
        Long num = rnd.nextLong();
        return net.sourceforge.simcpux.a.a(num.toString().getBytes());
    }

    /**
     * 解析XML格式字符串
     * 
     * @param xml
     *            XML格式字符串
     * @return 解析结果，失败时为null
     */
    public static Map parseXml(String xml) {
        try {
            Map map = new HashMap();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Skips the root element named xml; every other start tag becomes a key
                    // holding its text. A repeated tag keeps only its last value, and an element
                    // with child elements makes nextText throw, so null is returned.
                    if (!"xml".equals(name)) {
                        map.put(name, parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
                default:
                    break;
                }
                // After nextText the parser sits on the element's end tag, so next moves on to the
                // following event.
                eventType = parser.next();
            }
            return map;
        }catch(Exception e){
            LogUtils.e("解析XML文件异常：" + e.toString());
        }

        return null;
    }

    /**
     * 时间戳
     */
    public static String currentTimestamp() {
        // Integer division drops the milliseconds: 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
