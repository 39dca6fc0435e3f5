/*
 * Drives the analytics pipeline end to end on one registered SDK. Events are flushed from the
 * queue into the event database, uploaded in batches of two to the events endpoint of
 * ServerStandIn, and deleted once the upload is accepted. A single test walks through the stages
 * in order, because each stage relies on the rows and the upload count left by the one before.
 * Helpers poll for conditions, count stored rows and apply feature flags directly to the engine.
 */
package dji.internal.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import dji.internal.AnalyticsStorage;
import dji.internal.analytics.helper.DJIAnalyticsHeaderManager;
import dji.internal.analytics.queue.EventDatabase;
import dji.internal.analytics.queue.EventQueueManager;
import dji.internal.network.DJIAnalyticsEvent;
import dji.internal.network.DJIFeatureFlags;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.server.ServerStandIn;

/** Events tracked after registerApp are stored in DJIAnalytics.db and uploaded in batches to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DJIAnalyticsEngineTest {
    private static final String EVENTS = "/api/analytics/events";

    /**
     * Started once for the class, so the server already answers when registerApp sends its first
     * requests.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ServerStandIn.start();
    }

    /**
     * Polls up to 400 times with 25 ms between polls, about ten seconds, then asserts the
     * condition one last time so that a timeout fails the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static long storedRows() {
        // Blocks for the first count the database emits, which is the number of rows at the moment
        // of the call.
        return EventDatabase.getInstance().observeCount().toBlocking().first();
    }

    /**
     * Registers with a flags answer of two events per upload. It then resets that answer to an
     * empty object, so later flag fetches get no batch size from it.
     */
    private static void register() throws Exception {
        ServerStandIn.answer("/api/sdk/flags", 200, "{\"eventCountPerUpload\":2}");
        DJISDKManager.getInstance().registerApp(RuntimeEnvironment.getApplication(), null);
        applyFlags("{\"eventCountPerUpload\":2}"); // also when an earlier registration fetched the flags
        // Gives registration time to finish its start-up work before the flags answer is reset.
        Thread.sleep(300);
        ServerStandIn.answer("/api/sdk/flags", 200, "{}");
    }

    private static void applyFlags(String json) {
        // Parses the JSON into DJIFeatureFlags with Gson and hands the result to the engine
        // directly, with no request.
        DJIAnalyticsEngine.getInstance().updateConfigBasedOnFlags(new Gson().fromJson(json, DJIFeatureFlags.class));
    }

    @Test
    public void eventsAreStoredThenUploadedAndDeleted() throws Exception {
        register();
        EventQueueManager queue = EventQueueManager.getInstance();
        // Before the database has given any rows, there is nothing to drain.
        assertTrue(queue.drainEvents().isEmpty());
        // Flushes whatever registration queued, waits, then empties the database so the row counts
        // below start from zero.
        queue.flush();
        Thread.sleep(300);
        queue.clearDatabase();
        await(() -> storedRows() == 0);
        // The number of uploads seen so far; later checks count only the requests made after this
        // point.
        int uploads = ServerStandIn.received(EVENTS).size();

        // With no room for the cache, flushed events wait in the queue.
        queue.setMaxDatabaseSize(0);
        // The accepted batch is later expected to hold a DisableCountryCode event. The zero size
        // limit keeps what this step queues out of the database, so the count stays 0.
        DJISDKManager.getInstance().setDisableCountryCodeCheck();
        queue.flush();
        Thread.sleep(300);
        assertEquals(0, storedRows());
        // Restores room in the database, so the next flush can write the events that are waiting.
        queue.setMaxDatabaseSize(2 * 1000 * 1000);

        // While analytics is off, a full batch is stored but not sent.
        DJIAnalyticsEngine.getInstance().track("Second");
        applyFlags("{\"analyticsEnabled\":false,\"eventCountPerUpload\":2}");
        queue.flush();
        // Two rows make one full batch at eventCountPerUpload 2, and analytics being off keeps
        // that batch from being sent.
        await(() -> storedRows() == 2);
        // Waits past the flush, so a late upload would still show in the count.
        Thread.sleep(300);
        assertEquals(uploads, ServerStandIn.received(EVENTS).size());

        // Back on, the batch goes to the server; it refuses, the batch is retried, and the rows stay.
        ServerStandIn.answer(EVENTS, 500, "{}");
        try {
            // Turning analytics back on, with the same batch size, starts the upload of the stored
            // full batch.
            applyFlags("{\"eventCountPerUpload\":2}");
            await(() -> ServerStandIn.received(EVENTS).size() == uploads + 4); // 1 upload and 3 retries
            // Waiting again checks that the retries stop at four; a fifth request would fail the
            // equality check.
            Thread.sleep(300);
            assertEquals(uploads + 4, ServerStandIn.received(EVENTS).size());
            // A refused batch keeps its rows for a later attempt.
            assertEquals(2, storedRows());
        } finally {
            ServerStandIn.answer(EVENTS, 200, "{}");
        }

        // The server accepts: the batch is uploaded and its rows deleted.
        DJIAnalyticsEngine.getInstance().track("Third");
        // The await only needs the row count to drop below two, which shows that an accepted batch
        // was deleted.
        queue.flush();
        await(() -> storedRows() < 2);
        List<String> bodies = ServerStandIn.received(EVENTS);
        // Joins only the bodies sent after the four refused requests, which are the accepted ones.
        String accepted = String.join("", bodies.subList(uploads + 4, bodies.size()));
        assertTrue(accepted.contains("\"event\":\"DisableCountryCode\""));
        // The install id sent must match the one AnalyticsStorage holds.
        assertTrue(accepted.contains("\"installId\":\"" + AnalyticsStorage.getString("install_id") + "\""));
        assertTrue(accepted.contains("\"sdkVersion\":\"4.2.1\""));

        // Analytics off: ten queued events (5 x the batch of 2) are written together, the next one waits for the next ten.
        applyFlags("{\"analyticsEnabled\":false,\"eventCountPerUpload\":2}");
        queue.flush();
        Thread.sleep(300);
        // Empties the database again, so the ten-event step starts from zero rows.
        queue.clearDatabase();
        await(() -> storedRows() == 0);
        for (int i = 0; i < 11; i++) {
            // Events are enqueued directly with headers, without going through the engine's track.
            queue.enqueue(DJIAnalyticsHeaderManager.getInstance().createEventWithHeaders("Batch" + i, null, null));
            // After the tenth event (i == 9) the ten rows must appear together, and the eleventh
            // event is enqueued only after that.
            if (i == 9) {
                await(() -> storedRows() == 10);
            }
        }
        // The pause gives a stray write of the eleventh event time to show up; the count must
        // still be 10.
        Thread.sleep(300);
        assertEquals(10, storedRows());

        // Draining hands back the buffered oldest batch and deletes its rows; the emptied buffer deletes no more.
        await(() -> queue.getEvents() != null && queue.getEvents().size() == 2);
        List<DJIAnalyticsEvent> drained = queue.drainEvents();
        // The result is ignored; only its effect on the row count is checked below.
        queue.drainEvents();
        assertEquals(2, drained.size());
        assertEquals("Batch0", drained.get(0).getEvent());
        // Ten rows minus the two drained leaves 8; a second deletion would leave 6.
        await(() -> storedRows() == 8);
        // The pause gives a late deletion time to show before the final count.
        Thread.sleep(300);
        assertEquals(8, storedRows());
    }
}
