/*
 * Marker interface with no members, annotated only with DbTable here.
 */
package dji.midware.data.forbid.model;

import nhf.nhf.DbTable;

@DbTable
public interface IFlyfrbInfoDbTable {
}
