package cn.pritenia.Meiye.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

/**
 * Reads optional fields whose missing value the server may send as an empty array or false instead
 * of omitting the key.
 */
public class JsonFieldParser {
    // Values of "[]" or "false" are treated as absent and yield null
    public static<T> T getJsonValue(JSONObject jsonObject, String field, Class<T> clazz) {
        T ret = null;
        if (jsonObject.containsKey(field)) {
            String json = jsonObject.getString(field);
            // Spaces are stripped only for the empty-array check, so "[ ]" also counts as absent;
            // "false" must match exactly.
            if (json != null && !"[]".equals(json.replace(" ", "")) && !"false".equals(json)) {
                // String targets get the raw text, skipping a second JSON parse.
                ret = (clazz == String.class) ? (T) json : JSON.parseObject(json, clazz);
            }
        }
        return ret;
    }

    // The same for a generic type, such as a map of beans
    public static <T> T getJsonValue(JSONObject jsonObject, String field, TypeReference<T> type) {
        String json = getJsonValue(jsonObject, field, String.class);
        return json == null ? null : JSON.parseObject(json, type);
    }
}
