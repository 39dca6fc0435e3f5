/*
 * Pairs a folder path with an ordered list of disk-usage policies and attaches each policy to the
 * folder as it is added. Policies read the folder's files through getDateSortedFiles (oldest
 * first) and measure the folder through getSize. runPolicies merges the run streams of every
 * policy, and the file listing is delegated to FileUtils.getAllFilesAtPath.
 */
package dji.internal.sdklogs.file;

import android.text.TextUtils;

import dji.internal.sdklogs.file.policies.DJIDiskUsagePolicyProtocol;
import dji.internal.util.FileUtils;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DJIManagedFolder {
    private static final String TAG = "DJIManagedFolder";
    private String folderPath;
    private List<DJIDiskUsagePolicyProtocol> policyList;

    public DJIManagedFolder(String folderPath) {
        this.folderPath = folderPath;
        this.policyList = new ArrayList();
    }

    public void addPolicy(DJIDiskUsagePolicyProtocol policy) {
        // The policy is attached before it is stored, so setManagedFolder gives it this folder's
        // date-sorted file stream.
        policy.setManagedFolder(this);
        this.policyList.add(policy);
    }

    public void addPolicies(DJIDiskUsagePolicyProtocol... policies) {
        for (DJIDiskUsagePolicyProtocol policy : policies) {
            addPolicy(policy);
        }
    }

    /**
     * A null index throws NullPointerException on unboxing. An index outside 0..size throws
     * IndexOutOfBoundsException, and by then the policy is already attached.
     */
    public void insertPolicy(DJIDiskUsagePolicyProtocol policy, Integer index) {
        policy.setManagedFolder(this);
        this.policyList.add(index.intValue(), policy);
    }

    public void removePolicy(DJIDiskUsagePolicyProtocol policy) {
        // Only the list changes; the removed policy still refers to this folder.
        this.policyList.remove(policy);
    }

    public List<DJIDiskUsagePolicyProtocol> getAllPolicies() {
        // Returns the live list, so any policy added through it skips setManagedFolder.
        return this.policyList;
    }

    public Observable<Boolean> runPolicies() {
        // With no policies, the stream emits a single true.
        if (this.policyList == null || this.policyList.isEmpty()) {
            return Observable.just(Boolean.valueOf(true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        // Each policy's run is called directly and shouldRun is not consulted. flatMap merges the
        // streams, so values arrive in completion order, not list order.
        return Observable.from(this.policyList).flatMap(new Func1<DJIDiskUsagePolicyProtocol, Observable<Boolean>>() {
            public Observable<Boolean> call(DJIDiskUsagePolicyProtocol djiDiskUsagePolicyProtocol) {
                return djiDiskUsagePolicyProtocol.run();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Long> getSize() {
        if (TextUtils.isEmpty(this.folderPath)) {
            // A null or empty path gives 0 without listing any files.
            return Observable.just(Long.valueOf(0));
        }
        return getAllFiles().flatMap(new Func1<List<File>, Observable<Long>>() {
            public Observable<Long> call(List<File> files) {
                long size = 0;
                for (File file : files) {
                    // Null entries and hidden files are not counted. For example, visible files of
                    // 4 and 6 bytes plus a hidden file of 10 bytes total 10.
                    if (!(file == null || file.isHidden())) {
                        size += file.length();
                    }
                }
                return Observable.just(Long.valueOf(size));
            }
        });
    }

    public Observable<List<File>> getDateSortedFiles() {
        return getAllFiles().map(new Func1<List<File>, List<File>>() {
            public List<File> call(List<File> fileArrayList) {
                // Sorts the listed files in place by ascending lastModified, so index 0 is the
                // oldest file. The policies rely on this order to delete the oldest files first.
                Collections.sort(fileArrayList, new Comparator<File>() {
                    public int compare(File file, File t1) {
                        return Long.valueOf(file.lastModified()).compareTo(Long.valueOf(t1.lastModified()));
                    }
                });
                return fileArrayList;
            }
        });
    }

    public Observable<List<File>> getAllFiles() {
        return FileUtils.getAllFilesAtPath(this.folderPath, null);
    }

    public String getFolderPath() {
        return this.folderPath;
    }
}
