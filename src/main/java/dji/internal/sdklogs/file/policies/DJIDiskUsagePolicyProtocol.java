/*
 * Base class for the folder cleanup policies. It keeps the attached folder, that folder's
 * date-sorted file stream, and a set of files that subclasses mark for deletion in run.
 * deleteFiles turns those marks into deletions. setManagedFolder (called by DJIManagedFolder's
 * addPolicy) must come before shouldRun or run; otherwise the subclasses log
 * NO_MANAGED_FOLDER_ERROR and emit false.
 */
package dji.internal.sdklogs.file.policies;

import dji.internal.sdklogs.file.DJIManagedFolder;
import dji.internal.util.FileUtils;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DJIDiskUsagePolicyProtocol {
    protected static final String NO_MANAGED_FOLDER_ERROR = "You can't test or run a policy without attaching it to a managed folder.";
    private static final String TAG = "DJIRemainingDiskUsagePolicy";
    protected DJIManagedFolder managedFolder;
    protected Observable<List<File>> sortedByDateFileList;
    /**
     * Because this is a HashSet, a file added twice is marked only once. Entries leave the set
     * only when deleteFiles matches them against a listing.
     */
    protected Set<File> toBeDeletedSet = new HashSet();

    public abstract Observable<Boolean> run();

    public abstract Observable<Boolean> shouldRun();

    /**
     * Lists the folder again and deletes each file found in the set, taking it out of the set. It
     * emits one boolean per file, which is the result of FileUtils.deleteFile.
     */
    protected Observable<Boolean> deleteFiles() {
        return this.sortedByDateFileList.flatMap(new Func1<List<File>, Observable<File>>() {
            public Observable<File> call(List<File> fileList) {
                return Observable.from(fileList);
            }
        }).filter(new Func1<File, Boolean>() {
            public Boolean call(File file) {
                // remove returns true only for a marked file, so filtering and unmarking happen in
                // one step.
                return Boolean.valueOf(DJIDiskUsagePolicyProtocol.this.toBeDeletedSet.remove(file));
            }
        }).flatMap(new Func1<File, Observable<Boolean>>() {
            public Observable<Boolean> call(File file) {
                return Observable.just(Boolean.valueOf(FileUtils.deleteFile(file)));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void setManagedFolder(DJIManagedFolder managedFolder) {
        this.managedFolder = managedFolder;
        // When null is passed, the earlier file stream is kept but managedFolder becomes null, so
        // the subclasses' null check still stops them.
        if (managedFolder != null) {
            this.sortedByDateFileList = managedFolder.getDateSortedFiles();
        }
    }
}
