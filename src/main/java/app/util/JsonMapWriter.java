package app.util;

import java.util.HashMap;

public class JsonMapWriter {
    /**
     * Keys come out in HashMap iteration order, and an empty map gives {}. A null value is written
     * as null without quotes.
     */
    public static void appendMapJson(StringBuilder str, HashMap<String, String> hashMap) {
        boolean z = true;
        str.append("{");
        for (String str2 : hashMap.keySet()) {
            // A comma goes before every entry except the first.
            if (!z) {
                str.append(",");
            }
            z = false;
            String str3 = hashMap.get(str2);
            str.append("\"");
            appendEscaped(str, str2);
            str.append("\":");
            if (str3 == null) {
                str.append("null");
            } else {
                str.append("\"");
                appendEscaped(str, str3);
                str.append("\"");
            }
        }
        str.append("}");
    }

    private static void appendEscaped(StringBuilder str, String s) {
        String v = String.valueOf(s);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '"' || c == '\\') {
                str.append('\\').append(c);
            } else if (c == '\n') {
                str.append("\\n");
            } else if (c == '\r') {
                str.append("\\r");
            } else if (c == '\t') {
                str.append("\\t");
            } else if (c < 0x20) {
                str.append(String.format("\\u%04x", (int) c));
            } else {
                str.append(c);
            }
        }
    }
}
