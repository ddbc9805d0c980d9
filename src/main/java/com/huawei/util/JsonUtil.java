package com.huawei.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON转换工具
 *
 **/
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * 将JSON数组转换为对象列表
     *
     * @param json  JSON数组文本
     * @param clazz 元素类型
     * @param <T>   元素类型
     * @return 对象列表
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    /**
     * 将JSON对象转换为对象
     *
     * @param json  JSON对象文本
     * @param clazz 对象类型
     * @param <T>   对象类型
     * @return 对象
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
