/*
 * Packs the managed folder's loose files into a single timestamped zip inside the folder instead
 * of deleting them. shouldRun and the byte limit are inherited from DJISizeDiskUsagePolicy, so the
 * check is whether the folder exceeds that size. run itself does not use the limit and zips every
 * file that remains after filtering.
 */
package dji.internal.sdklogs.file.policies;

import dji.internal.network.ZipTimestamp;
import dji.internal.util.FileUtils;
import dji.log.DJILog;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DJIZipDiskUsagePolicy extends DJISizeDiskUsagePolicy {
    private static final String TAG = "DJIZipDiskUsagePolicy";

    public Observable<Boolean> run() {
        if (this.managedFolder == null) {
            DJILog.e(TAG, NO_MANAGED_FOLDER_ERROR);
            return Observable.just(Boolean.valueOf(false));
        }
        return this.sortedByDateFileList.flatMap(new Func1<List<File>, Observable<Boolean>>() {
            public Observable<Boolean> call(List<File> fileList) {
                int listLength = fileList.size();
                int i = 0;
                while (i < listLength) {
                    File file = fileList.get(i);
                    // Drops directories, hidden files and any name ending in "zip", even without a
                    // dot. Removing at i without advancing leaves the next element at i to be
                    // checked.
                    if (file.getName().endsWith("zip") || file.isDirectory() || file.isHidden()) {
                        fileList.remove(i);
                        listLength--;
                    } else {
                        i++;
                    }
                }
                // If nothing is left, the stream emits a single true and no archive is made.
                if (fileList.isEmpty()) {
                    return Observable.just(Boolean.valueOf(true));
                }
                // The archive is written to the folder path as ZipTimestamp.now() followed by
                // "_UTC.zip", built from the filtered oldest-first list.
                return FileUtils.createZipFromFiles(String.format("%s/%s_UTC.zip", new Object[]{DJIZipDiskUsagePolicy.this.managedFolder.getFolderPath(), ZipTimestamp.now()}), fileList, true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
