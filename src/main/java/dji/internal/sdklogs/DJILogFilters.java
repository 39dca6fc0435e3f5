package dji.internal.sdklogs;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Filters for the SDK logs: the cache components (or actors) whose value changes are logged.
 */
public class DJILogFilters {
    /** Product-level changes (connection, model name) only: the other components push too often. */
    public static final Set<String> CACHE_COMPONENT_WHITE_LIST = Collections.unmodifiableSet(new HashSet<>(Collections.singletonList("Product")));
}
