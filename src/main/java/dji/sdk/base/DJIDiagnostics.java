/*
 * An immutable value built by one of two public constructors, both of which delegate to a private
 * one. The int overload boxes the index; the other leaves it null.
 */
package dji.sdk.base;

import java.util.List;

/**
 * A fault of the product found by its self-checks: the code, why it happened, how to solve it, and the index of the
 * component (camera or gimbal) where there are several.
 */
public class DJIDiagnostics {
    private final int code;
    private final String reason;
    private final String solution;
    /**
     * Boxed so that null can mean no index, which is distinct from index 0.
     */
    private final Integer componentIndex;

    public DJIDiagnostics(int code, String reason, String solution) {
        this(code, reason, solution, null);
    }

    public DJIDiagnostics(int code, String reason, String solution, int componentIndex) {
        // Boxing explicitly selects the private Integer constructor; with a bare int, this call
        // would resolve to this same constructor.
        this(code, reason, solution, Integer.valueOf(componentIndex));
    }

    private DJIDiagnostics(int code, String reason, String solution, Integer componentIndex) {
        this.code = code;
        this.reason = reason;
        this.solution = solution;
        this.componentIndex = componentIndex;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getSolution() {
        return solution;
    }

    /** The index of the camera or gimbal, or null for a part there is one of. */
    public Integer getComponentIndex() {
        return componentIndex;
    }

    /** Receives the product's current faults each time they change. */
    public interface DiagnosticsInformationCallback {
        void onUpdate(List<DJIDiagnostics> diagnostics);
    }
}
