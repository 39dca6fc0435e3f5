/*
 * Keeps two sets of local fly-zone data current with a remote server and installs them once the
 * aircraft's motors are stopped. init queues a check on a Handler bound to a background looper.
 * That check posts a signed request about the airmap and dji file pair, then a signed version
 * query for the 1860 polygon database. Each JSON reply comes back through the Handler, which
 * downloads files, unpacks them (the 1860 file is AES-decrypted first) and sets ready flags. The
 * EventBus subscriber reads those flags and the stored sync items to load data into the FinalDb.
 * Boolean busy flags shared by HTTP callbacks, the Handler and the subscriber stop a request from
 * overlapping itself. init must run first because it sets the path, database and preferences.
 */
package dji.sdk.sdkmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.dji.frame.util.V_AppUtils;
import com.dji.frame.util.JsonUtils;

import dji.internal.geo.sync.DatabaseAvailabilityCentralController;
import dji.internal.geo.sync.Sync1860ApiResult;
import dji.internal.geo.sync.SyncApiResult;
import dji.internal.geo.sync.SyncFileInformationItem;
import dji.internal.geofeature.flyforbid.FlyZoneDBController;
import dji.internal.util.FlyZoneUtil;
import dji.internal.util.ZipHelper;
import dji.log.DJILog;
import dji.midware.data.forbid.DJIFlyForbidController;
import dji.midware.data.forbid.db.FlyfrbPolygonMainDbManager;
import dji.midware.data.forbid.util.NFZLogUtil;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.midware.natives.SDKRelativeJNI;
import dji.midware.util.BackgroundLooper;
import dji.midware.util.FlyZoneDbCipher;
import dji.midware.util.FlyZoneSigning;
import dji.midware.util.NetworkUtils;
import dji.midware.util.PrefsUtils;
import dji.thirdparty.afinal.FinalDb;
import dji.thirdparty.afinal.FinalHttp;
import dji.thirdparty.afinal.http.AjaxCallBack;
import dji.thirdparty.afinal.http.AjaxParams;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.crypto.spec.SecretKeySpec;

/**
 * This is the facade from the sdk library to the Internal Geo syncing.
 * It's a singleton addressing the complete flow of the downloading
 * and updating of the local database.
 */
public class GeoSyncFileService {
    //Message Type
    private static final int CHECK_CHANGE_FROM_SERVER = 0;
    /**
     * Handler message codes; each is sent from an HTTP callback or from another handler case, so
     * handleMessage is the one place where the sync steps are chained.
     */
    private static final int START_SYNC_FILE_PROCESS = 1;
    private static final int DECOMPRESS_FILE = 2;
    private static final int START_SYNC_1860_DATABASE = 3;
    private static final int DECRYPT_AND_UNZIP_1860_DATABASE = 4;
    private static final int CHECK_1860_POLYGON_DB_FROM_SERVER = 5;

    //Option between dji sever and airmap server
    private static final int NONE_OF_THEM_NEEDS_UPDATE = 0;
    /**
     * Values of SyncApiResult.status matched in startSyncFileProcess; any other status falls to
     * the default branch and starts no download.
     */
    private static final int ONLY_AIRMAP_NEEDS_UPDATE = 1;
    private static final int ONLY_DJI_NEEDS_UPDATE = 2;
    private static final int BOTH_OF_THEM_NEED_UPDATE = 3;

    //Post url for server
    private static final String SYNC_FILE_FROM_SERVER_API = SDKRelativeJNI.native_getSyncFileFromServerApi();

    //Error Code For DownLoad Http Requirement
    private static final int DOWNLOAD_FILE_ERROR_FILE_HAS_ALREADY_EXIST = 416;

    //Preference keys and default values of the file information sent to server
    private static final String AIRMAP_FILE_NAME = "airmap_file_name";
    /**
     * Preference keys read in checkChangesFromServer; when a key is absent, the matching
     * native-supplied default is sent in its place.
     */
    private static final String AIRMAP_FILE_UUID = "airmap_file_uuid";
    private static final String DJI_FILE_NAME = "dji_file_name";
    private static final String DJI_FILE_UUID = "dji_file_uuid";
    private static final String DEFAULT_AIRMAP_FILE_NAME = SDKRelativeJNI.native_getGeoAirmapFileName();
    private static final String DEFAULT_AIRMAP_FILE_UUID = SDKRelativeJNI.native_getGeoAirmapUuid();
    private static final String DEFAULT_DJI_FILE_NAME = SDKRelativeJNI.native_getGeoDjiFileName();
    private static final String DEFAULT_DJI_FILE_UUID = SDKRelativeJNI.native_getGeoDjiFileUuid();

    //OS name and signature key for the request
    private static final String OS = "android";
    /**
     * Key given to FlyZoneSigning.sign for the airmap and dji request only; the 1860 query uses
     * SDK_SIGNATURE_KEY.
     */
    private static final String ANDROID_SIGNATURE_AES_KEY = SDKRelativeJNI.native_getGeoSignatureKey();

    /**
     * Preference flag that gates check1860DatabaseFromServer; while it is false the check keeps
     * rescheduling itself.
     */
    private static final String HAVE_LOADED_LOCAL_1860_DB = "key_have_loaded_1860_db";

    /**
     * Kept for ZipHelper.unZip when the 1860 database is unpacked.
     */
    private Context context;

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class LazyHolder {
        private static final GeoSyncFileService INSTANCE = new GeoSyncFileService();
    }

    /**
     * Ends with a separator, so file names are appended to it directly when building download
     * targets.
     */
    private String PATH;

    /**
     * Item most recently passed to syncFile for the airmap data; the subscriber hands it to the
     * loader together with PATH.
     */
    private SyncFileInformationItem airmapSyncFileInformaitonItem = null;

    private SyncFileInformationItem djiSyncFileInformaitonItem = null;

    /**
     * Busy flag for the airmap and dji check; set before the POST and cleared on failure or at the
     * end of startSyncFileProcess.
     */
    private boolean isDownloadingFileFromServer = false;

    /**
     * Set by the DECOMPRESS_FILE case only after unpacking finishes, so the subscriber never loads
     * a half-unpacked download.
     */
    private boolean isReadyToReplaceAirmapDataBase = false;

    private boolean isReadyToReplaceDJIDataBase = false;

    /**
     * Once set, the subscriber skips further dji loads; this class never clears it.
     */
    private boolean isReplacingDjiDatabase = false;

    private boolean isReplacingAirmapDatabase = false;

    /**
     * Busy flag for the 1860 flow; cleared on request failure, on any reply other than
     * NEEDS_UPDATE, on download failure and after the decrypt step.
     */
    private boolean isDownloading1860DatabaseFromServer = false;

    /**
     * Database handle from DJIFlyForbidController, passed to both FlyZoneDBController loaders.
     */
    private FinalDb finalDb;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    /**
     * Get an instance of the {@link GeoSyncFileService}.
     *
     * @return {@link GeoSyncFileService}
     */
    public static GeoSyncFileService getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Init the {@link GeoSyncFileService}.
     *
     * @param context {@link Context}
     */
    public void init(Context context) {
        this.context = context;
        // Storage folder for downloads and unpacked files; it must be set before any download
        // builds PATH + filename.
        PATH = Environment.getExternalStorageDirectory().getPath() + "/DJI/" + context.getPackageName() + "/databases/";
        finalDb = DJIFlyForbidController.getInstance(context).getDb();
        // Registration makes onEvent3BackgroundThread receive push data; without it, downloaded
        // data is never loaded.
        EventBus.getDefault().register(this);
        sharedPref = PrefsUtils.getSharedPreferences(DJISDKManager.getInstance().getContext());
        editor = sharedPref.edit();
        // Starts the chain: the handler runs the airmap and dji check, then queues the 1860 check.
        handler.sendEmptyMessage(CHECK_CHANGE_FROM_SERVER);
    }

    /**
     * Only stops push events; queued handler messages and in-flight HTTP callbacks still run.
     */
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    //Generic key for 1860 database
    private static final String SDK_SIGNATURE_KEY = SDKRelativeJNI.native_getGeo1860DbSDKSignatureKeys();
    /**
     * Hex string turned into AES key bytes in the DECRYPT_AND_UNZIP_1860_DATABASE case;
     * SDK_SIGNATURE_KEY above signs the version query.
     */
    private static final String SDK_1860_DATABASE_DECRYPTION_AES_KEY = SDKRelativeJNI.native_getGeo1860DbAESKeys();

    //1860 Database Response Code
    private static final int DATABASE_1860_NEEDS_UPDATE = 0;
    /**
     * Values of Sync1860ApiResult.status; only NEEDS_UPDATE leads to a download, the rest are just
     * logged.
     */
    private static final int DATABASE_1860_NO_UPDATE = 1;
    private static final int DATABASE_1860_INVALID_SIGNATURE = 400;
    private static final int DATABASE_1860_WRONG_PARAMETERS = 101;

    private static final String SYNC_DATABASE_1860_FROM_TESTING_SERVER_API = SDKRelativeJNI.native_getSync1860DbFromTestingServerApi();
    private static final String SYNC_DATABASE_1860_FROM_FORMAL_SERVER_API = SDKRelativeJNI.native_getSync1860DbFromServerApi();

    public static final String POLYGON_DATABASE_DB_NAME_TEST = SDKRelativeJNI.native_get1860DbDownloadedFileNameForTesting();
    /**
     * Name under which the encrypted 1860 download is saved in PATH, and which is deleted again
     * after unpacking.
     */
    public static final String POLYGON_DATABASE_DB_NAME_NORMAL = SDKRelativeJNI.native_get1860DbDownloadedFileName();

    /**
     * Ask the server whether the local airmap and dji data files have updates
     * to be downloaded
     */
    public void checkChangesFromServer() {
        // Returns before setting the busy flag, so a later call can still run the check.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        if (isDownloadingFileFromServer) {
            return;
        }

        isDownloadingFileFromServer = true;

        NFZLogUtil.LOGD("GeoSyncFileService checkChangesFromServer start");
        String airmap_file_name = sharedPref.getString(AIRMAP_FILE_NAME, DEFAULT_AIRMAP_FILE_NAME);
        String airmap_file_uuid = sharedPref.getString(AIRMAP_FILE_UUID, DEFAULT_AIRMAP_FILE_UUID);
        String dji_file_name = sharedPref.getString(DJI_FILE_NAME, DEFAULT_DJI_FILE_NAME);
        String dji_file_uuid = sharedPref.getString(DJI_FILE_UUID, DEFAULT_DJI_FILE_UUID);
        long timestamp = System.currentTimeMillis();
        // The signed string is the four stored values in this order followed by the timestamp,
        // which is the same value sent in the timestamp param.
        String raw_string = (airmap_file_name + dji_file_name + airmap_file_uuid + dji_file_uuid + timestamp);
        String signature = FlyZoneSigning.sign(raw_string, ANDROID_SIGNATURE_AES_KEY);

        AjaxParams params = new AjaxParams();
        params.put("airmap_filename", airmap_file_name);
        params.put("airmap_uuid", airmap_file_uuid);
        params.put("dji_filename", dji_file_name);
        params.put("dji_uuid", dji_file_uuid);
        params.put("os", OS);
        params.put("timestamp", timestamp + "");
        params.put("signature", signature);

        V_AppUtils.getFinalHttp().post(SYNC_FILE_FROM_SERVER_API, params, new AjaxCallBack<String>() {

            @Override
            public void onStart(boolean isStarted) {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(String obj) {
                NFZLogUtil.LOGD("GeoSyncFileService checkChangesFromServer end");
                // Parsing and downloading are passed to the background looper instead of running
                // on the HTTP callback thread.
                handler.sendMessage(Message.obtain(handler, START_SYNC_FILE_PROCESS, obj));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The flag is cleared here only; on success it stays set until
                // startSyncFileProcess has dispatched the downloads.
                isDownloadingFileFromServer = false;
            }
        });
    }

    /**
     * Load the downloaded airmap and dji data into this app's database while the motors are off.
     *
     * @param pushData
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent3BackgroundThread(DataOsdGetPushCommon pushData) {
        // Databases are swapped only while motors are not up; a push with motors up skips both
        // checks.
        if (pushData.isMotorUp()) {
            return;
        }

        // Loads only when unpacking is done, an item exists, no load is already marked and the
        // availability controller allows a refresh.
        if (isReadyToReplaceAirmapDataBase && null != airmapSyncFileInformaitonItem &&
                !isReplacingAirmapDatabase && DatabaseAvailabilityCentralController.getInstance().isReadyToRefreshAirmapDatabase()) {
            isReplacingAirmapDatabase = true;
            FlyZoneDBController.getInstance().loadUpdatedAirmapToDataBase(airmapSyncFileInformaitonItem, PATH, finalDb);
        }

        if (isReadyToReplaceDJIDataBase && null != djiSyncFileInformaitonItem &&
                !isReplacingDjiDatabase && DatabaseAvailabilityCentralController.getInstance().isReadyToRefreshDjiDatabase()) {
            isReplacingDjiDatabase = true;
            FlyZoneDBController.getInstance().loadUpdatedDJIDataToDatabase(djiSyncFileInformaitonItem, finalDb);
        }
    }

    /**
     * Shared retry counter starting at 3. On request failure it retries after 1 s while the count
     * is above 0, so three failures retry and a fourth ends the flow. The wait branch also
     * decrements it.
     */
    private int retryUpdate1860Datase = 3;

    private void check1860DatabaseFromServer() {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        // Waits until the local 1860 database has been loaded once and is not loading now; this
        // branch does not read the counter, so it repeats every 10 s until both conditions clear.
        if (!sharedPref.getBoolean(HAVE_LOADED_LOCAL_1860_DB, false) || DJIFlyForbidController.getInstance().isLoading1860Database()) {
            retryUpdate1860Datase--;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check1860DatabaseFromServer();
                }
            }, 10000);

            return;
        }

        // Checked after the wait branch, so a queued wait can still run while a request is in
        // flight, but it returns here.
        if (isDownloading1860DatabaseFromServer) {
            return;
        }

        isDownloading1860DatabaseFromServer = true;
        NFZLogUtil.LOGD("GeoSyncFileService check1860DatabaseFromServer start");
        String version = FlyfrbPolygonMainDbManager.getInstance().getVersionStr();
        if (version == null || version.isEmpty()) {
            version = "00.00.00.00";
        }
        long timestamp = System.currentTimeMillis();
        String raw_string = version + timestamp;
        String signature = FlyZoneSigning.sign(raw_string, SDK_SIGNATURE_KEY);
        AjaxParams params = new AjaxParams();
        params.put("version", version);
        params.put("timestamp", timestamp + "");
        params.put("signature", signature);

        V_AppUtils.getFinalHttp().get(SYNC_DATABASE_1860_FROM_FORMAL_SERVER_API, params, new AjaxCallBack<String>() {

            @Override
            public void onStart(boolean isStart) {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(String result) {
                DJILog.d("DatabaseUpdate", "check1860DatabaseFromServer result: " + result);
                NFZLogUtil.LOGD("GeoSyncFileService check1860DatabaseFromServer end");
                handler.sendMessage(Message.obtain(handler, START_SYNC_1860_DATABASE, result));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DJILog.d("DatabaseUpdate", "check1860DatabaseFromServer failed: " + errorNo);
                DJILog.d("DatabaseUpdate", "check1860DatabaseFromServer failed: " + strMsg);
                if (retryUpdate1860Datase > 0) {
                    // Allow the retry to run and count it against the remaining attempts
                    retryUpdate1860Datase--;
                    isDownloading1860DatabaseFromServer = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            check1860DatabaseFromServer();
                        }
                    }, 1000);
                } else {
                    isDownloading1860DatabaseFromServer = false;
                    // After the last retry, the controller is told loading is finished even though
                    // nothing was downloaded.
                    DJIFlyForbidController.getInstance().finishLoading1860Database();
                }
            }
        });
    }

    private void startSync1860DatabaseProcess(String response) {
        DJILog.d("DatabaseUpdate", "startSync1860DatabaseProcess start");
        // An unparseable response returns here without reading a status.
        Sync1860ApiResult result = JsonUtils.fromJson(response, Sync1860ApiResult.class);
        if (result == null) {
            return;
        }

        DJILog.d("DatabaseUpdate", "GeoSyncFileService result : " + result.status);

        switch (result.status) {
            case DATABASE_1860_NEEDS_UPDATE:
                DJILog.d("DatabaseUpdate", "DATABASE_1860_NEEDS_UPDATE");
                String fetch_url = result.url.replace("\\u0026", "&");
                sync1860File(new SyncFileInformationItem(fetch_url, POLYGON_DATABASE_DB_NAME_NORMAL), true);
                break;

            case DATABASE_1860_NO_UPDATE:
                DJILog.d("DatabaseUpdate", "DATABASE_1860_NO_UPDATE");
                break;

            case DATABASE_1860_WRONG_PARAMETERS:
                DJILog.d("DatabaseUpdate", "DATABASE_1860_WRONG_PARAMETERS");
                break;

            case DATABASE_1860_INVALID_SIGNATURE:
                DJILog.d("DatabaseUpdate", "DATABASE_1860_INVALID_SIGNATURE");
                break;

            default:
                break;
        }

        // Stays true only when a download was requested; the download callback or the decrypt step
        // clears it later.
        isDownloading1860DatabaseFromServer = result.status == DATABASE_1860_NEEDS_UPDATE;

        NFZLogUtil.LOGD("GeoSyncFileService startSyncFileProcess end");
    }

    private void sync1860File(final SyncFileInformationItem syncFileInformaitonItem, final boolean isTheAirmapDatabaseCurrent) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        FinalHttp fh = V_AppUtils.getFinalHttp();

        // A previous file with this name is deleted first, so the resume-enabled download starts
        // from an empty file instead of continuing the old one.
        File file = new File(PATH);
        if (!file.exists()) {
            DJILog.d("DatabaseUpdate", "file path does not exist: " + PATH);
            file.mkdirs();
        } else {
            File dbFilenameforDeletion = new File(PATH + syncFileInformaitonItem.filename);
            if (dbFilenameforDeletion.exists()) {
                DJILog.d("DatabaseUpdate", "need delete file");
                dbFilenameforDeletion.delete();
            }
        }

        fh.download(syncFileInformaitonItem.url, PATH + syncFileInformaitonItem.filename, true, new AjaxCallBack<File>() {
            @Override
            public void onStart(boolean isStart) {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(File obj) {
                DJILog.d("DatabaseUpdate", "sync1860File onSuccess");
                // Decryption and unzipping run on the handler's looper, where they are serialized
                // with the other steps.
                handler.sendMessage(Message.obtain(handler, DECRYPT_AND_UNZIP_1860_DATABASE, obj));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DJILog.d("DatabaseUpdate", "check1860DatabaseFromServer failed: " + errorNo);
                DJILog.d("DatabaseUpdate", "check1860DatabaseFromServer failed: " + strMsg);
                // Unlike the version query, a failed download is not retried; the flag is cleared
                // so a later check can start over.
                isDownloading1860DatabaseFromServer = false;
            }
        });
    }

    private void startSyncFileProcess(String response) {
        NFZLogUtil.LOGD("GeoSyncFileService startSyncFileProcess start");
        SyncApiResult result = JsonUtils.fromJson(response, SyncApiResult.class);
        if (result == null) {
            return;
        }

        NFZLogUtil.LOGD("GeoSyncFileService result : " + result.status);

        switch (result.status) {
            case NONE_OF_THEM_NEEDS_UPDATE:
                break;

            case ONLY_AIRMAP_NEEDS_UPDATE:
                // The boolean picks which sync item and ready flag the download will update: true
                // for airmap, false for dji.
                syncFile(result.airmap, true);
                break;

            case ONLY_DJI_NEEDS_UPDATE:
                syncFile(result.dji, false);
                break;

            case BOTH_OF_THEM_NEED_UPDATE:
                syncFile(result.airmap, true);
                syncFile(result.dji, false);
                break;

            default:
                break;
        }

        // Cleared once the downloads are started, not when they finish, so a new check may begin
        // while files are still downloading.
        isDownloadingFileFromServer = false;

        NFZLogUtil.LOGD("GeoSyncFileService startSyncFileProcess end");
    }

    private void syncFile(final SyncFileInformationItem item, final boolean isAirmapDataBaseNeededUpdate) {
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        FinalHttp fh = V_AppUtils.getFinalHttp();

        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Rejects names that resolve outside PATH before anything is stored or downloaded.
        if (item == null || !isInsideDatabaseFolder(item.filename)) {
            NFZLogUtil.LOGD("GeoSyncFileService syncFile invalid file name");
            return;
        }

        // The item is stored before the download, so it is in place when the ready flag later lets
        // the subscriber load it.
        setUpTheSyncItemOfTheDataBase(item, isAirmapDataBaseNeededUpdate);

        fh.download(item.url, PATH + item.filename, true, new AjaxCallBack<File>() {
            @Override
            public void onStart(boolean isStart) {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onSuccess(File obj) {
                DecompressNeededInformation information = new DecompressNeededInformation(item, obj, isAirmapDataBaseNeededUpdate);
                handler.sendMessage(Message.obtain(handler, DECOMPRESS_FILE, information));
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // HTTP 416 on a resumed download means the range is past the end of the file, so a
                // complete local copy is unpacked instead of being downloaded again.
                if (errorNo == DOWNLOAD_FILE_ERROR_FILE_HAS_ALREADY_EXIST) {
                    File file = new File(PATH + item.filename);
                    if (file.exists()) {
                        DecompressNeededInformation information = new DecompressNeededInformation(item, file, isAirmapDataBaseNeededUpdate);
                        handler.sendMessage(Message.obtain(handler, DECOMPRESS_FILE, information));
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths. With PATH "/sdcard/DJI/app/databases/", the name "a.zip" resolves
     * under it and passes, while "../a.zip" resolves to the parent and fails. Appending the
     * separator also rejects a sibling folder such as "databases2".
     */
    private boolean isInsideDatabaseFolder(String filename) {
        if (filename == null || filename.isEmpty()) {
            return false;
        }
        try {
            String base = new File(PATH).getCanonicalPath();
            String target = new File(PATH + filename).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The airmap flag selects which item field the subscriber will read; a second download of the
     * same kind replaces the earlier item.
     */
    private void setUpTheSyncItemOfTheDataBase(SyncFileInformationItem item, boolean isAirmapDatabase) {
        if (isAirmapDatabase) {
            this.airmapSyncFileInformaitonItem = item;
        } else {
            this.djiSyncFileInformaitonItem = item;
        }
    }

    /**
     * Called only after FlyZoneUtil.decompressFiles returns, so a ready flag always means the data
     * is unpacked.
     */
    private void setUpTheReadyFlag(boolean isAirmapDatabase) {
        if (isAirmapDatabase) {
            isReadyToReplaceAirmapDataBase = true;
        } else {
            isReadyToReplaceDJIDataBase = true;
        }
    }

    /**
     * Every message is handled on the one background looper, so the steps never run concurrently
     * with each other. They can still overlap with HTTP callbacks and the subscriber.
     */
    private Handler handler = new Handler(BackgroundLooper.getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case START_SYNC_FILE_PROCESS:
                    startSyncFileProcess((String) msg.obj);
                    break;

                case DECOMPRESS_FILE:
                    DecompressNeededInformation information = (DecompressNeededInformation) msg.obj;
                    if (null != information) {
                        // Unpacks into PATH using the item's details; the ready flag is set
                        // afterwards and only when the message carried information.
                        FlyZoneUtil.decompressFiles(PATH, information.item, information.file);
                        setUpTheReadyFlag(information.isAirmapDatabase);
                    }
                    break;

                case CHECK_CHANGE_FROM_SERVER:
                    checkChangesFromServer();
                    // The 1860 check is queued right after the airmap and dji request is sent; it
                    // does not wait for that request's reply.
                    handler.sendEmptyMessage(CHECK_1860_POLYGON_DB_FROM_SERVER);
                    break;

                case START_SYNC_1860_DATABASE:
                    startSync1860DatabaseProcess((String)msg.obj);
                    break;

                case DECRYPT_AND_UNZIP_1860_DATABASE:
                    // Decrypt the downloaded 1860 database with AES and unzip it
                    try {
                        // Proceeds only if the controller agrees to start loading; otherwise it
                        // goes straight to the finishing steps below.
                        if (DJIFlyForbidController.getInstance().startLoading1860Database()) {
                            FileInputStream input = new FileInputStream((File) msg.obj);
                            SecretKeySpec secretKey = new SecretKeySpec(FlyZoneSigning.hexToBytes(SDK_1860_DATABASE_DECRYPTION_AES_KEY),"AES");
                            // The whole downloaded file is read into memory, decrypted, and the
                            // resulting bytes are unzipped through ZipHelper.
                            byte[] dataBase = FlyZoneDbCipher.decrypt(FlyZoneUtil.inputStream2Bytes(input),secretKey);
                            ZipHelper.getInstance().unZip(context, dataBase);
                            // After unpacking, the encrypted download is deleted; if the folder is
                            // missing it is created instead.
                            File file = new File(PATH);
                            if (!file.exists()) {
                                DJILog.d("DatabaseUpdate", "file path does not exist: " + PATH);
                                file.mkdir();
                            } else {
                                File dbFile = new File(PATH + POLYGON_DATABASE_DB_NAME_NORMAL);
                                if (dbFile.exists()) {
                                    DJILog.d("DatabaseUpdate", "need delete file");
                                    dbFile.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                        DJILog.d("DatabaseUpdate", "DECRIPT file failed: " + e.getMessage());
                    }
                    // Runs whether decryption succeeded, failed or was skipped, so the controller
                    // is always released and told to refresh.
                    DJIFlyForbidController.getInstance().finishLoading1860Database();
                    isDownloading1860DatabaseFromServer = false;
                    DJIFlyForbidController.getInstance().refreshDatabase();
                    break;

                case CHECK_1860_POLYGON_DB_FROM_SERVER:
                    check1860DatabaseFromServer();
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage also run; a plain Handler does
            // nothing there.
            return false;
        }
    });

    /**
     * Bundles the item, the downloaded file and the database kind, because Message.obj holds a
     * single object.
     */
    private static class DecompressNeededInformation {

        public DecompressNeededInformation(SyncFileInformationItem item, File file, boolean isAirmapDatabase) {
            this.isAirmapDatabase = isAirmapDatabase;
            this.file = file;
            this.item = item;
        }

        public SyncFileInformationItem item;
        public boolean isAirmapDatabase;
        public File file;
    }
}
