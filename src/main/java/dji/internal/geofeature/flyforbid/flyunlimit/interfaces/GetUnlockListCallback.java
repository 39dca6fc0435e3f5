/*
 * Both unlocked areas and licences arrive as the same display item type, UnlockDetailShowItem, in
 * one list per success call.
 */
package dji.internal.geofeature.flyforbid.flyunlimit.interfaces;

import dji.internal.geofeature.flyforbid.jsonbean.UnlockDetailShowItem;

import java.util.List;

/**
 * Receives the unlocked areas or licences fetched from the server, or the reason they could not be.
 */
public interface GetUnlockListCallback {
    void onSuccess(List<UnlockDetailShowItem> items);

    void onFailure(String message);
}
