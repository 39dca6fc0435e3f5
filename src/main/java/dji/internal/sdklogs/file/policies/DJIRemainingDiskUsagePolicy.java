/*
 * Keeps the managed folder's total size within maxPercentage (50 by default) of a reference size,
 * deleting the oldest files first. The reference is availableSize when it is above 0, and
 * otherwise the current free space on external storage reported by DJIDiskUsageManager. run
 * measures the folder through getSize and stores the surplus in sizeToReclaim. It then marks files
 * from the oldest-first list until the surplus is covered, and calls deleteFiles.
 */
package dji.internal.sdklogs.file.policies;

import dji.internal.sdklogs.file.DJIDiskUsageManager;
import dji.log.DJILog;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DJIRemainingDiskUsagePolicy extends DJIDiskUsagePolicyProtocol {
    private static final String TAG = "DJIRemainingDiskUsagePolicy";
    /**
     * A value of 0 or below falls back to free space.
     */
    private long availableSize = 0;
    private int maxPercentage = 50;
    private long sizeToReclaim;

    public void setMaxPercentage(int maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public int getMaxPercentage() {
        return this.maxPercentage;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public long getAvailableSize() {
        return this.availableSize;
    }

    public Observable<Boolean> shouldRun() {
        if (this.managedFolder == null) {
            DJILog.e(TAG, NO_MANAGED_FOLDER_ERROR);
            return Observable.just(Boolean.valueOf(false));
        }
        return this.managedFolder.getSize().flatMap(new Func1<Long, Observable<Boolean>>() {
            public Observable<Boolean> call(Long aLong) {
                // A size equal to the limit gives false. The limit is recomputed on each call, so
                // with the free-space base it moves as the disk fills.
                if (aLong.longValue() <= DJIRemainingDiskUsagePolicy.this.getMaxSize()) {
                    return Observable.just(Boolean.valueOf(false));
                }
                return Observable.just(Boolean.valueOf(true));
            }
        });
    }

    public Observable<Boolean> run() {
        if (this.managedFolder == null) {
            DJILog.e(TAG, NO_MANAGED_FOLDER_ERROR);
            return Observable.just(Boolean.valueOf(false));
        }
        return this.managedFolder.getSize().flatMap(new Func1<Long, Observable<Boolean>>() {
            public Observable<Boolean> call(Long folderSize) {
                // For example, a folder of 6,000,000 bytes with a limit of 4,000,000 leaves
                // 2,000,000 to reclaim.
                DJIRemainingDiskUsagePolicy.this.sizeToReclaim = folderSize.longValue() - DJIRemainingDiskUsagePolicy.this.getMaxSize();
                return DJIRemainingDiskUsagePolicy.this.sortedByDateFileList.flatMap(new Func1<List<File>, Observable<Boolean>>() {
                    public Observable<Boolean> call(List<File> fileList) {
                        // The loop stops once sizeToReclaim is 0 or below, so the last marked file
                        // can overshoot. For example, with 2,000,000 to reclaim, files of
                        // 1,500,000 and 1,000,000 are both marked, leaving -500,000. A starting
                        // value that is not positive marks nothing.
                        for (int i = 0; i < fileList.size() && DJIRemainingDiskUsagePolicy.this.sizeToReclaim > 0; i++) {
                            DJIRemainingDiskUsagePolicy.this.toBeDeletedSet.add(fileList.get(i));
                            DJIRemainingDiskUsagePolicy.this.sizeToReclaim = DJIRemainingDiskUsagePolicy.this.sizeToReclaim - fileList.get(i).length();
                        }
                        // If nothing is marked, the stream emits a single true.
                        if (DJIRemainingDiskUsagePolicy.this.toBeDeletedSet.isEmpty()) {
                            return Observable.just(Boolean.valueOf(true));
                        }
                        return DJIRemainingDiskUsagePolicy.this.deleteFiles();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        });
    }

    private long getMaxSize() {
        if (this.availableSize > 0) {
            // For example, 8,000,000 * 50 / 100 = 4,000,000. Multiplying before dividing keeps
            // integer precision.
            return (this.availableSize * this.maxPercentage) / 100;
        }
        // For example, free space of 10,000,000,000 at 50 percent gives 5,000,000,000.
        return (DJIDiskUsageManager.getInstance().getHomeDirectoryFreeSpace() * this.maxPercentage) / 100;
    }
}
