/*
 * Member-less interface whose sole content is the DbTable annotation.
 */
package dji.midware.data.forbid.model;

import nhf.nhf.DbTable;

@DbTable
public interface IFlyfrbTfrDbTable {
}
