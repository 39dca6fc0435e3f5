/*
 * Checks the disk-usage policies against files in a temporary folder, with each file's size and
 * age set through its modification time. run() attaches a policy to a DJIManagedFolder for the
 * folder and waits for the policy's observable to complete. Results come through the main looper,
 * which the shared await() idles. names() gives a sorted listing for the assertions.
 */
package dji.internal.sdklogs.file.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dji.internal.sdklogs.SDKLogsEngineTest;
import dji.internal.sdklogs.file.DJIDiskUsageManager;
import dji.internal.sdklogs.file.DJIManagedFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import rx.observers.TestSubscriber;

/** The disk-usage policies' rules: which files each one deletes or packs. */
@RunWith(RobolectricTestRunner.class)
public class DJIDiskUsagePoliciesTest {
    /**
     * One day in milliseconds, used to back-date modification times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Writes size zero bytes, then moves the modification time back by ageMillis.
     */
    private File file(String name, int size, long ageMillis) throws Exception {
        File file = new File(temp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    /** Runs a policy attached to the temp folder; its results come through the main looper. */
    static void run(DJIDiskUsagePolicyProtocol policy, String folder) throws InterruptedException {
        // The policy acts on the folder it is added to, so it is attached before running.
        new DJIManagedFolder(folder).addPolicy(policy);
        TestSubscriber<Boolean> subscriber = new TestSubscriber<>();
        policy.run().subscribe(subscriber);
        SDKLogsEngineTest.await(() -> subscriber.getCompletions() > 0);
        // Completion alone is not enough; the run must also have emitted no error.
        subscriber.assertNoErrors();
    }

    /**
     * Sorted so that list comparisons do not depend on the file system's listing order.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>(Arrays.asList(temp.getRoot().list()));
        Collections.sort(names);
        return names;
    }

    @Test
    public void ageAndCountPoliciesDeleteTheOldest() throws Exception {
        file("a_old", 10, 40 * DAY);
        file("b_week", 10, 7 * DAY);
        file("c_new", 10, 0);
        // Only the 40-day-old file goes; the 7-day-old one is within the age limit.
        run(new DJIAgeDiskUsagePolicy(), temp.getRoot().getPath());
        assertEquals(Arrays.asList("b_week", "c_new"), names());

        DJICountDiskUsagePolicy count = new DJICountDiskUsagePolicy();
        // With a maximum of one, only the newest file, c_new, remains.
        count.setMaxCount(1);
        run(count, temp.getRoot().getPath());
        assertEquals(Collections.singletonList("c_new"), names());
    }

    @Test
    public void sizePoliciesDeleteOldestFilesUntilTheExcessIsCovered() throws Exception {
        // 1800 bytes against a 1000-byte limit: the oldest file leaves 200 over, so a second goes too.
        file("a", 600, 3 * DAY);
        // Ages are one day apart, so deletion order is a, then b.
        file("b", 600, 2 * DAY);
        file("c", 600, DAY);
        DJISizeDiskUsagePolicy size = new DJISizeDiskUsagePolicy();
        // One KB here is the 1000-byte limit worked through above.
        size.setMaxSizeInKB(1);
        run(size, temp.getRoot().getPath());
        assertEquals(Collections.singletonList("c"), names());

        // 50% of 1000 available bytes: 600 is 100 over, only the oldest goes.
        file("d", 0, 0);
        DJIRemainingDiskUsagePolicy remaining = new DJIRemainingDiskUsagePolicy();
        // Only c, older than the empty file d, is deleted.
        remaining.setAvailableSize(1000);
        run(remaining, temp.getRoot().getPath());
        assertEquals(Collections.singletonList("d"), names());
    }

    @Test
    public void zipPolicyPacksLooseFilesAndLeavesArchives() throws Exception {
        // An existing archive, which the policy must leave alone.
        file("earlier.zip", 10, DAY);
        file("x_logs.txt", 10, 0);
        file("x_dark.dat", 10, 0);
        // Both loose files are packed into one new archive named with a _UTC.zip suffix.
        run(new DJIZipDiskUsagePolicy(), temp.getRoot().getPath());

        List<String> names = names();
        assertTrue(names.remove("earlier.zip"));
        assertEquals(1, names.size());
        assertTrue(names.get(0).endsWith("_UTC.zip"));
        try (ZipFile zip = new ZipFile(new File(temp.getRoot(), names.get(0)))) {
            assertTrue(zip.getEntry("x_logs.txt") != null && zip.getEntry("x_dark.dat") != null);
        }
        // After packing, the loose originals are removed.
        assertFalse(new File(temp.getRoot(), "x_logs.txt").exists());
    }

    /** Two products' logs of one name cannot both enter the archive: the zip fails and no original is lost. */
    @Test
    public void zipPolicyKeepsTheOriginalsWhenTheArchiveFails() throws Exception {
        // Each subfolder holds a file named log.txt, so both names collide inside one archive.
        temp.newFolder("a");
        temp.newFolder("b");
        File first = file("a/log.txt", 10, DAY);
        File second = file("b/log.txt", 10, 0);
        DJIZipDiskUsagePolicy zip = new DJIZipDiskUsagePolicy();
        new DJIManagedFolder(temp.getRoot().getPath()).addPolicy(zip);
        TestSubscriber<Boolean> subscriber = new TestSubscriber<>();
        zip.run().subscribe(subscriber);
        // Either ending counts, because this test only checks that the files survive.
        SDKLogsEngineTest.await(() -> subscriber.getCompletions() + subscriber.getOnErrorEvents().size() > 0);
        assertTrue(first.exists() && second.exists());
    }

    /** A managed folder that is gone fails its listing; the run of all folders ends with that error. */
    @Test
    public void aFolderWhosePoliciesFailFailsTheRunOfAllFolders() throws Exception {
        // The folder is never created, so listing it fails.
        DJIManagedFolder missing = new DJIManagedFolder(new File(temp.getRoot(), "missing").getPath());
        missing.addPolicy(new DJIAgeDiskUsagePolicy());
        // Registered with the shared manager, which runs all of its folders.
        DJIDiskUsageManager.getInstance().addManagedFolders(missing);
        TestSubscriber<Boolean> subscriber = new TestSubscriber<>();
        DJIDiskUsageManager.getInstance().runPolicies().subscribe(subscriber);
        SDKLogsEngineTest.await(() -> subscriber.getOnErrorEvents().size() > 0);
    }
}
