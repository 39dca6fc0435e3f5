/*
 * Static file helpers for existence checks, creation, writing, copying, moving, hashing, listing,
 * zipping and reading text. The Observable-returning methods are lazy: nothing touches the disk
 * until someone subscribes. copyFile and removeFilesAtPath subscribe themselves with
 * SDKLogsEngine.EMPTY_OBSERVER, so they run at once and their results and errors are dropped.
 * Schedulers.trampoline runs the work on the subscribing thread. createFileAtPath chains onto
 * createFileIfNeededAtPath through flatMap, so a file is prepared before it is written.
 */
package dji.internal.util;

import android.text.TextUtils;

import dji.internal.sdklogs.SDKLogsEngine;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    /**
     * listFiles returns null for a missing path or a non-directory, so both give false; a
     * directory holding only sub-directories counts as having files.
     */
    public static boolean directoryPathHasFile(String directoryPath) {
        File[] locs = new File(directoryPath).listFiles();
        if (locs == null || locs.length == 0) {
            return false;
        }
        return true;
    }

    public static boolean fileExistsAtPath(String path) {
        return new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    /**
     * Returns true if anything already exists at the path, even a regular file. mkdirs creates
     * missing parents too and returns false if creation fails.
     */
    public static boolean createDirectoryIfNeededAtPath(String dirPath) {
        File dir = new File(dirPath);
        if (dir.exists()) {
            return true;
        }
        return dir.mkdirs();
    }

    public static Observable<Boolean> createFileIfNeededAtPath(final String filePath) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            // Emits exactly one value: true if the path already exists (as a file or directory) or
            // was just created, false if createNewFile failed or threw IOException.
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean onSuccess = false;
                File file = new File(filePath);
                if (file.exists()) {
                    onSuccess = true;
                } else if (!file.isDirectory()) {
                    // Parent directories are created first because createNewFile throws
                    // IOException when the parent is missing.
                    FileUtils.createDirectoryIfNeededAtPath(file.getParent());
                    try {
                        onSuccess = file.createNewFile();
                    } catch (IOException e) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                    }
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(onSuccess);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<Boolean> createFileAtPath(final String filePath, final String content, final Boolean shouldAppend) {
        return createFileIfNeededAtPath(filePath).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            // Emits false if the file could not be prepared or the write threw IOException.
            // Appending writes UTF-8 explicitly, while overwriting uses FileWriter and therefore
            // the platform default charset.
            public Observable<Boolean> call(Boolean canCreateFile) {
                Writer writer;
                if (canCreateFile) {
                    try {
                        FileWriter fileWriter;
                        if (shouldAppend) {
                            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
                            writer.write(content);
                            writer.flush();
                            writer.close();
                        } else {
                            fileWriter = new FileWriter(filePath, false);
                            fileWriter.write(content);
                            fileWriter.flush();
                            fileWriter.close();
                        }
                    } catch (IOException e) {
                        return Observable.just(false);
                    }
                    return Observable.just(true);
                }
                return Observable.just(false);
            }
        });
    }

    /**
     * Compares lastModified across every entry, directories included; on a tie the entry listed
     * first is kept. Returns null for a missing, unreadable or empty directory.
     */
    public static File getLatestFilefromDir(String dirPath) {
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File latestFile = files[0];
        for (int i = 1; i < files.length; i++) {
            File file = files[i];
            if (latestFile.lastModified() < file.lastModified()) {
                latestFile = file;
            }
        }
        return latestFile;
    }

    /**
     * Reads the file in 8 KB chunks, then prints each digest byte as two lowercase hex digits, so
     * the 20-byte SHA-1 becomes 40 characters; a byte of -1 formats as "ff". A missing file or
     * unknown algorithm is thrown to the caller.
     */
    public static String getSHA1HashValueOfAFile(String filePath) throws NoSuchAlgorithmException, IOException {
        File file = new File(filePath);
        MessageDigest md = MessageDigest.getInstance("SHA1");
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        byte[] buf = new byte[8192];
        while (true) {
            int i = is.read(buf);
            if (i == -1) {
                break;
            }
            md.update(buf, 0, i);
        }
        is.close();
        Formatter formatter = new Formatter();
        byte[] digest = md.digest();
        int length = digest.length;
        int index = 0;
        while (index < length) {
            formatter.format("%02x", digest[index]);
            index++;
        }
        return formatter.toString();
    }

    /**
     * Same chunked read and hex formatting as the SHA-1 variant; the 16-byte MD5 digest gives a
     * 32-character string.
     */
    public static String getMD5HashValueOfAFile(String filePath) throws NoSuchAlgorithmException, IOException {
        File file = new File(filePath);
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        byte[] buf = new byte[8192];
        while (true) {
            int i = is.read(buf);
            if (i == -1) {
                break;
            }
            md.update(buf, 0, i);
        }
        is.close();
        Formatter formatter = new Formatter();
        byte[] digest = md.digest();
        int length = digest.length;
        int index = 0;
        while (index < length) {
            formatter.format("%02x", digest[index]);
            index++;
        }
        return formatter.toString();
    }

    /**
     * Runs synchronously on the calling thread; FileOutputStream creates or truncates dst.
     * Success, failure and any IOException all go to the empty observer, so the caller learns
     * nothing.
     */
    public static void copyFile(final File src, final File dst) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean success = false;
                try {
                    FileChannel inChannel = new FileInputStream(src).getChannel();
                    FileChannel outChannel = new FileOutputStream(dst).getChannel();
                    transferWhole(inChannel, outChannel);
                    inChannel.close();
                    outChannel.close();
                    success = true;
                } catch (IOException e) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    subscriber.onError(e);
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(success);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.trampoline()).subscribe(SDKLogsEngine.EMPTY_OBSERVER);
    }

    /** One transferTo call may copy fewer bytes than asked, so it is repeated until the whole file is copied. */
    private static void transferWhole(FileChannel inChannel, FileChannel outChannel) throws IOException {
        for (long position = 0; position < inChannel.size(); ) {
            // Example: for a 10 MB file where the first call moves 8 MB, position becomes 8 MB and
            // the next call asks for the remaining 2 MB.
            position += inChannel.transferTo(position, inChannel.size() - position, outChannel);
        }
    }

    /**
     * Copies then deletes src, and the delete happens only after the copy loop finishes. dst is
     * opened first, so it is created or truncated even when src cannot be opened. Exceptions are
     * printed and swallowed, and both channels are closed in finally.
     */
    public static void moveFile(File src, File dst) {
        FileChannel outChannel = null;
        FileChannel inChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel = new FileInputStream(src).getChannel();
            transferWhole(inChannel, outChannel);
            src.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Deletes regular files throughout the tree by recursing into sub-directories. The directories
     * themselves, including dstPath, are left in place. A non-directory path does nothing.
     */
    public static void removeFilesAtPath(String dstPath) {
        File file = new File(dstPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                Observable.from(files).flatMap(new Func1<File, Observable<Boolean>>() {
                    public Observable<Boolean> call(File file) {
                        if (file.isDirectory()) {
                            FileUtils.removeFilesAtPath(file.getPath());
                            return Observable.just(true);
                        }
                        return Observable.just(FileUtils.deleteFile(file));
                    }
                }).subscribe(SDKLogsEngine.EMPTY_OBSERVER);
            }
        }
    }

    /**
     * The ".zip" suffix check is case-sensitive, so "a.ZIP" is not returned.
     */
    public static Observable<List<File>> getAllZipFilesAtPath(String dirPath) {
        return getAllFilesAtPath(dirPath, ".zip");
    }

    /**
     * Returns only regular files directly inside dirPath. A null or empty extension accepts every
     * file; otherwise the name must end with it exactly, e.g. ".log" matches "x.log" but not
     * "x.LOG".
     */
    public static List<File> getAllFilesAtPathNoRecursive(String dirPath, String fileExtention) {
        File dir = new File(dirPath);
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (!(files == null || files.length <= 0)) {
            for (File f : files) {
                if (!f.isDirectory()) {
                    if (TextUtils.isEmpty(fileExtention)) {
                        list.add(f);
                    } else if (f.getName().endsWith(fileExtention)) {
                        list.add(f);
                    }
                }
            }
        }
        return list;
    }

    public static Observable<List<File>> getAllFilesAtPath(String dirPath, final String fileExtention) {
        final File parentDir = new File(dirPath);
        return Observable.create(new Observable.OnSubscribe<List<File>>() {
            public void call(Subscriber<? super List<File>> subscriber) {
                List<File> list = new ArrayList<>();
                // A missing folder is reported through onError with an IOException naming the
                // path.
                if (parentDir.exists()) {
                    File[] files = parentDir.listFiles();
                    if (!(files == null || files.length <= 0)) {
                        for (File f : files) {
                            // Sub-directories are searched one level deep
                            if (f.isDirectory()) {
                                list.addAll(FileUtils.getAllFilesAtPathNoRecursive(f.getPath(), fileExtention));
                            } else if (TextUtils.isEmpty(fileExtention)) {
                                list.add(f);
                            } else if (f.getName().endsWith(fileExtention)) {
                                list.add(f);
                            }
                        }
                    }
                } else if (subscriber.isUnsubscribed()) {
                    return;
                } else {
                    subscriber.onError(new IOException("No folder at " + parentDir.getPath()));
                }
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.trampoline());
    }

    public static Observable<Boolean> createZipFromFiles(final String zipDestinationPath, final List<File> files, final boolean shouldDeleteOriginal) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    FileOutputStream dst = new FileOutputStream(zipDestinationPath);
                    ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dst));
                    byte[] data = new byte[2048];
                    for (File file : files) {
                        FileInputStream fi = new FileInputStream(file);
                        BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                        // Entries use bare file names, so two inputs with the same name from
                        // different folders make putNextEntry throw, which lands in the catch
                        // block.
                        ZipEntry entry = new ZipEntry(file.getName());
                        out.putNextEntry(entry);
                        while (true) {
                            int count = origin.read(data, 0, 2048);
                            if (count == -1) {
                                break;
                            }
                            out.write(data, 0, count);
                        }
                        origin.close();
                    }
                    out.close();
                    // Originals are deleted only after the archive stream has closed without an
                    // exception.
                    if (shouldDeleteOriginal) {
                        for (File file : files) {
                            FileUtils.deleteFile(file);
                        }
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(null);
                    }
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        });
    }

    public static String getStringFromFile(String filePath) throws IOException {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }

    /**
     * Reads with the platform default charset and joins lines with "\n" and no trailing newline.
     * "\r\n" endings become "\n", e.g. "a\r\nb\n" becomes "a\nb", and an empty file yields "".
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<>();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            list.add(line);
        }
        reader.close();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Null or empty content writes nothing, so the file is neither created nor truncated.
     * Appending uses UTF-8, while overwriting goes through FileWriter's default charset.
     */
    public static void writeStringToFile(String path, String content, boolean appending) throws IOException {
        if (!TextUtils.isEmpty(content)) {
            Writer writer;
            FileWriter fileWriter;
            if (appending) {
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, true), "UTF-8"));
                writer.write(content);
                writer.flush();
                writer.close();
                return;
            }
            fileWriter = new FileWriter(path, false);
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        }
    }
}
