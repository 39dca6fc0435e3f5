/*
 * Empty interface tagged with DbTable; it declares no methods or constants.
 */
package dji.midware.data.forbid.model;

import nhf.nhf.DbTable;

@DbTable
public interface IPreciseStaticDbTable {
}
