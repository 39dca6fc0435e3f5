/*
 * Keeps the managed folder's total size at or below a fixed byte limit, 150,000,000 by default,
 * deleting the oldest files first. shouldRun compares the total from getSize with the limit. run
 * stores the surplus in sizeToReclaim and marks files from the oldest-first list, subtracting each
 * file's length, until the surplus is covered. It then calls deleteFiles.
 */
package dji.internal.sdklogs.file.policies;

import dji.log.DJILog;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DJISizeDiskUsagePolicy extends DJIDiskUsagePolicyProtocol {
    private static final String TAG = "DJISizeDiskUsagePolicy";
    private long maxSize = 150000000L;
    private long sizeToReclaim;

    public Observable<Boolean> shouldRun() {
        if (this.managedFolder == null) {
            DJILog.e(TAG, NO_MANAGED_FOLDER_ERROR);
            return Observable.just(Boolean.valueOf(false));
        }
        return this.managedFolder.getSize().flatMap(new Func1<Long, Observable<Boolean>>() {
            public Observable<Boolean> call(Long aLong) {
                // A size equal to maxSize gives false.
                if (aLong.longValue() <= DJISizeDiskUsagePolicy.this.maxSize) {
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
                // For example, 160,000,000 - 150,000,000 leaves 10,000,000 to reclaim.
                DJISizeDiskUsagePolicy.this.sizeToReclaim = folderSize.longValue() - DJISizeDiskUsagePolicy.this.maxSize;
                return DJISizeDiskUsagePolicy.this.sortedByDateFileList.flatMap(new Func1<List<File>, Observable<Boolean>>() {
                    public Observable<Boolean> call(List<File> fileList) {
                        // The oldest files of 6,000,000 and 5,000,000 are both marked,
                        // overshooting to -1,000,000. The lengths subtracted here include hidden
                        // files, which getSize leaves out of the total.
                        for (int i = 0; i < fileList.size() && DJISizeDiskUsagePolicy.this.sizeToReclaim > 0; i++) {
                            DJISizeDiskUsagePolicy.this.toBeDeletedSet.add(fileList.get(i));
                            DJISizeDiskUsagePolicy.this.sizeToReclaim = DJISizeDiskUsagePolicy.this.sizeToReclaim - fileList.get(i).length();
                        }
                        // If nothing is marked, the stream emits a single true.
                        if (DJISizeDiskUsagePolicy.this.toBeDeletedSet.isEmpty()) {
                            return Observable.just(Boolean.valueOf(true));
                        }
                        return DJISizeDiskUsagePolicy.this.deleteFiles();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public long getMaxSize() {
        return this.maxSize;
    }

    public void setMaxSizeInKB(long maxSize) {
        // Uses decimal units of 1000 bytes per KB, so 150 becomes 150,000.
        this.maxSize = maxSize * 1000;
    }

    public void setMaxSizeInMB(long maxSize) {
        // For example, 150 becomes 150,000,000, which equals the default limit.
        this.maxSize = (1000 * maxSize) * 1000;
    }

    public void setMaxSizeInGB(long maxSize) {
        // For example, 2 becomes 2,000,000,000. The arithmetic is done in long because maxSize is
        // a long.
        this.maxSize = ((1000 * maxSize) * 1000) * 1000;
    }
}
