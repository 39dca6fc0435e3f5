/*
 * Adds a String getValue overload that reads the Product component at index 0, next to the
 * inherited key-based getValue.
 */
package dji.sdksharedlib.extension;

/** CacheValueSetter's product reads under the name some files use. */
public class SharedPropertyAccessor extends CacheValueSetter {

    /** The value of the product key held now, or null. */
    public static Object getValue(String paramKey) {
        return getProductValue(paramKey);
    }
}
