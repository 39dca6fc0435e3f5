/*
 * Records SDK activity as log entries in a shared DJISDKLogBook and manages the folders those logs
 * are written to. Events come from three sources: pack listener callbacks for sent, received and
 * callback packs; the SDK cache interaction listener for getters, setters, actions and value
 * changes; and EventBus or cache key notifications, which trigger updateProduct. Every entry must
 * pass shouldRegisterEventWithType, which applies the collectionEnabled switch, the per-type flags
 * and a 20 ms minimum gap shared by all event types. A product change moves writing into a
 * per-product folder under the SDK log root. archiveLogs stops the session, zips the root's .zip
 * files into the archive folder and restarts collection, and uploadArchivedLogs sends each
 * archived file together with its SHA-1.
 */
package dji.internal.sdklogs;

import android.os.Environment;
import android.text.TextUtils;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.internal.analytics.helper.DJIAnalyticsHeaderManager;
import dji.internal.analytics.listener.ProductLifecycleListener;
import dji.internal.network.DJIFeatureFlags;
import dji.internal.network.UploadCallbacks;
import dji.internal.network.LogUploader;
import dji.internal.sdklogs.file.DJIDiskUsageManager;
import dji.internal.sdklogs.file.DJIManagedFolder;
import dji.internal.sdklogs.file.policies.DJISizeDiskUsagePolicy;
import dji.internal.sdklogs.file.policies.DJIZipDiskUsagePolicy;
import dji.internal.sdklogs.model.DJISDKLogBook;
import dji.internal.sdklogs.model.DJISDKLogEntry;
import dji.internal.util.FileUtils;
import dji.log.DJILog;
import dji.midware.component.DJIComponentManager;
import dji.midware.data.packs.base.DataPack;
import dji.midware.data.packs.base.ReceivedPack;
import dji.midware.data.packs.base.SentPack;
import dji.midware.data.manager.P3.PackListenerManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdksharedlib.DJISDKCache;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.keycatalog.DJISDKCacheKey;
import dji.sdksharedlib.listener.DJIParamAccessListener;
import dji.sdksharedlib.listener.DJISDKCacheInteractionListener;
import dji.sdksharedlib.store.DJISDKCacheParamValue;
import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Manages events in a session. Using a DJISDKLogBook object it registers events and takes care of
 * writing the collected events to disk.
 */
public class SDKLogsEngine implements PackListenerManager.PackListener {

    /**
     * Tag passed to DJILog.e when hashing an archive file fails during upload.
     */
    private static final String TAG = "SDKLogsEngine";
    public static final String DEFAULT_STRING_VALUE = "N/A";
    public static final String DEFAULT_PRODUCT_NAME = "unknown";
    /**
     * Platform type that updateProduct and getProductLogDirectoryPath treat as no connected
     * product. Its enum name differs from DEFAULT_PRODUCT_NAME, so both values are checked
     * separately.
     */
    private static final DJIComponentManager.PlatformType DEFAULT_PRODUCT_TYPE = DJIComponentManager.PlatformType.None;
    // Schemas
    private static final String PACK_ACTOR = "DJIPackManager";
    /**
     * Filled with the method name reported by the pack listener; a method "X" yields the action
     * "Send_X".
     */
    private static final String SEND_PACK_ACTION_SCHEMA = "Send_%s";
    private static final String RECEIVE_PACK_ACTION_SCHEMA = "Receive_%s";
    private static final String CALL_BACK_ACTION = "Block Callback";
    private static final String VALUE_CHANGE_ACTION = "Value Change";
    private static final String VALUE_CHANGE_ACTOR = "SDKCache";
    private static final String SESSION_START_ACTION = "Session Start";
    private static final String SESSION_STOP_ACTION = "Session Stop";
    private static final String SESSION_ACTOR = "Logs Collector";
    /**
     * Format for pack arguments; usableValueRepresentationOfPack passes the pack's simple class
     * name as its only format argument.
     */
    private static final String PACK_ARGUMENTS_SCHEMA = "";
    private static final long LOG_DIR_SIZE_THRESHOLD = 150 * 1024 * 1024;
    /**
     * Builds names in the form year-month-day, an underscore, hours:minutes:seconds, then "_UTC".
     * Together with a UUID it names each archive zip.
     */
    private static final String UTC_TIME_PATTERN = "yyyy-MM-dd'_'HH:mm:ss'_UTC'";
    /**
     * Format for value-change arguments: the slash-joined key path, then the old value and the new
     * value, each rendered through String.valueOf by %s.
     */
    private static final String VALUE_CHANGE_SCHEMA = "Key=%s;Old=%s;NewValue=%s";
    /**
     * Size cap applied through DJISizeDiskUsagePolicy to both the SDK log root and the archive
     * folder.
     */
    private static final long LOG_DIR_MAX_SIZE_IN_MB = 400;
    /**
     * Cap for the per-product folder, applied through a DJIZipDiskUsagePolicy in
     * startCollectionIfPossible.
     */
    private static final long PRODUCT_DIR_MAX_ZIP_SIZE_IN_MB = 1;

    /**
     * Observer that discards every signal. It is used where disk policies must be run but their
     * outcome is not needed.
     */
    public static final Observer<Boolean> EMPTY_OBSERVER = new Observer<Boolean>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Boolean result) {

        }
    };

    /**
     * Master switch. archiveLogs and stopLoggingSessionWithCompletion turn it off, and
     * updateConfigBasedOnFlags or the archive completion turn it back on. While it is false,
     * shouldRegisterEventWithType rejects every event.
     */
    private boolean collectionEnabled = true;
    private boolean collectPublicAPI = true;
    private boolean collectSendPack = true;
    private boolean collectReceivePack = true;
    private boolean collectCallbacks = true;
    private boolean collectSDKCache = true;

    /**
     * The single log book that receives every entry. Product changes and session stops only toggle
     * its readiness to write; it is never replaced.
     */
    private DJISDKLogBook currentLogBook = new DJISDKLogBook();
    /**
     * Folder-name source for per-product logs. It stays DEFAULT_PRODUCT_NAME until updateProduct
     * or getProductLogDirectoryPath learns a platform type.
     */
    private String productName = DEFAULT_PRODUCT_NAME;
    /**
     * Last platform type seen by updateProduct, used to ignore repeated notifications for the same
     * product.
     */
    private DJIComponentManager.PlatformType lastProductType = DEFAULT_PRODUCT_TYPE;
    /**
     * Lazily built by getLogDirectoryPath; the first non-empty value stays fixed for the life of
     * the instance.
     */
    private String sdkLogsFolderPath = null;
    /**
     * Time of the last accepted event in epoch milliseconds. It starts at 0, so the first event is
     * never throttled.
     */
    private long lastRegisteredTime;

    /**
     * Kept as fields so destroy can pass the same instances to stopListening.
     */
    private DJIParamAccessListener connectionListener = null;
    private DJIParamAccessListener productNameListener = null;
    /**
     * Wraps the SDK log root. It is created by the first getLogDirectoryPath call, which the
     * constructor makes, so it is set before archiveLogs can run.
     */
    private DJIManagedFolder managedSDKLogFolder;
    /**
     * Created only by getArchivedLogDirectoryPath. It stays null, and uploadArchivedLogs does
     * nothing, until that path has been requested, for example by archiveLogs.
     */
    private DJIManagedFolder managedArchiveLogFolder;
    /**
     * Replaced by startCollectionIfPossible whenever the product log path changes.
     */
    private DJIManagedFolder managedProductLogFolder;

    // Filters
    private Set<String> cacheComponentWhiteList = DJILogFilters.CACHE_COMPONENT_WHITE_LIST;
    private static final long MAX_FREQUENCY = 50;
    /**
     * 1000 / 50 gives 20 ms. An event arriving less than 20 ms after the last accepted one, of any
     * type, is dropped.
     */
    private static final long MIN_ELAPSED_TIME = 1000 / MAX_FREQUENCY;
    private String archivedLogsFolderPath;
    /**
     * Lazily created by the synchronized getInstance; the constructor's listener registration and
     * session start happen on that first call.
     */
    private static SDKLogsEngine instance;

    /**
     * Categories checked against the collect* flags. Manual skips the flag check but still obeys
     * the enabled switch and the 20 ms gap.
     */
    private enum DJISDKLogEventType {
        Manual,
        PublicAPI,
        CallBack,
        SendPack,
        ReceivePack,
        SDKCache,
    }

    /**
     * The order matters: the log directory is created, which also initialises managedSDKLogFolder,
     * then the cache is initialised before its interaction listener is set, and the session start
     * entry is registered last.
     */
    private SDKLogsEngine() {
        PackListenerManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);

        final File file = new File(getLogDirectoryPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        // Register as interaction listener of the SDK cache
        DJISDKCache.getInstance().init();
        // Routes cache getter, setter, action and value-change notifications into the register
        // methods below.
        DJISDKCache.getInstance().setInteractionListener(getCacheInteractionListener());

        // Register interest in changes in connection
        DJISDKCacheKey connectionKey = KeyHelper.getProductKey("Connection");
        DJISDKCacheKey productNameKey = KeyHelper.getProductKey("ModelName");

        // Both the connection and the model name listeners simply re-check the platform type; the
        // key values they receive are not read.
        connectionListener = new DJIParamAccessListener() {
            @Override
            public void onValueChange(final DJISDKCacheKey key,
                                      final DJISDKCacheParamValue oldValue,
                                      final DJISDKCacheParamValue newValue) {
                updateProduct();
            }
        };

        productNameListener = new DJIParamAccessListener() {
            @Override
            public void onValueChange(final DJISDKCacheKey key,
                                      final DJISDKCacheParamValue oldValue,
                                      final DJISDKCacheParamValue newValue) {
                updateProduct();
            }
        };

        // Uses the false flag on both key subscriptions.
        DJISDKCache.getInstance().startListeningForUpdates(connectionKey, connectionListener, false);
        DJISDKCache.getInstance().startListeningForUpdates(productNameKey, productNameListener, false);

        // Registers the "Session Start" entry. Like other actions, it goes through the PublicAPI
        // check.
        startLoggingSession();
    }

    /**
     * Unregisters from EventBus and the cache keys but stays a pack listener, and the static
     * instance is kept. Disk policies run only after the stopped session has been saved.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
        // Buffers are cleared before the stop entry is registered and saved.
        currentLogBook.clearFileWritingBuffers();
        stopLoggingSessionWithCompletion(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                DJIDiskUsageManager.getInstance().runPolicies().subscribe(EMPTY_OBSERVER);
            }
        });

        DJISDKCache.getInstance().stopListening(connectionListener);
        DJISDKCache.getInstance().stopListening(productNameListener);
    }

    /**
     * Synchronized so that concurrent first callers create only one engine.
     */
    public synchronized static SDKLogsEngine getInstance() {
        if (null == instance) {
            instance = new SDKLogsEngine();
        }

        return instance;
    }

    /**
     * Adapts cache callbacks: getters, setters and actions become PublicAPI entries through
     * registerInvocation, and value changes become SDKCache entries. The component and actor
     * indexes are not recorded.
     */
    private DJISDKCacheInteractionListener getCacheInteractionListener() {
        return new DJISDKCacheInteractionListener() {
            @Override
            public void onGetterCall(final String component,
                                     final int componentIndex,
                                     final String cacheActor,
                                     final int actorIndex,
                                     final String valueName) {
                registerInvocation(component, cacheActor, valueName);
            }

            @Override
            public void onSetterCall(final String component,
                                     final int componentIndex,
                                     final String cacheActor,
                                     final int actorIndex,
                                     final String valueName,
                                     final Object newValue) {
                // The new value becomes the only argument, rendered as "classname=value;".
                registerInvocation(component, cacheActor, valueName, newValue);
            }

            @Override
            public void onActionCall(final String component,
                                     final int componentIndex,
                                     final String cacheActor,
                                     final int actorIndex,
                                     final String actionName,
                                     final Object... parameters) {
                // The varargs array is passed through, so each action parameter becomes its own
                // "classname=value;" segment.
                registerInvocation(component, cacheActor, actionName, parameters);
            }

            @Override
            public void onValueChange(final String component,
                                      final int componentIndex,
                                      final String cacheActor,
                                      final int actorIndex,
                                      final String valueName,
                                      final Object oldValue,
                                      final Object newValue) {
                registerValueChange(component, cacheActor, valueName, oldValue, newValue);
            }
        };
    }

    /**
     * Builds one SDKCache entry with a fixed actor and action, putting the detail into arguments.
     * The throttle check runs first and the whitelist check second, so a non-whitelisted change
     * can still update lastRegisteredTime.
     */
    private void registerValueChange(final String component,
                                     final String actor,
                                     final String valueName,
                                     final Object oldValue,
                                     final Object newValue) {
        if (!shouldRegisterEventWithType(DJISDKLogEventType.SDKCache)) {
            return;
        }
        // The change is kept when either the component or the actor is whitelisted.
        if (!cacheComponentWhiteList.contains(component) && !cacheComponentWhiteList.contains(actor)) {
            return;
        }
        // Key path: the component, then "/actor" and "/valueName" only when those are non-empty.
        // For example, component "A", an empty actor and value "V" give "A/V".
        final StringBuilder builder = new StringBuilder();
        builder.append(component);

        if (!TextUtils.isEmpty(actor)) {
            builder.append("/").append(actor);
        }

        if (!TextUtils.isEmpty(valueName)) {
            builder.append("/").append(valueName);
        }

        // Cache wrappers are unwrapped to their data so the log shows the raw value rather than
        // the wrapper.
        Object possibleValueOld = oldValue;
        if (oldValue instanceof DJISDKCacheParamValue) {
            possibleValueOld = ((DJISDKCacheParamValue) oldValue).getData();
        }

        Object possibleValueNew = newValue;
        if (newValue instanceof DJISDKCacheParamValue) {
            possibleValueNew = ((DJISDKCacheParamValue) newValue).getData();
        }

        final String arguments = String.format(VALUE_CHANGE_SCHEMA, builder.toString(), possibleValueOld, possibleValueNew);

        final DJISDKLogEntry logEntry = new DJISDKLogEntry();
        logEntry.setActor(VALUE_CHANGE_ACTOR);
        logEntry.setAction(VALUE_CHANGE_ACTION);
        logEntry.setArguments(arguments);
        currentLogBook.addEntry(logEntry);
    }

    /**
     * Uses the actor as the entry's actor when one is given, otherwise the component.
     */
    private void registerInvocation(final String componentType,
                                    final String actor,
                                    final String actionName,
                                    final Object... objects) {
        if (TextUtils.isEmpty(actor)) {
            registerAction(actionName, componentType, objects);
        } else {
            registerAction(actionName, actor, objects);
        }
    }

    /**
     * Each non-null argument becomes "simpleclassname=value;". For example, an Integer 5 followed
     * by a null and the String "on" gives "integer=5;string=on;". With no arguments, as for the
     * session entries, the text is empty.
     */
    private void registerAction(final String action, final String actor, final Object... objects) {
        // arguments
        final StringBuilder builder = new StringBuilder();
        for (Object obj : objects) {
            if (obj == null || obj.getClass() == null)
                continue;
            builder.append(usableValueRepresentationOfArgument(obj)).append(";");
        }

        // Session start and stop entries also pass through here, so they are subject to
        // collectPublicAPI and the 20 ms gap.
        if (!shouldRegisterEventWithType(DJISDKLogEventType.PublicAPI)) {
            return;
        }
        final DJISDKLogEntry logEntry = new DJISDKLogEntry();
        logEntry.setActor(actor);
        logEntry.setAction(action);
        logEntry.setArguments(builder.toString());
        currentLogBook.addEntry(logEntry);
    }

    /**
     * The method name from the listener becomes the actor, while the action is the fixed
     * CALL_BACK_ACTION text; format with no arguments leaves it unchanged.
     */
    private void registerCallBack(final DataPack pack, final String actor) {
        if (!shouldRegisterEventWithType(DJISDKLogEventType.CallBack)) {
            return;
        }
        final DJISDKLogEntry logEntry = new DJISDKLogEntry();
        logEntry.setActor(actor);
        final String action = String.format(CALL_BACK_ACTION);
        logEntry.setAction(action);
        // The pack itself is also attached to the entry, so the log book gets both the text and
        // the object.
        logEntry.setArguments(usableValueRepresentationOfPack(pack, PACK_ARGUMENTS_SCHEMA));
        logEntry.setPack(pack);
        currentLogBook.addEntry(logEntry);
    }

    /**
     * Only SentPack and ReceivedPack are logged; any other DataPack passed here is ignored.
     */
    private void registerPack(final DataPack pack, final String method) {
        if (pack instanceof SentPack) {
            registerSendPack(pack, method);
        } else if (pack instanceof ReceivedPack) {
            registerReceivePack(pack, method);
        }
    }

    /**
     * Identical to registerReceivePack except for the action prefix and the type checked.
     */
    private void registerSendPack(final DataPack pack, final String method) {
        if (!shouldRegisterPack(pack)) {
            return;
        }
        final DJISDKLogEntry logEntry = new DJISDKLogEntry();
        logEntry.setActor(PACK_ACTOR);
        final String action = String.format(SEND_PACK_ACTION_SCHEMA, method);
        logEntry.setAction(action);
        logEntry.setArguments(usableValueRepresentationOfPack(pack, PACK_ARGUMENTS_SCHEMA));
        logEntry.setPack(pack);
        currentLogBook.addEntry(logEntry);
    }

    private void registerReceivePack(final DataPack pack, final String method) {
        if (!shouldRegisterPack(pack)) {
            return;
        }
        final DJISDKLogEntry logEntry = new DJISDKLogEntry();
        logEntry.setPack(pack);
        logEntry.setActor(PACK_ACTOR);
        final String action = String.format(RECEIVE_PACK_ACTION_SCHEMA, method);
        logEntry.setAction(action);
        logEntry.setArguments(usableValueRepresentationOfPack(pack, PACK_ARGUMENTS_SCHEMA));
        currentLogBook.addEntry(logEntry);
    }

    /**
     * Example: Boolean true gives "boolean=true". The object must be non-null; registerAction
     * skips nulls before calling this method.
     */
    private String usableValueRepresentationOfArgument(Object object) {
        return String.format("%s=%s", object.getClass().getSimpleName().toLowerCase(), object);
    }

    /**
     * The schema receives the pack's simple class name as its only argument.
     */
    private String usableValueRepresentationOfPack(DataPack pack, String schema) {
        final String method = pack.getClass().getSimpleName();
        return String.format(schema, method);
    }

    /**
     * Decides and records in one step. lastRegisteredTime is updated only when true is returned,
     * so rejected events do not extend the 20 ms window.
     */
    private boolean shouldRegisterEventWithType(final DJISDKLogEventType sdkLogEventType) {
        final long now = System.currentTimeMillis();
        if (!collectionEnabled) {
            return false;
        } else if (now - lastRegisteredTime < MIN_ELAPSED_TIME) {
            return false;
        } else if (sdkLogEventType == DJISDKLogEventType.Manual ||
                (collectPublicAPI && sdkLogEventType == DJISDKLogEventType.PublicAPI) ||
                (collectCallbacks && sdkLogEventType == DJISDKLogEventType.CallBack) ||
                (collectSendPack && sdkLogEventType == DJISDKLogEventType.SendPack) ||
                (collectReceivePack && sdkLogEventType == DJISDKLogEventType.ReceivePack) ||
                (collectSDKCache && sdkLogEventType == DJISDKLogEventType.SDKCache)) {
            lastRegisteredTime = now;
            return true;
        }
        return false;
    }

    /**
     * Anything that is not a SentPack is checked as a received pack.
     */
    private boolean shouldRegisterPack(final DataPack pack) {
        if (pack instanceof SentPack) {
            return shouldRegisterEventWithType(DJISDKLogEventType.SendPack);
        } else {
            return shouldRegisterEventWithType(DJISDKLogEventType.ReceivePack);
        }
    }

    /**
     * Delegates to the log book; the content reflects whatever entries the book holds at the time.
     */
    public String getMetaData() {
        return currentLogBook.getMetadataFileContent();
    }

    /**
     * Returns the archive folder path at once; the zip is created asynchronously afterward.
     * Collection stays off from the session stop until the zip stream finishes, and events
     * arriving in that window are dropped.
     */
    public String archiveLogs(final CommonCallbacks.CompletionCallback callback) {

        final String finalPath = createArchiveDirectoryIfNeeded();

        // Archiving starts only after the stopped session has been saved, so the files listed
        // below include that save.
        stopLoggingSessionWithCompletion(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {

                // Only .zip files in the SDK log root are archived. If there are none, the stream
                // just emits true and completes, and collection restarts without writing an
                // archive.
                final Observable<Boolean> observable = managedSDKLogFolder.getAllFiles().flatMap(new Func1<List<File>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(List<File> files) {

                        final List<File> mutableFileList = new ArrayList<>();

                        for (final File file : files) {
                            if (file.getName().endsWith(".zip")) {
                                mutableFileList.add(file);
                            }
                        }

                        if (mutableFileList.isEmpty()) {
                            return Observable.just(true);
                        }

                        // For example, the timestamp followed by "_" and a random UUID, saved as
                        // that name plus ".zip" in the archive folder.
                        final String filename = String.format("%s_%s", getUTCTimeStamp(), UUID.randomUUID().toString());
                        return createArchiveLogWithName(filename, mutableFileList);
                    }
                });

                // Disk usage policies run before the zip is created, and the zip is created
                // whether they succeed or fail.
                DJIDiskUsageManager.getInstance().runPolicies().subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // A failed zip still turns collection back on, and the callback gets the
                        // error.
                        DJISDKManager.getInstance().addSubscription(
                                observable.subscribeOn(Schedulers.newThread()).subscribe(
                                        new Observer<Boolean>() {
                                            @Override
                                            public void onCompleted() {
                                                // Collection restarts on both success and error: the
                                                // switch is re-enabled before the start entry is
                                                // registered, because registerAction rejects entries
                                                // while it is false.
                                                collectionEnabled = true;
                                                startLoggingSession();
                                                startCollectionIfPossible();
                                                if (null != callback) {
                                                    callback.onResult(null);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                collectionEnabled = true;
                                                startLoggingSession();
                                                startCollectionIfPossible();
                                                if (null != callback) {
                                                    callback.onResult(DJIError.COMMON_EXECUTION_FAILED);
                                                }
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                            }
                                        }));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed disk policy does not stop the archive.
                        onCompleted();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
            }
        });

        // The archive folder has already been created, so the returned path exists even though the
        // zip may not yet.
        return finalPath;
    }

    /**
     * Uploads every file currently in the archive folder, using the install ID and each file's
     * SHA-1. The callback can fire once per file, from that upload's result, and once more when
     * the stream completes.
     */
    public void uploadArchivedLogs(final CommonCallbacks.CompletionCallback callback) {

        // Does nothing until getArchivedLogDirectoryPath has created this folder object, for
        // example through archiveLogs.
        if (managedArchiveLogFolder != null) {
            Observable<Boolean> observable = managedArchiveLogFolder.getAllFiles().flatMap(new Func1<List<File>, Observable<File>>() {
                @Override
                public Observable<File> call(List<File> files) {
                    return Observable.from(files);
                }
            }).flatMap(new Func1<File, Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call(File file) {

                    // A hashing failure is logged and emitted as false for that file, so the
                    // remaining files are still processed.
                    try {
                        String path = file.getPath();
                        String sha1 = FileUtils.getSHA1HashValueOfAFile(path);
                        LogUploader.getInstance().uploadLog(path, DJIAnalyticsHeaderManager.getInstance().getInstallId(), sha1, new UploadCallbacks.UploadCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                if (null != callback)
                                    callback.onResult(null);
                                DJILog.d("retrofit", "onSuccess!" + result);
                            }

                            @Override
                            public void onFailure() {
                                if (null != callback)
                                    callback.onResult(DJIError.COMMON_UNDEFINED);
                                DJILog.d("retrofit", "onFailure!");
                            }
                        });
                        return Observable.just(true);

                    } catch (Exception e) {
                        DJILog.e(TAG, "Failed to create Hash of zip file!");
                        return Observable.just(false);
                    }
                }
            });


            // Runs on a new thread and is registered with DJISDKManager. An error ends the stream
            // without calling the callback.
            DJISDKManager.getInstance().addSubscription(observable.subscribeOn(Schedulers.newThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onCompleted() {
                    if (null != callback) {
                        callback.onResult(null);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean aBoolean) {

                }
            }));

        }
    }

    /**
     * Builds a new SimpleDateFormat on each call, pinned to GMT with a US locale so the digits and
     * separators do not depend on the device settings.
     */
    public static String getUTCTimeStamp() {
        long now = System.currentTimeMillis();

        SimpleDateFormat dateFormat = new SimpleDateFormat(UTC_TIME_PATTERN, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setLenient(false);
        return dateFormat.format(new Date(now));
    }

    /**
     * Has a side effect: if no product name is known, it adopts the current platform type's name
     * when that type is neither null nor None. With no product, it returns the root folder.
     */
    public String getProductLogDirectoryPath() {
        if (TextUtils.isEmpty(productName) || productName.equals(DEFAULT_PRODUCT_NAME)) {
            final DJIComponentManager.PlatformType platformType = DJIComponentManager.getInstance().getPlatformType();
            if (null != platformType && platformType != DEFAULT_PRODUCT_TYPE) {
                productName = platformType.name();
            }
        }

        if (TextUtils.isEmpty(productName) || productName.equals(DEFAULT_PRODUCT_NAME)) {
            return getLogDirectoryPath();
        }
        // For example, a product name "Model A" gives the root path plus "/Model_A".
        return String.format("%s/%s", getLogDirectoryPath(), folderNamePathComponentFromProductString(productName));
    }

    /**
     * Replaces only spaces; other characters in the product string pass into the folder name
     * unchanged.
     */
    private String folderNamePathComponentFromProductString(final String productString) {
        return productString.replace(" ", "_");
    }

    // The folder where we keep all logs from all products.
    private String getLogDirectoryPath() {
        // The first call fixes the path and registers the root folder with DJIDiskUsageManager,
        // capped at 400 MB; later calls just return the cached path.
        if (TextUtils.isEmpty(sdkLogsFolderPath)) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            sdkLogsFolderPath = path + "/DJI/SDK_logs";

            managedSDKLogFolder = new DJIManagedFolder(sdkLogsFolderPath);

            DJISizeDiskUsagePolicy policy = new DJISizeDiskUsagePolicy();
            policy.setMaxSizeInMB(LOG_DIR_MAX_SIZE_IN_MB);
            managedSDKLogFolder.addPolicy(policy);

            DJIDiskUsageManager.getInstance().addManagedFolders(managedSDKLogFolder);
        }

        return sdkLogsFolderPath;
    }

    /**
     * Skipped while collection is off, for example between a session stop and the archive restart.
     */
    private void createProductLogDirectoryIfNeeded() {
        if (collectionEnabled) {
            FileUtils.createDirectoryIfNeededAtPath(getProductLogDirectoryPath());
        }
    }

    /**
     * Same lazy pattern as getLogDirectoryPath: the first call fixes the path and registers the
     * folder with a 400 MB size policy.
     */
    private String getArchivedLogDirectoryPath() {
        if (TextUtils.isEmpty(archivedLogsFolderPath)) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            archivedLogsFolderPath = path + "/DJI/Archived_logs";

            managedArchiveLogFolder = new DJIManagedFolder(archivedLogsFolderPath);

            DJISizeDiskUsagePolicy policy = new DJISizeDiskUsagePolicy();
            policy.setMaxSizeInMB(LOG_DIR_MAX_SIZE_IN_MB);
            managedArchiveLogFolder.addPolicy(policy);

            DJIDiskUsageManager.getInstance().addManagedFolders(managedArchiveLogFolder);
        }

        return archivedLogsFolderPath;
    }

    /**
     * Zips the given files into a file named fileName plus ".zip" inside the archive folder,
     * creating that folder object if needed.
     */
    private Observable<Boolean> createArchiveLogWithName(String fileName, List<File> mutableFileList) {

        final String pathWithFilename = String.format("%s/%s.zip", getArchivedLogDirectoryPath(), fileName);
        return FileUtils.createZipFromFiles(pathWithFilename, mutableFileList, true);
    }

    /**
     * Returns the same path that getArchivedLogDirectoryPath yields, after making sure the
     * directory exists on disk.
     */
    private String createArchiveDirectoryIfNeeded() {
        final String path = getArchivedLogDirectoryPath();
        FileUtils.createDirectoryIfNeededAtPath(path);

        return path;
    }

    /**
     * Only registers the "Session Start" entry. Log files are prepared separately by
     * startCollectionIfPossible once a product is known.
     */
    private void startLoggingSession() {
        registerLoggingSessionBeginning();
    }

    /**
     * The stop entry is registered before collection is switched off; in the other order the
     * disabled check would drop "Session Stop". The log book is saved before it stops writing; the callback runs
     * when saving completes.
     */
    private void stopLoggingSessionWithCompletion(CommonCallbacks.CompletionCallback callback) {
        registerLoggingSessionEnding();

        collectionEnabled = false;
        currentLogBook.saveToDiskWithCompletion(callback);
        currentLogBook.setReadyToWrite(false);
    }

    /**
     * Requires a known product name. It makes sure the product folder exists, registers a managed
     * folder with a 1 MB zip policy for that path, and then asks the log book to create its files.
     */
    private void startCollectionIfPossible() {
        if (TextUtils.isEmpty(productName) || productName.equals(DEFAULT_PRODUCT_NAME)) {
            return;
        }
        // Create Directory if needed.
        createProductLogDirectoryIfNeeded();
        // A new managed folder is built only when none exists yet or when the product path has
        // changed, so repeated calls for the same product add no extra folders.
        if (null == managedProductLogFolder || !managedProductLogFolder.getFolderPath().equals(getProductLogDirectoryPath())) {
            managedProductLogFolder = new DJIManagedFolder(getProductLogDirectoryPath());
            DJIZipDiskUsagePolicy policy = new DJIZipDiskUsagePolicy();
            policy.setMaxSizeInMB(PRODUCT_DIR_MAX_ZIP_SIZE_IN_MB);
            managedProductLogFolder.addPolicy(policy);

            DJIDiskUsageManager.getInstance().addManagedFolders(managedProductLogFolder);
        }
        currentLogBook.createLogFilesIfNeeded();
    }

    /**
     * Goes through registerAction, so this entry can be dropped by the PublicAPI flag or the 20 ms
     * gap.
     */
    private void registerLoggingSessionEnding() {
        registerAction(SESSION_STOP_ACTION, SESSION_ACTOR);
    }

    private void registerLoggingSessionBeginning() {
        registerAction(SESSION_START_ACTION, SESSION_ACTOR);
    }

    /**
     * Null flags enable collection. The result is also passed to ProductLifecycleListener so both
     * components agree.
     */
    public void updateConfigBasedOnFlags(final DJIFeatureFlags flags) {
        if (flags != null) {
            collectionEnabled = flags.isSDKLogsEnabled();
        } else {
            collectionEnabled = true;
        }

        ProductLifecycleListener.getInstance().setIsSDKLogEnabled(collectionEnabled);
    }

    // region PackListener
    @Override
    public void onPackSent(final SentPack pack, final String method) {
        // Sent and received packs share registerPack, which sorts them by their runtime type.
        registerPack(pack, method);
    }

    @Override
    public void onPackReceived(final ReceivedPack pack, final String method) {
        registerPack(pack, method);
    }

    @Override
    public void onCallback(final DataPack pack, final String method) {
        // Callback packs go to registerCallBack with the reported method as the actor.
        registerCallBack(pack, method);
    }
    // endregion

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final DJIComponentManager.RcComponentType type) {
        // The remote controller event is only a trigger; updateProduct reads the platform type
        // from DJIComponentManager itself.
        updateProduct();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(final DJIComponentManager.PlatformType type) {
        updateProduct();
    }

    /**
     * Runs from cache listeners and EventBus background threads. It acts only when the platform
     * type differs from the last one seen: writing pauses when leaving a real product, and
     * collection restarts for a new real product.
     */
    public void updateProduct() {
        final DJIComponentManager.PlatformType currentProductType = DJIComponentManager.getInstance().getPlatformType();
        // A repeated notification for the same type, including None to None, is ignored here.
        if (lastProductType == currentProductType) {
            return;
        }
        if (lastProductType != DEFAULT_PRODUCT_TYPE) {
            currentLogBook.setReadyToWrite(false);
        }
        // A null type leaves productName and lastProductType unchanged, although writing may
        // already have been paused above.
        if (currentProductType != null) {
            productName = currentProductType.name();
            lastProductType = currentProductType;
            // Switching to None keeps writing paused, and productName becomes that enum's name
            // rather than DEFAULT_PRODUCT_NAME.
            if (lastProductType.equals(DEFAULT_PRODUCT_TYPE) || productName.equals(DEFAULT_PRODUCT_NAME)) {
                currentLogBook.setReadyToWrite(false);
            } else {
                startCollectionIfPossible();
            }
        }
    }
}
