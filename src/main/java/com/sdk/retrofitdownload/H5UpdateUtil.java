/*
 * Checks a server for a new H5 resource package, downloads it, verifies its MD5 and unpacks it
 * into app storage, reporting each stage to an IUpdateStateListener. The H5UpdateUtil singleton
 * takes an optional options callback, then init(), and only then checkUpdate(); init builds the
 * Retrofit RequestInterface from the wrapper's OkHttpClient. Each checkUpdate() creates a fresh
 * RequestHandler, which is passed into the listener callbacks so the next step (startDownloadFile,
 * updateCacheFile, copyAssetsFileToDataDir) can be invoked on it. Requests, the download write and
 * the cache update run on the RxJava io scheduler, and their results reach the listener on the
 * main-thread scheduler. Paths, URLs, headers, bodies and the stored version come from
 * UpdateOptionsCallbackWrapper, which falls back to built-in defaults and a SharedPreferences
 * entry when no delegate answers.
 */
package com.sdk.retrofitdownload;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sdk.retrofitdownload.bean.CheckUpdateRepo;
import com.sdk.retrofitdownload.bean.UpdateFeedbackResponse;
import com.sdk.retrofitdownload.bean.WriteFileResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.schedulers.Schedulers;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide singleton holding the application context, the Retrofit service and the options
 * wrapper that every RequestHandler it creates shares.
 */
public class H5UpdateUtil {

    /**
     * Seconds used for the connect, read and write timeouts of the default OkHttpClient only; a
     * client supplied by the delegate keeps its own timeouts.
     */
    public static final int TIMEOUT                                = 60;

    private             Context        mContext;

    private             RequestInterface                 mRequest;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile H5UpdateUtil                 sInstance         = null;

    public static final String         CACHE_FOLDER_NAME = "cache";
    public static final String         CACHE_FILE_NAME   = "cache.zip";
    public static final String         UPDATE_FOLDER_NAME = "update";
    public static final String         UPDATE_FILE_NAME   = "update.zip";
    /**
     * Negative codes reported through onDownloadFailed, kept apart from the positive HTTP status
     * codes that getErrorCode passes on; getErrorCode uses the same -1 literal for errors that are
     * not HTTP errors.
     */
    public static final int            ERROR_NOT_KNOW    = -1;
    public static final int            ERROR_WRIT_FILE_WRONG = -2;
    public static final int            ERROR_CHECK_FILE_MD5_ERROR  = -3;
    public static final int            ERROR_SERVER_FILE_NOT_FOUND  = -4;


    /**
     * Set only at the end of init(), and checkUpdate() refuses to run until then. A new instance
     * created after destroyInstance() starts false again.
     */
    private final AtomicBoolean        mIsInit           = new AtomicBoolean(false);

    /**
     * Key, within the preferences file below, under which the fallback copy of the current H5
     * version is kept.
     */
    private static final String H5_INFO_VERSION = "h5Version";

    /**
     * Private SharedPreferences file that onGetVersion reads when the delegate gives no version,
     * and that every onSaveVersion writes.
     */
    private static final String H5_INFO_FILE = "h5InfoFile";

    private static final String TAG = "H5UpdateUtil";

    /**
     * Filled in init() from the stored version; the empty string stays as the default when nothing
     * has been stored yet.
     */
    private       String mDefaultH5Version = "";

    /**
     * 用来保存升级接口
     */
    private final UpdateOptionsCallbackWrapper mOptionCallbackV2 =
            new UpdateOptionsCallbackWrapper();

    /**
     * Default endpoint used when the delegate returns a null or empty update URL; Retrofit
     * resolves it against the base URL given to init().
     */
    public static final String CHECK_UPDATE_URL_V2 = "h5/queryUpdate/v2";

    /**
     * Default feedback endpoint, used when the delegate returns a null or empty feedback URL.
     */
    public static final String UPDATE_FEEDBACK_URL_V2 = "/h5/feedBack/v2";

    private H5UpdateUtil() {
    }

    /**
     * Returns the delegate's client if it supplies one, otherwise the default 60-second client. It
     * is called only from init, so a delegate set afterwards does not change the client of a
     * service that already exists.
     */
    private OkHttpClient createOkHttpClient() {
        return mOptionCallbackV2.onCreateHttpClient();
    }

    /**
     * Drops the singleton reference only. Handlers created earlier keep their own context and
     * service, and the next getInstance() returns a fresh instance that needs init() again.
     */
    public static void destroyInstance() {
        sInstance = null;
    }

    /**
     * Maps a failure to a code for the listener: the HTTP status for a Retrofit HttpException (for
     * example 404 for a missing file), otherwise -1.
     */
    private static int getErrorCode(Throwable throwable) {
        return throwable instanceof HttpException ? ((HttpException) throwable).code() : -1;
    }

    /**
     * Double-checked locking. The unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static H5UpdateUtil getInstance() {
        if (sInstance == null) {
            synchronized (H5UpdateUtil.class) {
                if (sInstance == null) {
                    sInstance = new H5UpdateUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Mode 0 is MODE_PRIVATE. Returns def when no version has been stored yet.
     */
    private static String readH5VersionFromLocal(Context context, String def) {
        SharedPreferences settings = context.getSharedPreferences(H5_INFO_FILE, 0);
        String version = settings.getString(H5_INFO_VERSION, def);
        return version;
    }

    /**
     * Replaces null header values with empty strings by writing through the map's own entries, so
     * the caller's map is changed in place. A null map is returned as null, and no entries are
     * added or removed.
     */
    private static Map<String, String> replaceNullToEmptyString(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        Set<Map.Entry<String, String>> entries = map.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
        return map;
    }

    /**
     * apply() persists in the background, but the in-memory value is visible right away to a
     * following readH5VersionFromLocal.
     */
    private static void writeH5VersionToLocal(Context context, String version) {
        SharedPreferences settings = context.getSharedPreferences(H5_INFO_FILE, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(H5_INFO_VERSION,version);
        editor.apply();
    }

    /**
     * Each call gets its own RequestHandler, so state such as the server MD5 and the success flag
     * is not shared between separate checks.
     */
    public void checkUpdate(IUpdateStateListener listener) {
        if (!mIsInit.get()) {
            throw new IllegalStateException("You must call init() before checking update.");
        }
        RequestHandler requestHandler =
                new RequestHandler(mContext, mRequest, listener, mOptionCallbackV2);
        requestHandler.checkUpdate();
    }

    /**
     * Keeps the application context rather than the one passed in, so the singleton does not hold
     * on to an Activity. Retrofit's baseUrl throws if url is malformed or does not end in '/'. Set
     * the options callback before this call if a custom OkHttpClient is wanted, because the client
     * is created here only once.
     */
    public void init(Context context, String url) {
        mContext = context.getApplicationContext();
        mRequest = new Retrofit.Builder()
                .baseUrl(url)
                .client(createOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestInterface.class);

        // The fallback version is read once at init; the handlers read the current version again
        // through onGetVersion.
        mDefaultH5Version = readH5VersionFromLocal(mContext,mDefaultH5Version);
        // Set last, so checkUpdate() still throws if any earlier step of init threw.
        mIsInit.set(true);
    }

    /**
     * A null callback is ignored and any earlier delegate stays in place, so this method cannot
     * clear a delegate.
     */
    public void setUpdateOptionsCallback(IUpdateOptionsCallback callback) {
        if(callback != null) {
            mOptionCallbackV2.setDelegate(callback);
        }
    }

    /**
     * Carries one update attempt through check, download, write, feedback and unzip. Fields
     * written in one stage are read in later stages, so the stages must run in that order on the
     * same instance.
     */
    public static class RequestHandler implements IUpdateManager {

        private final IUpdateOptionsCallback mUpdateOptionsCallback;
        private final IUpdateStateListener   mUpdateStateListener;
        /**
         * Outcome of the last download and verification, sent through the feedback headers and
         * body. Only the download and write observers write it, on the main thread.
         */
        private       boolean                mCheckUpdateResult;
        private final RequestInterface       mRequest;
        /**
         * Package MD5 taken from the check response. startWriteFile compares the written file
         * against it, so checkUpdate must succeed on this instance before startDownloadFile is
         * called.
         */
        private       String                 mServerFileMd5;
        private       Context                mContext;
        /**
         * Version sent with requests and saved after a successful cache update. It starts as the
         * stored version and becomes the server's newVersion after a successful check. It is
         * volatile because the main thread writes it and the io thread reads it in
         * updateCacheFile.
         */
        private volatile String mCurrentVersion;

        public RequestHandler(Context context, RequestInterface request,
                              IUpdateStateListener listener, IUpdateOptionsCallback callback) {

            mUpdateOptionsCallback = callback;
            mUpdateStateListener = listener;
            mRequest = request;
            mContext = context;

            // Read once at construction so the field is set before any stage; checkUpdate reads it
            // again.
            mCurrentVersion = mUpdateOptionsCallback.onGetVersion(context);
        }

        /**
         * Copies the whole update file over the cache file and returns copySdcardFile's success
         * flag.
         */
        private boolean copyUpdateFileToCacheDir() {
            String downloadFilePath = mUpdateOptionsCallback.onGetUpdateFilePath(mContext);
            String cacheFilePath = mUpdateOptionsCallback.onGetCacheFilePath(mContext);

            return FileUtil.copySdcardFile(downloadFilePath, cacheFilePath);
        }

        /**
         * Posts the outcome of the download stage. The version and mCheckUpdateResult current at
         * call time go into the headers and body that the delegate builds.
         */
        @SuppressWarnings("ResultOfMethodCallIgnored")
        private void feedbackToServer() {
            String feedbackUrl = mUpdateOptionsCallback.onGetFeedbackUrl(mContext);
            Map<String, String> feedbackHeaders =
                    mUpdateOptionsCallback.onFeedbackHeaders(mCurrentVersion, mCheckUpdateResult);
            RequestBody feedbackRequestBody =
                    mUpdateOptionsCallback.onFeedbackRequestBody(mCurrentVersion, mCheckUpdateResult);

            Observable<UpdateFeedbackResponse> updateFeedbackObservable;

            // Overload choice: headers and body go together only when the map is non-empty and the
            // body exists. Otherwise a non-null map, even an empty one, takes precedence over the
            // body, then the body alone is used, then the bare URL.
            if (feedbackHeaders != null && !feedbackHeaders.isEmpty() && feedbackRequestBody != null) {
                updateFeedbackObservable =
                        mRequest.updateFeedback(feedbackUrl, feedbackHeaders, feedbackRequestBody);
            } else if (feedbackHeaders != null) {
                updateFeedbackObservable = mRequest.updateFeedback(feedbackUrl, feedbackHeaders);
            } else if (feedbackRequestBody != null) {
                updateFeedbackObservable = mRequest.updateFeedback(feedbackUrl, feedbackRequestBody);
            } else {
                updateFeedbackObservable = mRequest.updateFeedback(feedbackUrl);
            }

            // The feedback outcome only reaches the listener and does not change
            // mCheckUpdateResult. onError passes a null response.
            updateFeedbackObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<UpdateFeedbackResponse>() {

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.d(TAG, "onFeedbackResult error.");
                            mUpdateStateListener.onFeedbackResult(false, null);
                        }

                        @Override
                        public void onComplete() {}

                        @Override
                        public void onSubscribe(Disposable disposable) {}

                        @Override
                        public void onNext(UpdateFeedbackResponse updateFeedbackResponse) {
                            LogUtils.d(TAG, "onFeedbackResult successful. msg: " +
                                    (updateFeedbackResponse != null ?
                                            updateFeedbackResponse.msg : "null"));
                            mUpdateStateListener.onFeedbackResult(true, updateFeedbackResponse);
                        }
                    });
        }

        /**
         * Writes and verifies on the io thread, then reports on the main thread. Both the success
         * path and the failure path end in feedbackToServer, and this is the only place that calls
         * it.
         */
        private void startWriteFile(final ResponseBody responseBody) {
            Observable.create(new ObservableOnSubscribe<WriteFileResult>() {

                @Override
                public void subscribe(ObservableEmitter<WriteFileResult> e) {
                    // Writes to the update file path, and the MD5 check reads the same path back,
                    // so both calls must resolve to the same file.
                    boolean writeResult = writeResponseBodyToDisk(responseBody);

                    WriteFileResult result = new WriteFileResult();
                    if (writeResult) {
                        if (H5CheckUtil.checkFileMd5(
                                mUpdateOptionsCallback.onGetUpdateFilePath(mContext),
                                mServerFileMd5)) {
                            // 200 is the success marker tested in onNext; the failure codes are
                            // the negative constants.
                            result.resultCode = 200;
                            result.message = "success";
                        } else {
                            result.resultCode = ERROR_CHECK_FILE_MD5_ERROR;
                            result.message = "check download file md5 error";
                        }
                    } else {
                        result.resultCode = ERROR_WRIT_FILE_WRONG;
                        result.message = "write file to local failed";
                    }

                    // Emits exactly one result and no onComplete. A runtime exception thrown while
                    // writing or hashing is routed by Observable.create to onError instead.
                    e.onNext(result);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(new Observer<WriteFileResult>() {
                        @Override
                        public void onError(Throwable e) {
                            // The errors that arrive here are not HttpExceptions, so the code
                            // reported is -1.
                            mCheckUpdateResult = false;
                            mUpdateStateListener.onDownloadFailed(e.getMessage(),
                                    getErrorCode(e),
                                    RequestHandler.this);
                            feedbackToServer();
                        }

                        @Override
                        public void onComplete() {}

                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(WriteFileResult s) {
                            LogUtils.d(TAG, "WriteFileResult: s.resultCode = " + s.resultCode);
                            if (s.resultCode == 200) {
                                mCheckUpdateResult = true;
                                mUpdateStateListener.onDownloadSuccess(RequestHandler.this);
                            } else {
                                mCheckUpdateResult = false;
                                mUpdateStateListener.onDownloadFailed(s.message, s.resultCode,
                                        RequestHandler.this);
                            }
                            feedbackToServer();
                        }
                    });
        }

        /**
         * Extracts a zip into the directory that holds it, then applies the package's control
         * files. Each step depends on the one before: extract all entries (backing up files that
         * get overwritten), check the MD5 lines, apply the delete list, recurse into nested zips,
         * check the required-file list, then delete or restore the backups. Returns true only if
         * every step passes; a zip that does not exist returns false at once.
         */
        @SuppressWarnings("ResultOfMethodCallIgnored")
        private boolean unZipFile(String unZipFilePath) {
            File file = new File(unZipFilePath);
            if (!file.exists()) {
                return false;
            }

            // The canonical parent is the extraction root and the base for every safety check. If
            // it cannot be resolved, the raw parent string is used.
            File parentFile = file.getParentFile();
            String parentCanonicalPath = null;
            if(parentFile != null) {
                parentCanonicalPath = FileUtil.getFileCanonicalPathQuietly(parentFile);
            }
            if(TextUtils.isEmpty(parentCanonicalPath)) {
                LogUtils.e(TAG, "Fail to get parent canonical path of zip file "
                        + file.getName() + ", use parent str instead.");
                parentCanonicalPath = file.getParent();
            }

            // 下载的处理好的文件路径
            String md5FilePath = null;
            String zipFilePath = null;
            String deleteFilePath = null;
            String listFilePath = null;
            // 这些文件要被解压处理
            List<String> zipFileList = new ArrayList<>();
            // 解压出的文件，校验失败时删除
            List<String> downloadFileList = new ArrayList<>();
            // 备份文件，成功后删除，失败后还原
            List<String> needRemoveBackFileList = new ArrayList<>();
            FileOutputStream outputStream1 = null;
            ZipInputStream zipInputStream = null;

            boolean result = false;
            try {
                ZipEntry zipEntry;
                FileInputStream fileInputStream = new FileInputStream(unZipFilePath);

                Charset zipFileCharset = mUpdateOptionsCallback.onGetZipFileCharset();
                zipInputStream = new ZipInputStream(fileInputStream, zipFileCharset);

                try {
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        String fileName = zipEntry.getName();
                        String realFileName = null;
                        // A directory entry name ends in a separator, which is cut off here:
                        // "www/" becomes "www".
                        if (zipEntry.isDirectory()) {
                            realFileName =
                                    fileName.substring(0, fileName.length() - 1);
                            File dir =
                                    new File(parentCanonicalPath + File.separator + realFileName);
                            // An entry whose resolved path leaves the root aborts extraction
                            // through an IOException, which leaves result false.
                            if (FileUtil.isZippingFileNotSafe(parentCanonicalPath, dir)) {
                                throw new IOException("folder " + realFileName +
                                        " isn't safe to be zipped");
                            }
                            //noinspection ResultOfMethodCallIgnored
                            dir.mkdirs();
                        } else {
                            File newFile = new File(parentCanonicalPath + File.separator + fileName);
                            if (FileUtil.isZippingFileNotSafe(parentCanonicalPath, newFile)) {
                                throw new IOException("file " + fileName +
                                        " isn't safe to be zipped");
                            }
                            // An existing file is renamed to name.backup before it is overwritten,
                            // for example index.html becomes index.html.backup. The path is
                            // recorded so the last step can delete or restore it.
                            if (newFile.exists()) {
                                File bak =
                                        new File(newFile.getPath() + ".backup");
                                newFile.renameTo(bak);
                                LogUtils.d(TAG, "already have file : rename it to" + bak);
                                needRemoveBackFileList.add(bak.getPath());
                            }

                            File zipFile =
                                    new File(parentCanonicalPath + File.separator + fileName);
                            // The file and its parent folders must exist before the
                            // FileOutputStream below opens it.
                            FileUtil.ensureFile(zipFile);

                            // The suffix checks have no dot, so any name ending in these letters
                            // matches. When several entries share a suffix, only the last md5,
                            // delete or list path is kept, while every zip is queued.
                            if (fileName.endsWith("zip")) {
                                // 发现一个压缩文件，需要再次递归解压
                                zipFilePath = zipFile.getPath();
                                zipFileList.add(zipFilePath);
                            } else if (fileName.endsWith("md5")) {
                                // 发现md5校验文件，需要保存起来
                                md5FilePath = zipFile.getPath();
                            } else if (fileName.endsWith("delete")) {
                                // 发现需要删除的文件列表
                                deleteFilePath = zipFile.getPath();
                            } else if(fileName.endsWith("list")) {
                                // 发现需要检查的文件列表
                                listFilePath = zipFile.getPath();
                            }

                            LogUtils.d(TAG, "unzip file : " + fileName);
                            // One stream variable is reused: it is closed after each entry and
                            // closed again in the finally block, in case copying an entry threw.
                            outputStream1 = new FileOutputStream(zipFile);
                            int len;
                            byte[] bytes = new byte[1024];
                            while ((len = zipInputStream.read(bytes)) != -1) {
                                outputStream1.write(bytes, 0, len);
                                outputStream1.flush();
                            }
                            outputStream1.close();

                            // Every extracted file, control files included, is recorded so that a
                            // failed check can remove them.
                            downloadFileList.add(zipFile.getPath());
                        }
                    }

                    // Reached only when every entry was extracted; any IOException skips this
                    // line, so result stays false.
                    result = true;
                } catch (IOException e) {
                    LogUtils.e(TAG, "unZipFile: IOException: " + e.getMessage());
                } finally {
                    // 关闭流
                    try {
                        // zipInputStream is non-null here because it is assigned before this inner
                        // try. Closing it also closes the FileInputStream it wraps.
                        zipInputStream.close();
                        if (outputStream1 != null) {
                            outputStream1.close();
                        }
                    } catch (IOException e) {
                        LogUtils.e(TAG, "Fail to close io stream");
                    }
                }
            } catch (FileNotFoundException e) {
                // Opening the zip failed. result stays false, and the cleanup below still runs
                // over the empty lists.
                LogUtils.e(TAG, "unZipFile: FileNotFoundException: " + e.getMessage());
            }

            // Each line is either "name=md5" for a file relative to the root, for example
            // "js/app.js=<hash>", or a bare hash, which is checked against the first nested zip
            // that was queued. The first mismatch sets result to false and stops the loop. The md5
            // file itself is deleted either way. Without an md5 entry this step is skipped, and
            // result stays as extraction left it.
            if (md5FilePath != null) {
                List<String> md5Lines = FileUtil.readTxtFile(md5FilePath);

                // 删除md5文件
                File delete = new File(md5FilePath);
                //noinspection ResultOfMethodCallIgnored
                delete.delete();

                if (md5Lines != null) {
                    for (String line : md5Lines) {
                        String[] split = line.split("=");
                        boolean md5Matched;
                        if (split.length == 1) {
                            md5Matched = H5CheckUtil.checkFileMd5(zipFileList.get(0), split[0]);
                        } else {
                            String fileName = split[0];
                            String MD5 = split[1];
                            File md5File = new File(parentCanonicalPath + File.separator + fileName);
                            // A name that resolves outside the root counts as a mismatch.
                            if (FileUtil.isZippingFileNotSafe(parentCanonicalPath, md5File)) {
                                LogUtils.e(TAG, "md5 entry " + fileName + " is outside of "
                                        + parentCanonicalPath);
                                md5Matched = false;
                            } else {
                                md5Matched = H5CheckUtil.checkFileMd5(md5File.getPath(), MD5);
                            }
                        }
                        if (!md5Matched) {
                            result = false;
                            break;
                        }
                    }
                }
            }

            // md5校验 失败
            if (!result) {
                // A failed extraction or MD5 check removes every file extracted at this level; the
                // backups are put back at the end.
                LogUtils.d(TAG, "unzip:: check md5 error , delete all download file");

                // 删除所有下载的文件
                for (String filename : downloadFileList) {
                    File file1 = new File(filename);
                    //noinspection ResultOfMethodCallIgnored
                    file1.delete();
                }
            }

            // 删除文件列表（必须在md5校验通过的前提下）
            if (deleteFilePath != null && result) {
                // Runs only after extraction and the MD5 check passed. The path is the root plus
                // the entry with no separator added, so "\js\old.js" resolves to root +
                // "/js/old.js" on Android. Entries outside the root are skipped and do not count
                // as failures.
                List<String> deleteList = FileUtil.readTxtFile(deleteFilePath);

                // 删除delete文件
                File delete = new File(deleteFilePath);
                //noinspection ResultOfMethodCallIgnored
                delete.delete();

                for (String fileName : deleteList) {
                    // The Java literal is the regex for a single backslash, so every backslash
                    // becomes File.separator.
                    fileName = fileName.replaceAll("\\\\", File.separator);

                    File file1 = new File(parentCanonicalPath + fileName);
                    if (FileUtil.isZippingFileNotSafe(parentCanonicalPath, file1)) {
                        LogUtils.e(TAG, "read delete list: skip file outside of "
                                + parentCanonicalPath + " : " + fileName);
                        continue;
                    }
                    LogUtils.d(TAG, "read delete list: delete file : "
                            + parentCanonicalPath + fileName);
                    //noinspection ResultOfMethodCallIgnored
                    file1.delete();
                }
            }

            // 解压二级zip文件
            if (zipFileList.size() > 0 && result) {
                // 递归调用
                for (String zipFilePath1 : zipFileList) {
                    LogUtils.d(TAG, "unzip sub file : " + zipFilePath1);
                    // Each nested zip is extracted into its own parent folder, and any failure
                    // makes result false. The recursive call comes first in the expression, so
                    // later nested zips are still extracted after a failure. Each nested zip is
                    // deleted afterwards, whatever the result.
                    result = unZipFile(zipFilePath1) && result;
                    File zip = new File(zipFilePath1);
                    //noinspection ResultOfMethodCallIgnored
                    zip.delete();
                }
            }

            // 文件校验（必须在md5校验通过,二级zip解压完成的前提下）
            if(listFilePath != null && result) {
                // Runs after the nested zips, so the files they supply count. Each listed path
                // (root + entry, with backslashes converted as above) must exist; the first
                // missing one triggers onFileLost with this handler and fails the update.
                ArrayList<String> checkList = FileUtil.readTxtFile(listFilePath);

                // 删除list文件
                File list = new File(listFilePath);
                list.delete();

                for (String filename : checkList) {
                    filename = filename.replaceAll("\\\\", File.separator);

                    LogUtils.d(TAG, "check file exit ?  " + parentCanonicalPath + filename);
                    File file1 = new File(parentCanonicalPath + filename);
                    if(!file1.exists()) {
                        mUpdateStateListener.onFileLost(this);
                        result = false;
                        break;
                    }
                }
            }

            // 根据校验结果，还原或删除备份文件
            if (!result) {
                // On failure each .backup file is renamed back by cutting the suffix, for example
                // app.js.backup becomes app.js; on success the backups are deleted. Backups made
                // inside nested zips are handled by their own recursive call.
                LogUtils.d(TAG, "unzip file failed, use the backup file");
                for (String filePath : needRemoveBackFileList) {
                    File file1 = new File(filePath);
                    if (file1.exists()) {
                        filePath = filePath.substring(0, filePath.length() - ".backup".length());
                        file1.renameTo(new File(filePath));
                    }
                }
            } else {
                LogUtils.d(TAG, "unzip file success , delete the backup file");
                for (String filePath : needRemoveBackFileList) {
                    File file1 = new File(filePath);
                    if (file1.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        file1.delete();
                    }
                }
            }

            LogUtils.d(TAG, "unZipFile  " + unZipFilePath + "  return :" + result);
            return result;
        }

        /**
         * Streams the body into the update file in 4096-byte chunks, overwriting it. Returns true
         * after the flush and false on a read or write error. If closing a stream throws, the
         * outer catch returns false even when the copy finished.
         */
        @SuppressWarnings("ResultOfMethodCallIgnored")
        private boolean writeResponseBodyToDisk(ResponseBody body) {
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                try {
                    File file = new File(mUpdateOptionsCallback.onGetUpdateFilePath(mContext));
                    FileUtil.ensureFile(file);

                    byte[] fileReader = new byte[4096];

                    inputStream = body.byteStream();
                    outputStream = new FileOutputStream(file);

                    while (true) {
                        int read = inputStream.read(fileReader);
                        if (read == -1) {
                            break;
                        }
                        outputStream.write(fileReader, 0, read);
                    }
                    outputStream.flush();
                    return true;
                } catch (IOException e) {
                    LogUtils.e(TAG, "download fail : " + e.getMessage());
                    return false;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "download fail : " + e.getMessage());
                return false;
            }
        }

        /**
         * Tells the listener the check has started, reads the current version again, then sends
         * the request with the headers and body the delegate builds.
         */
        @Override
        public void checkUpdate() {
            mUpdateStateListener.onStart(this);
            mCurrentVersion = mUpdateOptionsCallback.onGetVersion(mContext);

            final String updateUrl = mUpdateOptionsCallback.onGetUpdateUrl(mContext);
            final Map<String, String> updateHeaders =
                    mUpdateOptionsCallback.onCheckUpdateHeaders(mCurrentVersion);
            final RequestBody updateRequestBody =
                    mUpdateOptionsCallback.onCheckUpdateRequestBody(mCurrentVersion);

            Observable<CheckUpdateRepo> checkUpdateObservable;

            // Overload choice: headers and body go together only when the map is non-empty and the
            // body exists. Otherwise the body takes precedence over the headers, and an empty map
            // counts as no headers.
            if (updateHeaders != null && !updateHeaders.isEmpty() && updateRequestBody != null) {
                checkUpdateObservable = mRequest.checkUpdate(updateUrl, updateHeaders, updateRequestBody);
            } else if (updateRequestBody != null) {
                checkUpdateObservable = mRequest.checkUpdate(updateUrl, updateRequestBody);
            } else if (updateHeaders != null && !updateHeaders.isEmpty()) {
                checkUpdateObservable = mRequest.checkUpdate(updateUrl, updateHeaders);
            } else {
                checkUpdateObservable = mRequest.checkUpdate(updateUrl);
            }

            checkUpdateObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(
                            new Observer<CheckUpdateRepo>() {
                                @Override
                                public void onError(Throwable e) {
                                    mUpdateStateListener.onCheckUpdateFailed(e.getMessage(),
                                            getErrorCode(e));
                                }

                                @Override
                                public void onComplete() {}

                                @Override
                                public void onSubscribe(Disposable d) {}

                                @Override
                                public void onNext(CheckUpdateRepo repo) {
                                    // Success needs a non-null repo with success set and non-null
                                    // data. The first argument is true when the server's
                                    // newVersion differs from the current version, for example
                                    // "1.0.2" against "1.0.3" gives true. The MD5 is stored before
                                    // the callback so that a later download can verify against it.
                                    // The version switches to newVersion after the callback, so
                                    // later feedback and onSaveVersion use the new version.
                                    if (repo != null && repo.success) {
                                        CheckUpdateRepo.Data data = repo.data;
                                        if (data != null) {
                                            mServerFileMd5 = repo.data.patchMd5;
                                            mUpdateStateListener.onCheckUpdateResult(
                                                    !mCurrentVersion.equals(repo.data.newVersion),
                                                    repo,
                                                    RequestHandler.this);
                                            mCurrentVersion = repo.data.newVersion;
                                        } else {
                                            mUpdateStateListener.onCheckUpdateFailed(repo.msg,
                                                    repo.resultCode);
                                        }
                                    } else {
                                        // A null repo is reported with the message "null" and the
                                        // code -1.
                                        mUpdateStateListener.onCheckUpdateFailed(repo == null ?
                                                        "null" : repo.msg,
                                                repo == null ? -1 : repo.resultCode);
                                    }
                                }
                            }
                    );
        }

        /**
         * Seeds the package from an asset. The version is saved first through onSaveVersion, so it
         * stays saved even if the copy or the unzip then fails. The asset's bytes go to both the
         * update path and the cache path in one pass, and the cache copy is then unzipped on the
         * calling thread.
         */
        @Override
        public boolean copyAssetsFileToDataDir(String file, String version) {
            mCurrentVersion = version;
            mUpdateOptionsCallback.onSaveVersion(mContext, mCurrentVersion);

            InputStream inputStream = null;
            FileOutputStream fos = null;
            FileOutputStream fos1 = null;
            try {
                inputStream = mContext.getAssets().open(file);

                File assertsFile = new File(mUpdateOptionsCallback.onGetUpdateFilePath(mContext));
                FileUtil.ensureFile(assertsFile);

                File cacheFile = new File(mUpdateOptionsCallback.onGetCacheFilePath(mContext));
                FileUtil.ensureFile(cacheFile);

                fos1 = new FileOutputStream(assertsFile);
                fos = new FileOutputStream(cacheFile);

                byte[] bytes = new byte[1024];
                int len;
                while ((len = inputStream.read(bytes)) != -1) {
                    fos1.write(bytes, 0, len);
                    fos.write(bytes, 0, len);
                }
            } catch (IOException e) {
                LogUtils.e(TAG, "Fail to copy file, exception: " + e.getMessage());
                return false;
            } finally {
                try {
                    if(inputStream != null) {
                        inputStream.close();
                    }
                    if(fos1 != null) {
                        fos1.close();
                    }
                    if(fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "Fail to close io stream.");
                }
            }

            // Reached only when the copy succeeded; a failed copy has already returned false from
            // the catch block.
            return unZipFile(mUpdateOptionsCallback.onGetCacheFilePath(mContext));
        }

        /**
         * url is passed to downloadFile as given. A failure at this stage goes to onDownloadFailed
         * but sends no feedback; only the write stage in startWriteFile sends feedback.
         */
        @Override
        public void startDownloadFile(String url) {
            LogUtils.d(TAG, "startDownloadFile: path = " + url);
            mRequest.downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidScheduler.mainThread())
                    .subscribe(
                            new Observer<ResponseBody>() {
                                @Override
                                public void onError(Throwable e) {
                                    mCheckUpdateResult = false;
                                    mUpdateStateListener.onDownloadFailed(e.getMessage(),
                                            getErrorCode(e),
                                            RequestHandler.this);
                                }

                                @Override
                                public void onComplete() {}

                                @Override
                                public void onSubscribe(Disposable d) {}

                                @Override
                                public void onNext(ResponseBody body) {
                                    // A null body is reported as ERROR_SERVER_FILE_NOT_FOUND (-4).
                                    if (body != null) {
                                        startWriteFile(body);
                                    } else {
                                        mCheckUpdateResult = false;
                                        mUpdateStateListener.onDownloadFailed("request server file not found! ",
                                                ERROR_SERVER_FILE_NOT_FOUND,
                                                RequestHandler.this);
                                    }
                                }
                            }
                    );
        }

        /**
         * On the io thread: when checkNeedCopyFile returns true, the update file is copied over
         * the cache, the cache is unzipped, and mCurrentVersion is saved only if that succeeds.
         * When no copy is needed, the version is saved at once and result stays false, so the
         * listener receives false. Errors hit the empty onError, and the listener is not called.
         */
        @Override
        public void updateCacheFile() {
            LogUtils.d(TAG, "updateCacheFile: ");
            Observable.create(new ObservableOnSubscribe<Boolean>() {

                @Override
                public void subscribe(ObservableEmitter<Boolean> e) {
                    final String cacheFilePath =
                            mUpdateOptionsCallback.onGetCacheFilePath(mContext);
                    boolean isNeedCopy = H5CheckUtil.checkNeedCopyFile(
                            cacheFilePath, mUpdateOptionsCallback.onGetUpdateFilePath(mContext));

                    boolean result = false;
                    if (isNeedCopy) {
                        LogUtils.d(TAG, "need update cache file");
                        // update cache/cache.zip
                        result = copyUpdateFileToCacheDir();
                    } else {
                        mUpdateOptionsCallback.onSaveVersion(mContext, mCurrentVersion);
                    }
                    LogUtils.d(TAG, "copy UpdateFileToCacheDir : " + result);

                    if (result) {
                        result = unZipFile(cacheFilePath);
                        if (result) {
                            mUpdateOptionsCallback.onSaveVersion(mContext, mCurrentVersion);
                        }
                    }
                    e.onNext(result);
                }
            }).observeOn(AndroidScheduler.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            new Observer<Boolean>() {
                                @Override
                                public void onError(Throwable e) {}

                                @Override
                                public void onComplete() {}

                                @Override
                                public void onSubscribe(Disposable d) {}

                                @Override
                                public void onNext(Boolean result) {
                                    mUpdateStateListener.onUpdateCacheFileResult(result, RequestHandler.this);
                                }
                            }
                    );
        }
    }

    /**
     * Answers every option query the handlers make. It forwards to the delegate when one is set,
     * and supplies defaults for the paths, URLs, version and client when the delegate is absent or
     * returns null or empty.
     */
    public static class UpdateOptionsCallbackWrapper implements IUpdateOptionsCallback {

        private IUpdateOptionsCallback mDelegate = null;

        /**
         * Private, so only H5UpdateUtil creates it; the singleton holds the single instance.
         */
        private UpdateOptionsCallbackWrapper() {}

        public boolean hasDelegate() {
            return mDelegate != null;
        }

        private OkHttpClient generateDefaultOkHttpClient() {
            return new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS).build();
        }

        @Override
        public Map<String, String> onCheckUpdateHeaders(String currentVersion) {
            // Without a delegate there are no headers. A delegate's map has its null values
            // replaced in place.
            if (!hasDelegate()) {
                return null;
            }
            return replaceNullToEmptyString(mDelegate.onCheckUpdateHeaders(currentVersion));
        }

        @Override
        public RequestBody onCheckUpdateRequestBody(String currentVersion) {
            if (!hasDelegate()) {
                return null;
            }
            return mDelegate.onCheckUpdateRequestBody(currentVersion);
        }

        /**
         * A delegate that returns null falls back to the default client, the same as having no
         * delegate.
         */
        @Override
        public OkHttpClient onCreateHttpClient() {
            OkHttpClient client = null;
            if (hasDelegate()) {
                client = mDelegate.onCreateHttpClient();
            }
            return client != null ? client : generateDefaultOkHttpClient();
        }

        @Override
        public Map<String, String> onFeedbackHeaders(String currentVersion, boolean isSuccess) {
            if (!hasDelegate()) {
                return null;
            }
            return replaceNullToEmptyString(
                    mDelegate.onFeedbackHeaders(currentVersion, isSuccess));
        }

        @Override
        public RequestBody onFeedbackRequestBody(String currentVersion, boolean isSuccess) {
            if (!hasDelegate()) {
                return null;
            }
            return mDelegate.onFeedbackRequestBody(currentVersion, isSuccess);
        }

        @Override
        public String onGetCacheFilePath(Context context) {
            String path = null;
            if (hasDelegate()) {
                path = mDelegate.onGetCacheFilePath(context);
            }
            // The default cache path is <filesDir>/cache/cache.zip, and an empty answer from the
            // delegate also gets this default.
            return TextUtils.isEmpty(path) ?
                    context.getFilesDir()
                            + File.separator + CACHE_FOLDER_NAME
                            + File.separator + CACHE_FILE_NAME
                    : path;
        }

        @Override
        public String onGetFeedbackUrl(Context context) {
            String url = null;
            if (hasDelegate()) {
                url = mDelegate.onGetFeedbackUrl(context);
            }
            return TextUtils.isEmpty(url) ? H5UpdateUtil.UPDATE_FEEDBACK_URL_V2 : url;
        }

        @Override
        public String onGetUpdateFilePath(Context context) {
            String path = null;
            if (hasDelegate()) {
                path = mDelegate.onGetUpdateFilePath(context);
            }
            // The default update path is <filesDir>/update/update.zip, used for a null or empty
            // answer from the delegate.
            return TextUtils.isEmpty(path) ?
                    context.getFilesDir()
                            + File.separator + UPDATE_FOLDER_NAME
                            + File.separator + UPDATE_FILE_NAME
                    : path;
        }

        @Override
        public String onGetUpdateUrl(Context context) {
            String url = null;
            if (hasDelegate()) {
                url = mDelegate.onGetUpdateUrl(context);
            }
            return TextUtils.isEmpty(url) ? H5UpdateUtil.CHECK_UPDATE_URL_V2 : url;
        }

        @Override
        public String onGetVersion(Context context) {
            String version = null;
            if (hasDelegate()) {
                version = mDelegate.onGetVersion(context);
            }
            // Falls back to the version stored in SharedPreferences, or "" if none has been
            // stored.
            return TextUtils.isEmpty(version) ? readH5VersionFromLocal(context,"") : version;
        }

        /**
         * Always GBK, without asking the delegate, so entry names in every package are decoded as
         * GBK.
         */
        @Override
        public Charset onGetZipFileCharset() {
            return Charset.forName("GBK");
        }

        /**
         * Saves to the delegate when one is present, and always to SharedPreferences, so the
         * fallback in onGetVersion stays current.
         */
        @Override
        public void onSaveVersion(Context context, String version) {
            if (hasDelegate()) {
                mDelegate.onSaveVersion(context, version);
            }
            writeH5VersionToLocal(context,version);
        }

        /**
         * Accepts null here, but setUpdateOptionsCallback never passes null on.
         */
        public void setDelegate(IUpdateOptionsCallback delegate) {
            mDelegate = delegate;
        }
    }
}
