/*
 * Turns JSON text into objects with one shared Gson, by Class or by TypeToken. Gson's parse
 * failures become null instead of an exception.
 */
package com.dji.frame.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

/**
 * JSON to objects over Gson; text that is not valid JSON of the type gives null.
 */
public class JsonUtils {
    /**
     * One instance serves every call, which Gson allows because it is thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * For generic targets such as a List of some type, which a Class cannot express.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> type) {
        try {
            return GSON.fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
