package dji.internal.sdklogs.model;

import static org.junit.Assert.assertEquals;

import dji.internal.util.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DJISDKLogBookTest {

    /** The metadata carries the SHA-1 of the log file, encrypted with the log's AES key. */
    @Test
    public void metadataCarriesTheLogFileHash() throws Exception {
        DJISDKLogBook book = new DJISDKLogBook();
        book.createLogFilesIfNeeded();
        DJISDKLogEntry entry = new DJISDKLogEntry();
        entry.setActor("Battery");
        entry.setAction("Voltage");
        book.appendToLogFileEntries(Collections.singletonList(entry)).subscribe();

        String sha1 = FileUtils.getSHA1HashValueOfAFile(book.getLogFilePath());
        assertEquals(book.encryptStringUsingAESKeyIfNeeded(sha1),
                new JSONObject(book.getMetadataFileContent()).getString("logFileHash"));
    }
}
