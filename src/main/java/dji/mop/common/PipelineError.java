/*
 * A DJIError that carries only a description. Its constructor is protected, so only subclasses or
 * this package create one.
 */
package dji.mop.common;

import dji.common.error.DJIError;

/**
 * The error a {@link Pipelines} call reports to its completion callback.
 */
public class PipelineError extends DJIError {

    protected PipelineError(String description) {
        super(description);
    }
}
