/*
 * Kept at run time and allowed only on methods, so the cache can find it by reflection. Either
 * value or name may carry the action key.
 */
package dji.sdksharedlib.hardware.abstractions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the abstraction method that DJISDKCache calls for a key's action (some files name the key
 * by value, others by name).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionCommand {
    String value() default "";

    String name() default "";
}
