package dji.internal.analytics.queue;

import dji.internal.network.DJIAnalyticsEvent;
import dji.sdk.sdkmanager.DJISDKManager;
import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The queue manager is responsible for queueing up events in memory and persisting them to the database
 */
public class EventQueueManager {

    /**
     * Buffer of the oldest stored events, at most batchSize of them. It stays null until the
     * database first emits a non-empty result, and the database observer replaces its contents on
     * every emission.
     */
    List<DJIAnalyticsEvent> events;
    private final List<QueueListener> listeners = new CopyOnWriteArrayList<>();
    private final EventDatabase database = EventDatabase.getInstance();
    private ConcurrentLinkedQueue<DJIAnalyticsEvent> pendingEvents = new ConcurrentLinkedQueue<>();
    private volatile int pendingCount = 0;
    /**
     * Number of events stored in the database
     */
    private AtomicLong storedCount = new AtomicLong(0);

    private int batchSize;

    /**
     * Derived in setBatchSize as 5 x batchSize. With the default batch size of 5, the 25th pending
     * event triggers a flush.
     */
    private volatile int flushThreshold;

    /**
     * The maximum size of the DB, 2,000,000 by default. Once it is reached, pending events are no longer stored.
     */
    private int maxDatabaseSize;

    /**
     * Sets the maximum database size. Default is 2,000,000
     *
     * @param maxDatabaseSize The maximum database size
     */
    public void setMaxDatabaseSize(int maxDatabaseSize) {
        this.maxDatabaseSize = maxDatabaseSize;
    }

    /**
     * Equals batchSize. onFlush fires only once the stored count reaches a full batch, for example
     * 5 rows.
     */
    private int minBatchCount;

    private static EventQueueManager instance;

    private Subscription countSubscription;

    private AtomicBoolean flushing = new AtomicBoolean(false);

    /**
     * Listener notified about changes of the stored events
     */
    public interface QueueListener {
        /**
         * Database is empty
         */
        void onEmpty();

        /**
         * Database holds at least a full batch
         */
        void onFlush();

        /**
         * The number of items in the database has changed
         *
         * @param count The new count
         */
        void onCountChanged(long count);
    }

    private EventQueueManager() {

        // Compared in flush with database.getDatabaseSize(). When that reaches this limit, pending
        // events stay queued instead of being written.
        setMaxDatabaseSize(2 * 1000 * 1000);

        // setBatchSize also subscribes to the database, so constructing the manager starts
        // observing stored events.
        setBatchSize(5);
    }

    /**
     * Gets the instance of the class.
     *
     * @return The instance
     */
    public static synchronized EventQueueManager getInstance() {
        if (null == instance) {
            instance = new EventQueueManager();
        }
        return instance;
    }

    public void release() {
        if (events != null && !events.isEmpty()) {
            events.clear();
            events = null;
        }
        if (listeners != null && !listeners.isEmpty()) {
            listeners.clear();
        }
        // Events that a scheduled flush (destroy() asks for one) is still to write stay for it.
        if (pendingEvents != null && !pendingEvents.isEmpty() && !flushing.get()) {
            pendingEvents.clear();
            pendingEvents = null;
        }
        if (database != null) {
            database.close();
        }
        // A registerApp after destroy() gets a new queue, not this released one.
        instance = null;
    }

    /**
     * Trims the database to reduce the size and amount of records
     */
    public void trimDatabase() {
        database.deleteFirst();
    }

    public void clearDatabase() {
        database.deleteAll();
    }

    /**
     * Sets the batch size, which is how many of the oldest stored events are buffered in memory.
     *
     * @param batchSize The batch size
     */
    public synchronized void setBatchSize(int batchSize) {

        this.batchSize = batchSize;
        // Write the pending events to the database once 5x the batch size have been queued
        this.flushThreshold = 5 * this.batchSize;

        this.minBatchCount = 1 * this.batchSize;

        // Re-subscribing makes the observed window of oldest rows match the new batch size.
        subscribeToDatabase();
    }

    /**
     * Enqueues an Analytics Event
     *
     * @param event the event to Queue
     */
    public void enqueue(DJIAnalyticsEvent event) {

        pendingEvents.add(event);
        pendingCount++;
        // Enqueue runs off any thread, and the write itself happens on an IO thread inside flush.
        if (pendingCount >= flushThreshold) {
            flush();
        }
    }

    /**
     * Gets the current event buffer
     */
    public synchronized List<DJIAnalyticsEvent> getEvents() {
        return events;
    }

    /**
     * Deletes the buffered events from the database and clears the buffer
     */
    public synchronized List<DJIAnalyticsEvent> drainEvents() {
        // Deletes as many of the oldest rows as are buffered. This relies on the buffer holding
        // the oldest rows. The delete runs asynchronously; an empty or not yet filled buffer
        // deletes nothing.
        List<DJIAnalyticsEvent> drained = events == null ? new ArrayList<DJIAnalyticsEvent>() : new ArrayList<>(events);
        if (!drained.isEmpty()) {
            database.deleteOldest(drained.size());
            events.clear();
        }

        // Returns the drained events in a list of their own.
        return drained;
    }

    /**
     * Adds a listener to the manager
     *
     * @param listener The listener
     */
    public void addListener(QueueListener listener) {
        // A listener already registered is not added twice.
        if (null != listeners && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a queue listener
     *
     * @param listener The listener to remove
     */
    public void removeListener(QueueListener listener) {
        if (null != listeners && !listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }


    /**
     * Writes the pending events to the database on an IO thread
     */
    public void flush() {

        // While a write is scheduled, further calls return without scheduling another. Their
        // events stay in pendingEvents for the next flush.
        if (flushing.compareAndSet(false, true)) {
            Observable.just(true)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean b) {
                        // The pending events are written now, so the count starts again for the next batch.
                        pendingCount = 0;
                        // Only store if not full
                        if (database.getDatabaseSize() < maxDatabaseSize) {
                            database.insertAll(pendingEvents);
                        }
                        flushing.set(false);
                    }
                });
        }
    }

    /**
     * Subscribes to the database and listens to events being written to it
     */
    private void subscribeToDatabase() {

        // Only one oldest-rows observer may write into events at a time.
        if (countSubscription != null) {
            countSubscription.unsubscribe();
        }

        // To listen to when events are written
        countSubscription = database
            .observeOldest(batchSize)
            .subscribe(new Action1<List<DJIAnalyticsEvent>>() {
                @Override
                public void call(List<DJIAnalyticsEvent> oldestEvents) {

                    // An empty result notifies onEmpty and leaves the current buffer untouched.
                    if (null == oldestEvents || oldestEvents.size() == 0) {
                        notifyEmpty();
                    } else {
                        // The list is reused across emissions, so callers holding it from
                        // getEvents see it change.
                        if (null == events) {
                            events = new ArrayList<>(batchSize);
                        } else {
                            events.clear();
                        }

                        events.addAll(oldestEvents);

                        // storedCount comes from the separate count query, so this check uses the
                        // latest count that query has delivered.
                        if (storedCount.get() >= minBatchCount) {
                            notifyFlush();
                        }
                    }
                }
            });
        DJISDKManager.getInstance().addSubscription(countSubscription);

        // Count the number of events in the database
        DJISDKManager.getInstance().addSubscription(database.observeCount()
            .subscribe(new Observer<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    storedCount.set(aLong);
                    notifyCount(aLong);
                    // A count of zero is reported both as onCountChanged(0) and as onEmpty.
                    if (storedCount.get() == 0) {
                        notifyEmpty();
                    }
                }
            }));
    }

    public synchronized int getBatchSize() {
        return batchSize;
    }

    /**
     * Returns the observable of all stored events
     */
    public Observable<List<DJIAnalyticsEvent>> observeEvents() {
        return database.observeAll();
    }

    private void notifyEmpty() {
        if (null != listeners && !listeners.isEmpty()) {
            // listeners is copy-on-write, so listeners may add or remove themselves during a
            // notification.
            for (QueueListener listener : listeners) {
                listener.onEmpty();
            }
        }
    }

    private void notifyFlush() {
        if (null != listeners && !listeners.isEmpty()) {
            for (QueueListener listener : listeners) {
                listener.onFlush();
            }
        }
    }

    private void notifyCount(long count) {
        if (null != listeners && !listeners.isEmpty()) {
            for (QueueListener listener : listeners) {
                listener.onCountChanged(count);
            }
        }
    }
}
