package com.dji.mapkit.core.callback;

/**
 * The default body does nothing, so implementers may leave it out.
 */
public interface OnMapTypeLoadedListener {

    /**
     * This is called as soon as the DJI Map is loaded into the Base Map provider
     */
    default void onMapTypeLoaded() {
    }
}
