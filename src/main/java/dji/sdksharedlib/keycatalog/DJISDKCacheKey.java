/*
 * An immutable value that names one cache entry. It is built through Builder or through create for
 * keys without a sub-component, compared field by field, and printed as a slash-separated path.
 */
package dji.sdksharedlib.keycatalog;

import java.util.Objects;

/**
 * Names one value in DJISDKCache: a component and its index, an optional sub-component and its
 * index, and the parameter key.
 */
public class DJISDKCacheKey {

    private final String component;
    private final int index;
    private final String subComponent;
    private final int subComponentIndex;
    private final String paramKey;

    /**
     * Copies the builder's fields, so later changes to the builder leave a built key untouched and
     * the builder can be reused.
     */
    private DJISDKCacheKey(Builder builder) {
        this.component = builder.component;
        this.index = builder.index;
        this.subComponent = builder.subComponent;
        this.subComponentIndex = builder.subComponentIndex;
        this.paramKey = builder.paramKey;
    }

    /**
     * Leaves the sub-component null and its index 0. For example, create("A", 1, "K") prints
     * A/1/K.
     */
    public static DJISDKCacheKey create(String component, int index, String paramKey) {
        return new Builder().component(component).index(index).paramKey(paramKey).build();
    }

    public String getComponent() {
        return component;
    }

    public int getIndex() {
        return index;
    }

    public String getSubComponent() {
        return subComponent;
    }

    public int getSubComponentIndex() {
        return subComponentIndex;
    }

    public String getParamKey() {
        return paramKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DJISDKCacheKey)) {
            return false;
        }
        DJISDKCacheKey other = (DJISDKCacheKey) o;
        // All five fields take part, and a null equals a null. subComponentIndex still counts when
        // subComponent is null, so keys differing only there are unequal.
        return index == other.index && subComponentIndex == other.subComponentIndex
                && Objects.equals(component, other.component) && Objects.equals(subComponent, other.subComponent)
                && Objects.equals(paramKey, other.paramKey);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal keys always give equal
        // hashes.
        return Objects.hash(component, index, subComponent, subComponentIndex, paramKey);
    }

    @Override
    public String toString() {
        // For example, component A, index 1, sub-component B, index 2 and key K give A/1/B/2/K.
        // Without a sub-component the same key gives A/1/K. A null component or key prints as
        // "null".
        return component + "/" + index + (subComponent == null ? "" : "/" + subComponent + "/" + subComponentIndex)
                + "/" + paramKey;
    }

    /** Builds a key; the indexes default to 0. */
    public static class Builder {
        private String component;
        private int index;
        private String subComponent;
        private int subComponentIndex;
        private String paramKey;

        public Builder component(String component) {
            this.component = component;
            return this;
        }

        public Builder index(int index) {
            this.index = index;
            return this;
        }

        /**
         * An alias of index, just as param is an alias of paramKey. Both forms set the same field,
         * so whichever is called last wins.
         */
        public Builder componentIndex(int index) {
            return index(index);
        }

        public Builder subComponent(String subComponent) {
            this.subComponent = subComponent;
            return this;
        }

        public Builder subComponentIndex(int subComponentIndex) {
            this.subComponentIndex = subComponentIndex;
            return this;
        }

        public Builder paramKey(String paramKey) {
            this.paramKey = paramKey;
            return this;
        }

        public Builder param(String paramKey) {
            return paramKey(paramKey);
        }

        public DJISDKCacheKey build() {
            return new DJISDKCacheKey(this);
        }
    }

    /** The builder under the name some files use. */
    public static class CacheKeyBuilder extends Builder {
    }
}
