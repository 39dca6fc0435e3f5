package dji.internal.analytics.queue;

import android.database.Cursor;

import dji.internal.analytics.helper.DatabaseHelper;
import dji.internal.network.AnalyticsEventConverter;
import dji.internal.network.DJIAnalyticsEvent;
import dji.log.DJILog;
import dji.sdk.sdkmanager.DJISDKManager;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.AbstractQueue;
import java.util.List;

/**
 * <p>An SQL database responsible for persisting {@link DJIAnalyticsEvent} objects.</p>
 */
public class EventDatabase {

    /**
     * The delete all SQL command
     */
    private static final String DELETE_ALL_SQL = "DELETE FROM event_item";
    /**
     * Name of the database
     */
    private static final String DB_NAME = "DJIAnalytics.db";
    /**
     * debug tag
     */
    private static final String TAG = "SQLBriteDatabase";
    /**
     * Count the records
     */
    private static final String COUNT_SQL = "SELECT COUNT(*) FROM event_item";
    /**
     * Get last
     */
    private static final String LAST_SQL = "SELECT * FROM event_item ORDER BY _id DESC LIMIT 1";
    /**
     * All queries and writes go through this wrapper, which runs queries on the IO scheduler.
     */
    private BriteDatabase briteDb;
    /**
     * Database access helper class
     */
    private DatabaseHelper databaseHelper;
    private static EventDatabase instance;

    /**
     * Constructor
     */
    private EventDatabase() {
        // The logger for the database
        SqlBrite sqlBrite = SqlBrite.create(new SqlBrite.Logger() {
            @Override
            public void log(String message) {
                DJILog.d(TAG, message);
            }
        });
        // The database file is opened with the SDK manager's context when the singleton is first
        // requested.
        databaseHelper = new DatabaseHelper(DJISDKManager.getInstance().getContext(), DB_NAME);
        briteDb = sqlBrite.wrapDatabaseHelper(databaseHelper, Schedulers.io());
    }

    public long getDatabaseSize() {
        return databaseHelper.getDatabaseFileSize();
    }

    public void close() {
        briteDb.close();
    }

    /**
     * Gets the instance to the database.
     *
     * @return The instance
     */
    public static synchronized EventDatabase getInstance() {
        if (null == instance) {
            instance = new EventDatabase();
        }
        return instance;
    }

    /**
     * Inserts all events into a single transaction
     *
     * @param events Events to insert
     */
    public boolean insertAll(AbstractQueue<DJIAnalyticsEvent> events) {
        // When storage is already full, the queue is left untouched and nothing is written.
        if (isStorageFull()) {
            DJILog.e(TAG, "There is not enough space left on the device to store data, so data was discarded");
            return false;
        }
        BriteDatabase.Transaction transaction = briteDb.newTransaction();
        try {
            // The size is read once. Events added while this loop runs are left in the queue for
            // the next call.
            int count = events.size();
            DJIAnalyticsEvent event;
            for (int i = 0; i < count; i++) {
                event = events.poll();
                if (event != null) {
                    briteDb.insert("event_item", AnalyticsEventConverter.toContentValues(event));
                }
            }
            // All rows commit together. If an insert throws, end() without markSuccessful rolls
            // the rows back, yet events polled so far are already gone from the queue.
            transaction.markSuccessful();
        } finally {
            transaction.end();
        }
        // Report whether there is still space left after inserting
        return !isStorageFull();
    }

    public boolean shouldStore(DJIAnalyticsEvent event) {
        return true;
    }

    /**
     * Inserts an event
     *
     * @param event the event
     */
    public boolean insert(DJIAnalyticsEvent event) {
        if (isStorageFull()) {
            DJILog.e(TAG, "There is not enough space left on the device to store data, so data was discarded");
            return false;
        }
        DJILog.d(TAG, "Inserting " + event.getEvent());
        briteDb.insert("event_item", AnalyticsEventConverter.toContentValues(event));
        // Report whether there is still space left after inserting
        return !isStorageFull();
    }

    /**
     * Removes the first row from the database
     */
    public void deleteFirst() {
        // Removes the row with the lowest _id. Like deleteOldest, this is asynchronous.
        deleteOldest(1);
    }

    public DJIAnalyticsEvent getLatestEvent() {
        return null;
    }


    /**
     * deletes the specified number of rows with the lowest ids from the database.
     *
     * @param qty records to delete
     */
    public void deleteOldest(final int qty) {

        // Delete at least one row
        final int limit = qty < 1 ? 1 : qty;

        // The delete is scheduled on the computation scheduler, so this returns before any rows
        // are removed.
        Observable.just(true)
            .observeOn(Schedulers.computation())
            .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    // limit is an int, so the concatenated SQL holds only digits. The subquery
                    // picks the lowest ids. For example, limit 5 removes ids 1 to 5 of ids 1 to 9.
                    briteDb.delete("event_item", "_id IN ( " +
                        "SELECT _id FROM event_item"
                        + " ORDER BY _id LIMIT " + limit + ")");
                }
            });


    }

    /**
     * observes the first event in the database
     *
     * @return The observable
     */
    public Observable<List<DJIAnalyticsEvent>> observeFirst() {
        return observeOldest(1);
    }

    /**
     * Observes the id of the last saved event in the database
     */
    Observable<Long> observeLastId() {
        // LAST_SQL sorts by _id descending, so the single row read is the newest.
        return briteDb.createQuery("event_item", LAST_SQL)
            .mapToOne(new Func1<Cursor, Long>() {
                @Override
                public Long call(Cursor cursor) {
                    long id = cursor.getLong(0);
                    cursor.close();
                    return id;
                }
            })
            .subscribeOn(Schedulers.computation());
    }

    /**
     * Observes the oldest events in the database
     *
     * @param qty How many to fetch
     * @return The observable
     */
    public Observable<List<DJIAnalyticsEvent>> observeOldest(int qty) {
        // Fetch at least one row
        final int limit = qty < 1 ? 1 : qty;

        // The query re-runs whenever event_item is changed through briteDb, so subscribers receive
        // the current oldest rows after each insert or delete.
        return briteDb.createQuery("event_item", buildOldestQuery(limit))
            .mapToList(DJIAnalyticsEvent.MAPPER)
            .subscribeOn(Schedulers.computation());
    }

    /**
     * Observes all events in the database
     *
     * @return The observable
     */
    public Observable<List<DJIAnalyticsEvent>> observeAll() {
        return briteDb.createQuery("event_item", buildAllQuery())
            .mapToList(DJIAnalyticsEvent.MAPPER)
            .subscribeOn(Schedulers.computation());
    }

    /**
     * Observes the count of events in the database
     *
     * @return The observable of the count
     */
    public Observable<Long> observeCount() {
        // COUNT(*) always returns one row, so mapToOne always has a value to read.
        return briteDb.createQuery("event_item", COUNT_SQL)
            .mapToOne(new Func1<Cursor, Long>() {
                @Override
                public Long call(Cursor cursor) {
                    long count = cursor.getLong(0);
                    cursor.close();
                    return count;
                }
            })
            .subscribeOn(Schedulers.computation());
    }

    /**
     * Clears the database
     */
    public void deleteAll() {
        briteDb.executeAndTrigger("event_item", DELETE_ALL_SQL);
    }

    /**
     * "Full" here means the helper reports that free space is below its threshold, not that a row
     * limit was hit.
     */
    protected boolean isStorageFull() {
        return databaseHelper.belowMemThreshold();
    }

    private String buildOldestQuery(int qty) {
        qty = qty < 1 ? 1 : qty;
        return "SELECT * " +
            "FROM event_item " +
            "ORDER BY _id ASC " +
            "LIMIT " + qty;
    }

    private String buildAllQuery() {
        return "SELECT * " +
            "FROM event_item " +
            "ORDER BY _id ASC ";
    }

}
