/*
 * Cuts a Baidu reply down to the text from its first { through its last } and returns the strings
 * of that object's s array.
 */
package suggestion;

import com.alibaba.fastjson.JSON;

import java.util.List;

/** Baidu answers in its own script form: window.baidu.sug({q:"query",p:false,s:["suggestion",...]}); */
public class BaiduSuggestionProvider extends DefaultSuggestionProvider {

    @Override
    protected List<String> parse(String body) {
        String json = body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1);
        return JSON.parseObject(json).getJSONArray("s").toJavaList(String.class);
    }
}
