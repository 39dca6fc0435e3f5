/*
 * Removes files whose last-modified time is earlier than a cutoff computed from the current clock.
 * The cutoff is maxMillisecondOld before now when that value is nonzero, and otherwise maxDayOld
 * days before now (30 by default). run adds every file older than the cutoff from the folder's
 * date-sorted list to the shared delete set, then hands off to deleteFiles.
 */
package dji.internal.sdklogs.file.policies;

import dji.log.DJILog;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DJIAgeDiskUsagePolicy extends DJIDiskUsagePolicyProtocol {
    private static final String TAG = "DJIAgeDiskUsagePolicy";
    private long maxDayOld;
    /**
     * A value of 0 means no millisecond limit is set, so the day limit applies.
     */
    private long maxMillisecondOld = 0;

    public DJIAgeDiskUsagePolicy() {
        this.maxDayOld = 30;
    }

    public long getMaxDayOld() {
        return this.maxDayOld;
    }

    /**
     * Takes effect only while maxMillisecondOld is 0.
     */
    public void setMaxDayOld(long maxDayOld) {
        this.maxDayOld = maxDayOld;
    }

    public void setMaxMillisecondOld(long maxMillisecondOld) {
        this.maxMillisecondOld = maxMillisecondOld;
    }

    /**
     * Only the first, oldest file is tested, so the result is true when any file is older than
     * the cutoff. An empty list gives false.
     */
    public Observable<Boolean> shouldRun() {
        if (this.managedFolder == null) {
            DJILog.e(TAG, NO_MANAGED_FOLDER_ERROR);
            return Observable.just(Boolean.valueOf(false));
        }
        return this.sortedByDateFileList.flatMap(new Func1<List<File>, Observable<Boolean>>() {
            public Observable<Boolean> call(List<File> fileList) {
                if (fileList == null || fileList.isEmpty()) {
                    return Observable.just(Boolean.valueOf(false));
                }
                return Observable.just(Boolean.valueOf(fileList.get(0).lastModified() < DJIAgeDiskUsagePolicy.this.getMinAcceptableTime()));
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
                // Walks the list from newest to oldest and checks every file rather than stopping
                // at the first match.
                for (int i = fileList.size() - 1; i >= 0; i--) {
                    if (fileList.get(i).lastModified() < DJIAgeDiskUsagePolicy.this.getMinAcceptableTime()) {
                        DJIAgeDiskUsagePolicy.this.toBeDeletedSet.add(fileList.get(i));
                    }
                }
                // If no file is old enough, the stream emits a single true and nothing is deleted.
                if (DJIAgeDiskUsagePolicy.this.toBeDeletedSet.isEmpty()) {
                    return Observable.just(Boolean.valueOf(true));
                }
                return DJIAgeDiskUsagePolicy.this.deleteFiles();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The cutoff is recomputed from the current time on every call, so each comparison uses a
     * slightly later cutoff.
     */
    private long getMinAcceptableTime() {
        if (this.maxMillisecondOld == 0) {
            // For 30 days: 30*24*60*60*1000 = 2,592,000,000 ms before now. The arithmetic is done
            // in long because maxDayOld is a long.
            return System.currentTimeMillis() - this.maxDayOld * 24 * 60 * 60 * 1000;
        }
        // For example, a value of 3,600,000 selects files older than one hour.
        return System.currentTimeMillis() - this.maxMillisecondOld;
    }
}
