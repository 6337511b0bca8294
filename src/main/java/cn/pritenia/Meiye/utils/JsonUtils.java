/*
 * Converts between JSON text and objects with fastjson, returning null without calling the library
 * for a null or empty string, a null target class or a null object.
 */
package cn.pritenia.Meiye.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

public class JsonUtils {
    public static <T> T parse(String jsonAsString, Class<T> pojoClass) throws IOException {
        if (jsonAsString == null || "".equals(jsonAsString) || pojoClass == null) {
            return null;
        }
        return JSON.parseObject(jsonAsString, pojoClass);
    }

    public static String generate(Object pojo) throws IOException {
        if (pojo == null) {
            return null;
        }
        return JSON.toJSONString(pojo);
    }
}
