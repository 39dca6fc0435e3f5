/*
 * Exercises DJISDKCache without a device. A HardwareAbstraction registered for component Battery
 * at an index receives gets, sets and actions by the parameter names in its annotations, and the
 * changes it reports go to listeners on matching keys. Each call below is followed directly by its
 * asserts, so the test expects callbacks to have run before the call returns. The cache is a
 * singleton, so tearDown destroys it to drop abstractions and listeners between tests.
 */
package dji.sdksharedlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import dji.common.error.DJIError;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIActionCallback;
import dji.sdksharedlib.listener.DJIGetCallback;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISetCallback;
import dji.sdksharedlib.store.DJISDKCacheParamValue;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DJISDKCacheTest {

    /** Annotations on the base; the subclass overrides without them. */
    static class Base extends HardwareAbstraction {
        /**
         * Records each set and action that reached the abstraction, so a test can tell a call
         * refused by the cache from one the abstraction handled.
         */
        final List<String> calls = new ArrayList<>();

        @GetterCommand("Mode")
        public void getMode(Callback callback) {
            callback.onSuccess("base");
        }

        @SetterCommand(name = "Days")
        public void setDays(Integer days, Callback callback) {
            calls.add("days " + days);
            callback.onSuccess(null);
        }

        @ActionCommand("Connect")
        public void connect(Callback callback, String credentials) {
            calls.add("connect " + credentials);
            // Fails with COMMON_TIMEOUT so that the action's failure path is seen, even though the
            // call itself reached the abstraction.
            callback.onFails(DJIError.COMMON_TIMEOUT);
        }
    }

    /**
     * Overrides getMode without the annotation. The get returning derived shows that the
     * annotation is found on Base while the call runs the subclass override.
     */
    static class Derived extends Base {
        @Override
        public void getMode(Callback callback) {
            callback.onSuccess("derived");
        }
    }

    private final List<Object> results = new ArrayList<>();
    private final DJISDKCache cache = DJISDKCache.getInstance();

    @After
    public void tearDown() {
        cache.destroy();
    }

    /**
     * Builds a Battery key for the index and parameter name; the index must match the one given to
     * addAbstraction for a call to reach that abstraction.
     */
    private DJISDKCacheKey key(int index, String param) {
        return new DJISDKCacheKey.Builder().component("Battery").index(index).paramKey(param).build();
    }

    private DJIGetCallback get() {
        return new DJIGetCallback() {
            public void onSuccess(DJISDKCacheParamValue value) {
                results.add(value.getData());
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        };
    }

    private DJISetCallback set() {
        return new DJISetCallback() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        };
    }

    @Test
    public void dispatchesByAnnotationUpTheHierarchyAndPlacesTheCallback() {
        Derived abstraction = new Derived();
        cache.addAbstraction("Battery", 1, abstraction);

        cache.getValue(key(1, "Mode"), get());
        cache.setValue(key(1, "Days"), 5, set());
        // The argument after the callback, secret, arrives as connect's second parameter.
        cache.performAction(key(1, "Connect"), new DJIActionCallback() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFails(DJIError error) {
                results.add(error);
            }
        }, "secret");

        assertEquals(List.of("derived", "ok", DJIError.COMMON_TIMEOUT), results);
        assertEquals(List.of("days 5", "connect secret"), abstraction.calls);
        // A successful set stores the value, so getAvailableValue answers 5 without another call
        // into the abstraction.
        assertEquals(5, cache.getAvailableValue(key(1, "Days")).getData());
    }

    @Test
    public void listenersHearOldAndNewValueOnAChangeOnly() {
        Derived abstraction = new Derived();
        cache.addAbstraction("Battery", 0, abstraction);
        cache.startListeningForUpdates(key(0, "Voltage"), (k, oldValue, newValue) ->
                results.add((oldValue == null ? null : oldValue.getData()) + "->" + newValue.getData()), false);

        // The first change has no old value and is heard as null->11. The second 11 equals the
        // stored value, so no listener hears it.
        abstraction.notifyValueChange(11, abstraction.createKey("Voltage"));
        abstraction.notifyValueChange(11, abstraction.createKey("Voltage"));
        abstraction.notifyValueChange(12, abstraction.createKey("Voltage"));

        assertEquals(List.of("null->11", "11->12"), results);

        // A listener started twice on the key hears nothing once it is stopped.
        DJIParamAccessListener stopped = (k, oldValue, newValue) -> results.add("stopped");
        // The listener is registered twice, yet one stopListening removes it, so 13 reaches only
        // the listener started above.
        cache.startListeningForUpdates(key(0, "Voltage"), stopped, false);
        cache.startListeningForUpdates(key(0, "Voltage"), stopped, false);
        cache.stopListening(stopped);
        abstraction.notifyValueChange(13, abstraction.createKey("Voltage"));
        assertEquals(List.of("null->11", "11->12", "12->13"), results);
    }

    @Test
    public void failsAtOnceWithoutAbstractionOrWithABadParameter() {
        Derived abstraction = new Derived();
        cache.addAbstraction("Battery", 0, abstraction);

        // Index 3 has no abstraction and Unknown matches no annotation, so both give
        // COMMON_UNSUPPORTED. The string five cannot fill setDays' Integer, which gives
        // COMMON_PARAM_ILLEGAL before setDays runs.
        cache.getValue(key(3, "Mode"), get());
        cache.getValue(key(0, "Unknown"), get());
        cache.setValue(key(0, "Days"), "five", set());

        assertEquals(List.of(DJIError.COMMON_UNSUPPORTED, DJIError.COMMON_UNSUPPORTED, DJIError.COMMON_PARAM_ILLEGAL),
                results);
        assertEquals(List.of(), abstraction.calls);
        // A refused set stores nothing.
        assertNull(cache.getAvailableValue(key(0, "Days")));
    }
}
