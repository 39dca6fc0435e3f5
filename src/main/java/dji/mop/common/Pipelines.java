/*
 * A registry contract for pipelines keyed by integer id; every default returns null or does
 * nothing.
 */
package dji.mop.common;

import androidx.annotation.Nullable;

import dji.common.util.CommonCallbacks;

import java.util.Map;

public interface  Pipelines {

    default Map<Integer, Pipeline> getPipelines(){
        return null;
    }

    /**
     * The default body is empty, so completionCallback is never invoked unless an implementation
     * overrides this.
     */
    default void connect(int id, TransmissionControlType transmissionControlType, CommonCallbacks.CompletionCallback<PipelineError> completionCallback) {

    }

    default void disconnect(int id, CommonCallbacks.CompletionCallback<PipelineError> completionCallback) {

    }


    @Nullable
    default Pipeline getPipeline(int id){

        return null;
    }






}
