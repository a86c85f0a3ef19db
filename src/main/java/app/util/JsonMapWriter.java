/*
 * Writes a string-to-string map into a StringBuilder as one JSON object, escaping keys and values
 * and emitting null values as JSON null.
 */
package app.util;

import java.util.HashMap;

public class JsonMapWriter {
    public static void appendMapJson(StringBuilder json, HashMap<String, String> map) {
        boolean first = true;
        json.append("{");
        // Keys come out in HashMap iteration order, which is not insertion order and can differ
        // between maps with the same entries.
        for (String key : map.keySet()) {
            // The comma goes before every entry except the first, so no trailing comma is written
            // and an empty map gives {}.
            if (!first) {
                json.append(",");
            }
            first = false;
            String value = map.get(key);
            json.append("\"");
            appendEscaped(json, key);
            json.append("\":");
            if (value == null) {
                json.append("null");
            } else {
                json.append("\"");
                appendEscaped(json, value);
                json.append("\"");
            }
        }
        json.append("}");
    }

    private static void appendEscaped(StringBuilder json, String s) {
        // String.valueOf turns a null key into the text null, which is then written inside quotes.
        String v = String.valueOf(s);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c == '\n') {
                json.append("\\n");
            } else if (c == '\r') {
                json.append("\\r");
            } else if (c == '\t') {
                json.append("\\t");
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
    }
}
