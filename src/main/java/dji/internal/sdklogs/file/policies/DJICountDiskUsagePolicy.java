/*
 * Caps the number of files in the managed folder at maxCount (2000 by default) by deleting the
 * oldest surplus files. shouldRun reports whether the listed count exceeds the cap. run marks the
 * first surplus files of the oldest-first list for deletion and passes them to deleteFiles.
 */
package dji.internal.sdklogs.file.policies;

import dji.log.DJILog;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DJICountDiskUsagePolicy extends DJIDiskUsagePolicyProtocol {
    private static final String TAG = "DJICountDiskUsagePolicy";
    private int maxCount = 2000;

    public int getMaxCount() {
        return this.maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public Observable<Boolean> shouldRun() {
        if (this.managedFolder == null) {
            DJILog.e(TAG, NO_MANAGED_FOLDER_ERROR);
            return Observable.just(Boolean.valueOf(false));
        }
        return this.sortedByDateFileList.flatMap(new Func1<List<File>, Observable<Boolean>>() {
            public Observable<Boolean> call(List<File> fileList) {
                // A count exactly equal to maxCount gives false.
                if (fileList.size() <= DJICountDiskUsagePolicy.this.maxCount) {
                    return Observable.just(Boolean.valueOf(false));
                }
                return Observable.just(Boolean.valueOf(true));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> run() {
        if (this.managedFolder == null) {
            DJILog.e(TAG, NO_MANAGED_FOLDER_ERROR);
            return Observable.just(Boolean.valueOf(false));
        }
        return this.sortedByDateFileList.flatMap(new Func1<List<File>, Observable<Boolean>>() {
            public Observable<Boolean> call(List<File> fileList) {
                // For example, 2005 files with a cap of 2000 gives 5, so indexes 0–4, the five
                // oldest files, are marked. A zero or negative difference marks nothing.
                int difference = fileList.size() - DJICountDiskUsagePolicy.this.maxCount;
                for (int i = 0; i < fileList.size() && difference > 0; i++) {
                    DJICountDiskUsagePolicy.this.toBeDeletedSet.add(fileList.get(i));
                    difference--;
                }
                // If the count is within the cap, the stream emits a single true.
                if (DJICountDiskUsagePolicy.this.toBeDeletedSet.isEmpty()) {
                    return Observable.just(Boolean.valueOf(true));
                }
                return DJICountDiskUsagePolicy.this.deleteFiles();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
