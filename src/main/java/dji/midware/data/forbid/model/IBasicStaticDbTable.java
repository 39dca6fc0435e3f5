/*
 * Empty marker interface carrying the DbTable annotation and declaring no members.
 */
package dji.midware.data.forbid.model;

import nhf.nhf.DbTable;

@DbTable
public interface IBasicStaticDbTable {
}
