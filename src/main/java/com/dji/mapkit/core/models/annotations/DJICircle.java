/*
 * Declares a map circle annotation with center, radius, colours, stroke width and z-index. Every
 * method has a default that does nothing: setters discard their arguments, and getters return
 * false, null or zero until an implementing class overrides them.
 */
package com.dji.mapkit.core.models.annotations;

import androidx.annotation.ColorInt;

import com.dji.mapkit.core.models.DJILatLng;

public interface DJICircle {
    default void remove() {

    }

    default void setVisible(boolean visible) {

    }

    default boolean isVisible() {
        return false;
    }

    default void setCenter(DJILatLng center) {

    }

    default DJILatLng getCenter() {
        return null;
    }

    default void setRadius(double radius) {
    }

    default double getRadius() {
        return 0;
    }

    default void setFillColor(int color) {

    }

    /**
     * Marked as a packed colour int. Zero is the default result even after setFillColor has been
     * called.
     */
    @ColorInt
    default int getFillColor() {
        return 0;
    }

    default void setStrokeColor(int color) {

    }

    @ColorInt
    default int getStrokeColor() {
        return 0;
    }

    default void setZIndex(float zIndex) {

    }

    default float getZIndex() {
        return 0;
    }

    /**
     * Takes center and radius in one call, with the radius as a boxed Double, so a null radius can
     * be passed in. The default ignores both arguments.
     */
    default void setCircle(DJILatLng latLng, Double radius) {

    }

    default void setStrokeWidth(float width) {

    }
    default float getStrokeWidth() {
        return 0;
    }
}
