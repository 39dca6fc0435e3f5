/*
 * DbTable-annotated interface whose getLat and getLng defaults both return 0.0.
 */
package dji.midware.data.forbid.model;

import nhf.nhf.DbTable;

@DbTable
public interface IFlyfrbAreaTable {

    default double getLat() {
        return 0D;
    }

    default double getLng() {
        return 0D;
    }
}
