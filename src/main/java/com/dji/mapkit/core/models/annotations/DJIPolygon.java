/*
 * Declares a filled map polygon annotation built from a list of DJILatLng points. Each default
 * method is a no-op, so getPoints returns null and the colour and width getters return zero unless
 * an implementation overrides them.
 */
package com.dji.mapkit.core.models.annotations;

import androidx.annotation.ColorInt;

import com.dji.mapkit.core.models.DJILatLng;

import java.util.List;

public interface DJIPolygon {
    default void remove() {
    }

    default boolean isVisible() {
        return false;
    }

    default void setVisible(boolean visible) {

    }

    default void setPoints(List<DJILatLng> points) {

    }

    /**
     * The default result is null, not an empty list.
     */
    default List<DJILatLng> getPoints() {
        return null;
    }

    default void setFillColor(int color) {

    }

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

    default void setStrokeWidth(float width) {

    }

    default float getStrokeWidth() {
        return 0;
    }
}
