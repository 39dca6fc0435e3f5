package net.sqlcipher.database;

/**
 * Stands in for SQLCipher's SQLiteDatabase (net.zetetic:android-database-sqlcipher is served only as an AAR with
 * native libraries): Android's own SQLite database, without encryption.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** The Android database underneath. */
    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return database;
    }
}
