/*
 * Holds a static XML-escaping helper; the private constructor keeps the class from being
 * instantiated.
 */
package com.telvozo.pos.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * Escapes the five XML special characters; null gives "".
     */
    public static String encodeXML(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        // Each char is checked on its own, so an existing "&amp;" is escaped again to "&amp;amp;";
        // for example a<b gives a&lt;b.
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
