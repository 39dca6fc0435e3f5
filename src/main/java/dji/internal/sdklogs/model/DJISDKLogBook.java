/*
 * Buffers log entries in memory and writes them to three files per session: a plain-text log of
 * entries that have no data pack, a "dark" file of entries that carry a pack, and a JSON metadata
 * file. createLogFilesIfNeeded names and creates the files, generates an AES key and writes its
 * RSA-encrypted form as the dark file's first line. Only after that does it turn on the ready flag
 * that every write checks. Once 100 entries are queued, addEntry calls saveToDiskWithCompletion,
 * which empties the queue and rewrites the metadata. It then appends descriptions to the log file
 * and, after that finishes, appends AES-encrypted Base64 pack lines to the dark file.
 */
package dji.internal.sdklogs.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.analytics.helper.DJIAnalyticsHeaderManager;
import dji.internal.sdklogs.SDKLogsEngine;
import dji.internal.util.FileUtils;
import dji.log.DJILog;
import dji.midware.security.rsa.PublicKeyProvider;
import dji.sdk.sdkmanager.DJISDKManager;
import rx.Observable;
import rx.Observer;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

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
import java.security.Key;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class DJISDKLogBook {
    private static final String TAG = "DJISDKLogBook";
    /**
     * Cap on queued entries. addEntry drops the head only when the size is already above the cap,
     * so in steady state the queue holds 1001 entries: at 1001 one is removed and one is added.
     */
    private static final int ENTRIES_MAX_COUNT = 1000;
    private static final boolean SHOULD_ENCRYPT = true;
    /**
     * Automatic flush threshold, used only after the ready flag is set.
     */
    private static final int ENTRIES_COUNT_BEFORE_SAVE = 100;
    private String logFilePath;
    private String logFileName;
    /**
     * Lock-free FIFO: addEntry appends at the tail and saveToDiskWithCompletion drains from the
     * head.
     */
    private ConcurrentLinkedQueue<DJISDKLogEntry> logEntries = new ConcurrentLinkedQueue();
    /**
     * Pending strings for each file path, filled by writeLogFile and drained by writeBufToFile.
     */
    private ConcurrentHashMap<String, Collection<String>> logWritingBufMap;
    private String darkFileName;
    private String metadataFileName;
    private String metadataFilePath;
    private String darkFilePath;
    private String signedAESKey;
    /**
     * Session key created in createDarkFileIfNeeded. While it is null,
     * encryptStringUsingAESKeyIfNeeded only Base64-encodes its input.
     */
    private SecretKey AESClearKey = null;

    /**
     * Write gate. Until it is set, saveToDiskMetadata does nothing and both append methods emit a
     * single true without touching disk.
     */
    private boolean isReadyToWrite = false;

    public void setReadyToWrite(boolean readyToWrite) {
        isReadyToWrite = readyToWrite;
    }

    /**
     * Name and path fields start non-null, so the getters and File constructors never receive null
     * before createLogFilesIfNeeded runs.
     */
    public DJISDKLogBook() {
        logWritingBufMap = new ConcurrentHashMap();
        metadataFilePath = "";
        logFilePath = "";
        darkFilePath = "";
        metadataFileName = "";
        darkFileName = "";
        logFileName = "";
    }

    public void addEntry(@NonNull DJISDKLogEntry entry) {
        if (this.logEntries.size() > ENTRIES_MAX_COUNT) {
            removeFirstEntry();
        }
        this.logEntries.add(entry);
        // The save chain is subscribed on the trampoline scheduler, so this flush starts on the
        // thread that called addEntry.
        if (isReadyToWrite && this.entryCount() >= ENTRIES_COUNT_BEFORE_SAVE) {
            this.saveToDiskWithCompletion(null);
        }
    }

    public DJISDKLogEntry getFirstEntry() {
        return this.logEntries.peek();
    }

    public DJISDKLogEntry removeFirstEntry() {
        return this.logEntries.poll();
    }

    public int entryCount() {
        return this.logEntries.size();
    }

    // Metadata
    public String getMetadataFileName() {
        return this.metadataFileName;
    }

    public String getMetadataFilePath() {
        return this.metadataFilePath;
    }

    /**
     * Overwrites the metadata file with fresh JSON. The callback gets null on completion, and
     * errors are ignored, so on failure the callback is never called.
     */
    public void saveToDiskMetadata(final CommonCallbacks.CompletionCallback callback) {
        if (isReadyToWrite) {
            FileUtils.createFileAtPath(this.metadataFilePath, this.getMetadataFileContent(), false).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean aBoolean) {

                }
            });
        }
    }

    /**
     * Rehashes the log file with SHA-1 on every call and encrypts the hash with the session key.
     * The result is stored in the shared metadata singleton before it is serialized, so the latest
     * call's hash is what any reader of that singleton sees.
     */
    public String getMetadataFileContent() {
        DJISDKLogMetadata logMetadata = DJISDKLogMetadata.getInstance();
        logMetadata.setLogFileHash(encryptStringUsingAESKeyIfNeeded(this.getClearHashForLogFile()));

        return logMetadata.getJSONRepresentation();
    }

    public String getSignedAESKey() {
        return signedAESKey;
    }

    /**
     * These readers return the whole file on the caller's thread. Any failure, not only a missing
     * file, is reported as MEDIA_NO_SUCH_FILE, and a null completion means nothing is read.
     */
    public void readDarkFileFromDisk(CommonCallbacks.CompletionCallbackWith<String> completion) {
        if (completion == null) {
            return;
        }
        try {
            completion.onSuccess(getStringFromFile(this.getDarkFilePath()));
        } catch (Exception e) {
            completion.onFailure(DJIError.MEDIA_NO_SUCH_FILE);
        }
    }

    public void readLogFileFromDisk(CommonCallbacks.CompletionCallbackWith<String> completion) {
        if (completion == null) {
            return;
        }
        try {
            completion.onSuccess(getStringFromFile(this.logFilePath));
        } catch (Exception e) {
            completion.onFailure(DJIError.MEDIA_NO_SUCH_FILE);
        }
    }

    public void readMetadataFromDisk(CommonCallbacks.CompletionCallbackWith<String> completion) {
        if (completion == null) {
            return;
        }
        try {
            completion.onSuccess(getStringFromFile(this.getMetadataFilePath()));
        } catch (Exception e) {
            completion.onFailure(DJIError.MEDIA_NO_SUCH_FILE);
        }
    }

    /**
     * Lines are rejoined with "\n" and the final terminator is dropped, so "a\nb\n" becomes
     * "a\nb". Because readLine strips "\r\n" as well, CRLF endings come back as "\n".
     */
    private String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder stringBuilder = new StringBuilder();

        List list = new ArrayList();
        String line = reader.readLine();
        while (line != null) {
            list.add(line);
            line = reader.readLine();
        }
        reader.close();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append((String) list.get(i));
            if (i != list.size() - 1) {
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    private String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    // Metadata end

    // Log Entries report writing
    private boolean fileExistsAtPath(String path) {
        File f = new File(path);
        return f.exists() && !f.isDirectory();
    }

    /**
     * The whole queue is drained before any write starts, so entries added after the loop wait for
     * the next save. Entries are split by whether they carry a pack. The dark-file append starts
     * only inside doOnCompleted of the log append, so log lines are always written first.
     */
    public void saveToDiskWithCompletion(final CommonCallbacks.CompletionCallback callback) {
        this.saveToDiskMetadata(null);
        final List<DJISDKLogEntry> descriptionsToWrite = new ArrayList();
        final List<DJISDKLogEntry> packsToWrite = new ArrayList();
        // poll can still return null if another thread emptied the queue after the isEmpty check,
        // so null is skipped.
        while (!this.logEntries.isEmpty()) {
            DJISDKLogEntry entry = this.removeFirstEntry();
            if (entry == null) {
                continue;
            }
            if (entry.getPack() == null) {
                descriptionsToWrite.add(entry);
            } else {
                packsToWrite.add(entry);
            }
        }

        // If the log-file append ends in an error, doOnCompleted never fires, so the dark file is
        // not written and the callback is not called.
        Observable logFileAppendObservable = appendToLogFileEntries(descriptionsToWrite).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // all(result -> result) emits one Boolean: false once any write emits false,
                // otherwise true, which includes an empty pack list. Only this dark-file result
                // reaches the callback.
                DJISDKLogBook.this.appendToDarkFileEntries(packsToWrite).all(result -> result).subscribeOn(Schedulers.trampoline()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (callback == null) {
                            return;
                        }
                        if (result.booleanValue()) {
                            callback.onResult(null);
                        } else {
                            callback.onResult(DJIError.COMMON_EXECUTION_FAILED);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onResult(DJIError.COMMON_EXECUTION_FAILED);
                        }
                    }
                });
            }
        });
        // Log-file errors go to SDKLogsEngine.EMPTY_OBSERVER, not to the callback. The
        // subscription is handed to DJISDKManager.
        DJISDKManager.getInstance().addSubscription(logFileAppendObservable.subscribeOn(Schedulers.trampoline()).subscribe(SDKLogsEngine.EMPTY_OBSERVER));
    }

    /**
     * Uses a random UUID when no registered session id exists. All three files share the prefix
     * "<session>_<timestamp>", for example "<session>_<timestamp>_logs.txt". The ready flag is set
     * last, so no write targets a path that is not yet set.
     */
    public void createLogFilesIfNeeded() {
        String registeredSessionId = DJIAnalyticsHeaderManager.getInstance().getRegisteredSessionId();
        if (TextUtils.isEmpty(registeredSessionId)) {
            registeredSessionId = UUID.randomUUID().toString();
        }
        String prefix = registeredSessionId + "_" + SDKLogsEngine.getUTCTimeStamp();
        this.metadataFileName = prefix + "_" + "metadata" + ".txt";
        this.logFileName = prefix + "_" + "logs" + ".txt";
        this.darkFileName = prefix + "_" + "dark" + ".dat";
        String directoryPath = SDKLogsEngine.getInstance().getProductLogDirectoryPath();
        this.metadataFilePath = directoryPath + "/" + this.metadataFileName;
        this.createLogFileIfNeededAtPath(this.metadataFilePath);
        this.logFilePath = directoryPath + "/" + this.logFileName;
        this.createLogFileIfNeededAtPath(this.logFilePath);
        this.darkFilePath = directoryPath + "/" + this.darkFileName;
        this.createDarkFileIfNeeded();
        this.setReadyToWrite(true);
    }

    /**
     * Flushes every buffered path. Buffers for files that do not exist are kept, not written.
     */
    public void clearFileWritingBuffers() {
        this.clearFileWritingBuffers(logWritingBufMap);
    }

    private void clearFileWritingBuffers(ConcurrentHashMap<String, Collection<String>> fileWritingBufMap) {
        if (fileWritingBufMap == null) {
            return;
        }
        for (Map.Entry<String, Collection<String>> entry : fileWritingBufMap.entrySet()) {
            this.writeBufToFile(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Each string is removed only after it has been written. An IOException ends the loop and
     * leaves the rest in the buffer for a later flush.
     */
    private void writeBufToFile(String filePath, Collection<String> buffer) {
        if (filePath == null || buffer == null || buffer.isEmpty()) {
            return;
        }
        if (!fileExistsAtPath(filePath)) {
            return;
        }
        try {
            while (!buffer.isEmpty()) {
                String temp = buffer.iterator().next();
                writeStringToFile(filePath, buffer.iterator().next(), true);
                buffer.remove(temp);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Locking on this object keeps two writes from this book from interleaving. Empty or null
     * content writes nothing, so a non-append call with empty content leaves the file as it was.
     * The append branch encodes UTF-8, while FileWriter uses the platform default charset.
     */
    private void writeStringToFile(String filePath, String content, boolean append) throws IOException {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        synchronized (this) {
            if (append) {
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
                bw.write(content);
                bw.flush();
                bw.close();
            } else {
                FileWriter fw = new FileWriter(filePath, false);
                fw.write(content);
                fw.flush();
                fw.close();
            }
        }
    }

    /**
     * The bounded queue for a path is sized by bufSize on first use only, and bufSize must be at
     * least 1 for ArrayBlockingQueue. When the queue is full, add throws, so the buffer is flushed
     * and the add retried; if the retry also fails, the content is dropped. With append false the
     * buffer is flushed at once, still in append mode.
     */
    private void writeLogFile(String filePath, String content, final int bufSize, final boolean append) {
        if (filePath == null || content == null) {
            return;
        }
        Collection<String> writeBuf = logWritingBufMap.get(filePath);
        if (writeBuf == null) {
            writeBuf = new ArrayBlockingQueue(bufSize);
            logWritingBufMap.put(filePath, writeBuf);
        }
        try {
            writeBuf.add(content);
        } catch (IllegalStateException e) {
            writeBufToFile(filePath, writeBuf);
            try {
                writeBuf.add(content);
            } catch (IllegalStateException ex) {
            }
        }
        if (!append) {
            writeBufToFile(filePath, writeBuf);
        }
    }


    /**
     * Returns "" when the log file is missing or hashing fails. The caller encrypts whatever is
     * returned.
     */
    private String getClearHashForLogFile() {
        if (fileExistsAtPath(this.logFilePath)) {
            try {
                return FileUtils.getSHA1HashValueOfAFile(this.logFilePath);
            } catch (Exception e) {
                DJILog.e(TAG, "Failed to create SHA for file");
            }
        }
        return "";
    }
    // Log Entries report writing end

    // Log Entries

    public String getLogFileName() {
        return this.logFileName;
    }

    public String getLogFilePath() {
        return this.logFilePath;
    }

    /**
     * The result of the creation is ignored.
     */
    public void createLogFileIfNeededAtPath(String filePath) {
        FileUtils.createFileIfNeededAtPath(filePath).subscribe(SDKLogsEngine.EMPTY_OBSERVER);
    }

    /**
     * Emits one Boolean per entry written as its own append; an empty list completes without
     * emitting.
     */
    public Observable<Boolean> appendToLogFileEntries(List<DJISDKLogEntry> entries) {
        if (isReadyToWrite) {
            return Observable.from(entries).flatMap(new Func1<DJISDKLogEntry, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(DJISDKLogEntry logEntry) {
                    return FileUtils.createFileAtPath(logFilePath, logEntry.getWritableDescription(), true);
                }
            }).subscribeOn(Schedulers.trampoline());
        } else {
            return Observable.just(true);
        }
    }
    // Log Entries end


    // Dark File
    public String getDarkFileName() {
        return this.darkFileName;
    }

    public String getDarkFilePath() {
        return this.darkFilePath;
    }

    /**
     * Returns early when the dark file already exists, and in that case no key is generated here.
     * Key-generation and RSA failures are only logged, and the file is still created.
     */
    public void createDarkFileIfNeeded() {
        if (FileUtils.fileExistsAtPath(this.darkFilePath)) {
            return;
        }
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256);
            AESClearKey = keyGen.generateKey();
        } catch (Exception e) {
            DJILog.e(TAG, "Error generating AES Key " + e.getMessage());
        }
        byte[] encryptedKey = new byte[0];
        try {
            encryptedKey = encryptSecretKeyUsingPublicKey(AESClearKey, PublicKeyProvider.getPublicKey());
        } catch (Exception e) {
            DJILog.e(TAG, "Error generating RSA public Key " + e.getMessage());
        }
        // The dark file's first line is the RSA-encrypted AES key in unwrapped Base64, followed by
        // a newline. Pack records follow on later lines, so a reader splits at the first newline.
        signedAESKey = String.format("%s\n", Base64.encodeToString(encryptedKey, Base64.NO_WRAP));
        FileUtils.createFileAtPath(this.darkFilePath, signedAESKey, false).subscribe(SDKLogsEngine.EMPTY_OBSERVER);
    }

    /**
     * Each record is encrypted and then Base64-encoded with NO_WRAP, so it contains no newline.
     * Adding one "\n" keeps exactly one record per line.
     */
    public Observable<Boolean> appendToDarkFileEntries(List<DJISDKLogEntry> entries) {
        if (isReadyToWrite) {
            return Observable.from(entries).flatMap(new Func1<DJISDKLogEntry, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(DJISDKLogEntry logEntry) {
                    String filePath = DJISDKLogBook.this.getDarkFilePath();
                    String packDescription = encryptStringUsingAESKeyIfNeeded(logEntry.getWritableDescription());
                    packDescription = String.format("%s\n", packDescription);
                    return FileUtils.createFileAtPath(filePath, packDescription, true);
                }
            }).subscribeOn(Schedulers.trampoline());
        } else {
            return Observable.just(true);
        }
    }
    // Dark File end

    // Encrypt
    public String encryptStringUsingAESKeyIfNeeded(String message) {
        byte[] clearAesKey = null;
        if (AESClearKey != null) {
            final byte[] iv = new byte[] {
                    0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
                    0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0
            };
            try {
                final Cipher encryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
                final IvParameterSpec ivSpec = new IvParameterSpec(iv);
                encryptCipher.init(Cipher.ENCRYPT_MODE, AESClearKey, ivSpec);
                clearAesKey = encryptCipher.doFinal(message.getBytes());
            } catch (Exception e) {
                DJILog.e(TAG, "Error encrypting secret key " + e.getMessage());
                return "";
            }
        } else {
            clearAesKey = message.getBytes();
        }
        return Base64.encodeToString(clearAesKey, Base64.NO_WRAP);
    }

    /**
     * RSA with PKCS#1 padding over the key's raw encoded bytes. Any failure, including a null key,
     * is logged and returns an empty array.
     */
    private byte[] encryptSecretKeyUsingPublicKey(SecretKey key, Key pubKey) {
        byte[] cipherText = new byte[0];
        try {
            final Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
            encryptCipher.init(Cipher.ENCRYPT_MODE, pubKey);
            cipherText = encryptCipher.doFinal(key.getEncoded());
        } catch (Exception e) {
            DJILog.e(TAG, "Error encrypting secret key " + e.getMessage());
        }

        return cipherText;
    }
    // Encrypt end
}
