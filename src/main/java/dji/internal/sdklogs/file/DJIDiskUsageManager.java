/*
 * Holds one shared list of managed folders, runs every folder's cleanup policies as a single
 * stream, and reports the free and total space of the external storage root. Folders are
 * registered with addManagedFolders before runPolicies is called. runPolicies subscribes to each
 * folder's own run on the IO scheduler and discards the values those runs emit. Instead it emits
 * one true for each folder that completes, and finishes once the number of completions reaches the
 * folder count.
 */
package dji.internal.sdklogs.file;

import android.os.Environment;

import dji.internal.sdklogs.SDKLogsEngine;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DJIDiskUsageManager {
    private List<DJIManagedFolder> managedFolders;

    /**
     * Lazy holder idiom: the instance is built on the first getInstance call, and Java class
     * initialisation guarantees it is built only once.
     */
    private static class SingletonHolder {
        private static DJIDiskUsageManager instance = new DJIDiskUsageManager();
    }

    public static DJIDiskUsageManager getInstance() {
        return SingletonHolder.instance;
    }

    private DJIDiskUsageManager() {
        this.managedFolders = new ArrayList();
    }

    public void addManagedFolders(DJIManagedFolder... managedFolders) {
        // Duplicates are kept, so a folder added twice has its policies run twice and counts twice
        // toward completion.
        Collections.addAll(this.managedFolders, managedFolders);
    }

    public long getHomeDirectoryFreeSpace() {
        // Result is in bytes, and File.getFreeSpace returns 0 if the path does not name a
        // partition. DJIRemainingDiskUsagePolicy uses this value as its base when it has no
        // explicit size.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()).getFreeSpace();
    }

    public long getHomeDirectoryCapacity() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()).getTotalSpace();
    }

    public Observable<Boolean> runPolicies() {
        if (this.managedFolders == null || this.managedFolders.isEmpty()) {
            // With no folders, the stream emits a single true and completes.
            return Observable.just(Boolean.valueOf(true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Each subscription counts its own completed folders (on the main thread the folders report on).
                final int[] completedFolders = {0};
                Observable.from(DJIDiskUsageManager.this.managedFolders).flatMap(new Func1<DJIManagedFolder, Observable<Boolean>>() {
                    public Observable<Boolean> call(DJIManagedFolder folder) {
                        return folder.runPolicies().doOnCompleted(new Action0() {
                            public void call() {
                                // The signal is sent on completion. A folder whose stream errors
                                // sends nothing here, and its error goes to subscriber::onError
                                // instead.
                                subscriber.onNext(Boolean.valueOf(true));
                                completedFolders[0] = completedFolders[0] + 1;
                                // The count is compared with the list size at that moment. For
                                // example, with 3 folders the subscriber completes after the third
                                // folder finishes.
                                if (completedFolders[0] >= DJIDiskUsageManager.this.managedFolders.size()) {
                                    subscriber.onCompleted();
                                }
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(SDKLogsEngine.EMPTY_OBSERVER::onNext, subscriber::onError);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
