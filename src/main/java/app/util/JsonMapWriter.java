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
            str.append(str2);
            str.append("\":");
            if (str3 == null) {
                str.append("null");
            } else {
                str.append("\"");
                str.append(str3);
                str.append("\"");
            }
        }
        str.append("}");
    }
}
