/*
 * Checks DJISDKLogBook: the metadata's logFileHash, and writing with no "BC" security provider.
 * Each test creates the log files, appends one Battery/Voltage entry, then inspects the files. The
 * provider is removed and re-added in finally so that other tests still have it.
 */
package dji.internal.sdklogs.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dji.internal.util.FileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DJISDKLogBookTest {

    /** The metadata carries the SHA-1 of the log file, encrypted with the log's AES key. */
    @Test
    public void metadataCarriesTheLogFileHash() throws Exception {
        DJISDKLogBook book = new DJISDKLogBook();
        // The files must exist before any entries are appended.
        book.createLogFilesIfNeeded();
        DJISDKLogEntry entry = new DJISDKLogEntry();
        entry.setActor("Battery");
        entry.setAction("Voltage");
        // The hash is taken right after subscribing, so the comparison expects the append to have
        // finished by then.
        book.appendToLogFileEntries(Collections.singletonList(entry)).subscribe();

        String sha1 = FileUtils.getSHA1HashValueOfAFile(book.getLogFilePath());
        // Encrypting the same hash again matches the stored value, so the stored value is the
        // encrypted SHA-1.
        assertEquals(book.encryptStringUsingAESKeyIfNeeded(sha1),
                new JSONObject(book.getMetadataFileContent()).getString("logFileHash"));
    }

    /** Without the cipher provider the log book still makes its files, the dark file's key line empty, and logs. */
    @Test
    public void logBookWritesWithoutTheCipherProvider() throws Exception {
        Provider provider = Security.getProvider("BC");
        // Removes the provider for the whole process until finally puts it back.
        Security.removeProvider("BC");
        try {
            DJISDKLogBook book = new DJISDKLogBook();
            book.createLogFilesIfNeeded();
            // With no provider, the key line holds only its line break.
            assertEquals("\n", book.getSignedAESKey());
            DJISDKLogEntry entry = new DJISDKLogEntry();
            entry.setActor("Battery");
            entry.setAction("Voltage");
            book.appendToLogFileEntries(Collections.singletonList(entry)).subscribe();
            assertTrue(Files.readString(Paths.get(book.getLogFilePath())).contains("Voltage"));
        } finally {
            Security.addProvider(provider);
        }
    }
}
