/*
 * Declares an open map line through a list of DJILatLng points, with width, colour and z-index.
 * Each default method ignores its input, so the getters return null or zero unless an
 * implementation overrides them.
 */
package com.dji.mapkit.core.models.annotations;

import androidx.annotation.ColorInt;

import com.dji.mapkit.core.models.DJILatLng;

import java.util.List;

public interface DJIPolyline {
    default void remove() {

    }

    default void setWidth(float width) {

    }

    default float getWidth() {
        return 0;
    }

    default void setPoints(List<DJILatLng> points) {

    }

    default List<DJILatLng> getPoints() {
        return null;
    }

    default void setColor(int color) {

    }

    @ColorInt
    default int getColor() {
        return 0;
    }

    default void setZIndex(float zIndex) {

    }

    default float getZIndex() {
        return 0;
    }
}
