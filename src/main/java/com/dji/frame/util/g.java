package com.dji.frame.util;

/**
 * JSON replies read into models; the same as {@link JsonUtils#fromJson}.
 */
public class g extends JsonUtils {

    public static <T> T b(String json, Class<T> type) {
        return fromJson(json, type);
    }
}
