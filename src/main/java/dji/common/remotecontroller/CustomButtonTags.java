/*
 * Holds a pair of short tags that cannot change after construction. Other code can only make one
 * through Builder, because the constructor is private.
 */
package dji.common.remotecontroller;

/** The tags an app gives the custom buttons C1 and C2. */
public class CustomButtonTags {
    private final short c1ButtonTag;
    private final short c2ButtonTag;

    private CustomButtonTags(Builder builder) {
        c1ButtonTag = builder.c1ButtonTag;
        c2ButtonTag = builder.c2ButtonTag;
    }

    public short getC1ButtonTag() {
        return c1ButtonTag;
    }

    public short getC2ButtonTag() {
        return c2ButtonTag;
    }

    /**
     * A tag that is not set stays 0, and build() creates a new object on every call.
     */
    public static final class Builder {
        private short c1ButtonTag;
        private short c2ButtonTag;

        /**
         * Takes a short, so an int value needs a cast, for example (short) 5.
         */
        public Builder c1ButtonTag(short tag) {
            c1ButtonTag = tag;
            return this;
        }

        public Builder c2ButtonTag(short tag) {
            c2ButtonTag = tag;
            return this;
        }

        public CustomButtonTags build() {
            return new CustomButtonTags(this);
        }
    }
}
