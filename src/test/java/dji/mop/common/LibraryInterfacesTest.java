/*
 * Checks that an app can implement the library's interfaces with empty bodies and get default
 * results: null for lookups, 0 bytes written and not visible. Each anonymous class compiles only
 * because every method it inherits has a default body.
 */
package dji.mop.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dji.mapkit.core.models.annotations.DJICircle;
import com.dji.mapkit.core.models.annotations.DJIPolygon;

import dji.common.healthmanager.FaultInfoPack;

import org.junit.Test;

/** An app's bare implementation of the library interfaces gets their stated defaults. */
public class LibraryInterfacesTest {

    @Test
    public void bareImplementationsReportNothing() {
        Pipelines pipelines = new Pipelines() {
        };
        assertNull(pipelines.getPipelines());
        assertNull(pipelines.getPipeline(1));
        // The default writeData reports 0 bytes written, whatever buffer and range it is given.
        assertEquals(0, new Pipeline() {
        }.writeData(new byte[4], 0, 4));
        assertNull(new FaultInfoPack() {
        }.getFaultInfo());
        assertFalse(new DJICircle() {
        }.isVisible());
        assertNull(new DJIPolygon() {
        }.getPoints());
    }
}
