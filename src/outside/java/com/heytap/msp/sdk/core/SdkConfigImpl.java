/*
 * Keeps the SDK's global configuration and per-business routing records, loading both lazily from
 * two preference stores and refreshing them from the server under a throttled network strategy.
 * Config reads go through loadConfig, which runs initConfig once under a double-checked lock and
 * then returns the volatile field. Routing lookups go through getCompatibleMap, which fills the
 * map from manifest meta-data keys and the compatible preferences. shouldUseApp answers at once
 * from the in-memory record; if the record has no server answer or has expired, it also fires an
 * asynchronous request whose callback updates the preferences and the map for later calls. Each
 * network call must first pass its ConfigNetStrategy, and every outcome that reaches a callback is
 * reported to statistics through finishNetCall.
 */
package com.heytap.msp.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.heytap.msp.bean.BaseRequest;
import com.heytap.msp.bean.GlobalConfig;
import com.heytap.msp.bean.ServerResponseObject;
import com.heytap.msp.sdk.base.common.Constants;
import com.heytap.msp.sdk.base.common.Constants.CompatibleInfo.KeyType;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.AppUtils;
import com.heytap.msp.sdk.base.common.util.DeviceUtils;
import com.heytap.msp.sdk.base.common.util.JsonUtil;
import com.heytap.msp.sdk.base.common.util.SensitiveInfoUtils;
import com.heytap.msp.sdk.base.common.util.SharedPreferencesHelper;
import com.heytap.msp.sdk.base.interfaces.ISdkConfig;
import com.heytap.msp.sdk.bean.Compatible;
import com.heytap.msp.sdk.bean.CompatibleBizInfo;
import com.heytap.msp.sdk.bean.CompatibleBizRequest;
import com.heytap.msp.sdk.bean.CompatibleInfo;
import com.heytap.msp.sdk.common.statics.StatHelper;
import com.heytap.msp.sdk.common.utils.ApiUtil;
import com.heytap.msp.sdk.common.utils.OkHttpUtil;
import com.heytap.msp.sdk.common.utils.SdkUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * sdk config manager<br><br>
 * <li> local config </li>
 * <li> cloud config </li>
 * <li> statistics </li>
 * <li> net control/intercept </li>
 */
public class SdkConfigImpl implements ISdkConfig {
    private static final String TAG = "SdkConfigImpl";
    /**
     * Stores the wall-clock millis of the last successful global-config fetch;
     * tryToReqGlobalConfig compares the elapsed time with the config's expireIn seconds.
     */
    private static final String KEY_LAST_SUCCESS_REQUEST_TIME = "sp_name_last_req_suc_time";

    private Context context;
    /**
     * Each flag guards one lazy load and also serves as the monitor for that load's double-checked
     * block. It is set only after the data is loaded, so a reader that sees true also sees the
     * loaded state.
     */
    private AtomicBoolean configInitialized = new AtomicBoolean(false);
    private AtomicBoolean compatibleInitialized = new AtomicBoolean(false);
    /**
     * Starts as a default GlobalConfig, and initConfig and setConfig replace it as a whole. It is
     * volatile so readers on other threads see the new object without locking.
     */
    private volatile GlobalConfig config = new GlobalConfig();
    /**
     * Holds one key per GlobalConfig field name, plus the global strategy's timing keys, because
     * configNetStrategy is built over this same store.
     */
    private SharedPreferencesHelper configPrefs;
    /**
     * Holds per-business record, route, record-time and expiry keys built by
     * SdkUtil.keyOfCompatible, plus the compatible strategy's timing keys.
     */
    private SharedPreferencesHelper compatiblePrefs;

    /**
     * Routing records keyed by business number. initCompatibleInfo fills it from manifest
     * meta-data, and successful compatible responses overwrite entries.
     */
    private Map<String, CompatibleInfoWrapper> compatibleMap = new ConcurrentHashMap<>();
    /**
     * Cached manifest info with meta-data. It is set by initCompatibleInfo or lazily by
     * isNeedPrestartAppBySdkMeta, and stays null if the lookup throws.
     */
    private ApplicationInfo appInfo = null;

    // netIntercept config
    private volatile ConfigNetStrategy configNetStrategy;
    /**
     * The two endpoints have separate throttles, each persisting its timing keys in its own store,
     * so a global-config request never blocks a compatible request or the reverse.
     */
    private volatile ConfigNetStrategy compatibleNetStrategy;

    /**
     * Only builds the stores and strategies and reads no preferences; the first-call time is
     * recorded later by initStrategy during a lazy load.
     */
    public SdkConfigImpl(Context context) {
        this.context = context;
        this.compatiblePrefs = new SharedPreferencesHelper(context, "compatible", Context.MODE_PRIVATE);
        this.configPrefs = new SharedPreferencesHelper(context, "msp_config", Context.MODE_PRIVATE);
        this.compatibleNetStrategy = new ConfigNetStrategy(this.compatiblePrefs);
        this.configNetStrategy = new ConfigNetStrategy(this.configPrefs);
    }

    /**
     * Triggers initConfig on first use, so callers may ask before initOnSubThread has run.
     */
    @Override
    public GlobalConfig getGlobalConfig() {
        return loadConfig();
    }

    /**
     * Returns true on the first non-null record that has both a server answer and an app route. An
     * empty map, or a map whose records are all unrecorded, gives false. Going through
     * getCompatibleMap may run the meta-data load on the caller's thread.
     */
    @Override
    public boolean hasUseAppBiz() {
        Map<String, CompatibleInfoWrapper> map = this.getCompatibleMap();
        if (!map.isEmpty()) {
            Collection<CompatibleInfoWrapper> collection = map.values();
            if (!collection.isEmpty()) {
                Iterator<CompatibleInfoWrapper> iterator = collection.iterator();

                // The nested do-while loops skip nulls and non-matching entries. The method exits
                // with false when the iterator runs out and with true on the first match, so the
                // outer while never repeats.
                while (true) {
                    CompatibleInfoWrapper info;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return false;
                            }

                            info = iterator.next();
                        } while (info == null);
                    } while (!info.isRecorded || !info.isUseApp);

                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public void initCompatibleInfo() {
        // Unlocked fast path. When DeviceUtils.isOwnBrand is false the flag is never set, so the
        // map stays empty and this check runs again on every call.
        if (compatibleInitialized.get() || !DeviceUtils.isOwnBrand()) {
            return;
        }

        synchronized (compatibleInitialized) {
            // Rechecked inside the lock, so a thread that waited while another thread finished the
            // load returns without loading again.
            if (compatibleInitialized.get()) {
                return;
            }

            // Stores the first-call time and random first delay for the compatible endpoint if
            // they are absent, before any request is checked against them.
            compatibleNetStrategy.initStrategy();

            // Cleared so the map holds only what this load reads from the manifest and the
            // preferences.
            if (!this.compatibleMap.isEmpty()) {
                this.compatibleMap.clear();
            }

            ApplicationInfo appInfo = null;
            try {
                // GET_META_DATA is required for metaData to be filled. The result is cached in the
                // field so isNeedPrestartAppBySdkMeta can reuse it.
                appInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                this.appInfo = appInfo;
            } catch (PackageManager.NameNotFoundException e) {
                MspLog.e(TAG, e);
            }

            // get native compatible config

            if (appInfo.metaData != null) {
                Iterator keB = appInfo.metaData.keySet().iterator();

                while (keB.hasNext()) {
                    String key = (String) keB.next();
                    // Only keys beginning with SDK_MODULE_ are used; the toString of each such
                    // key's value is taken as the business number.
                    if (TextUtils.isEmpty(key) || !key.startsWith("SDK_MODULE_")) {
                        continue;
                    }

                    String biz = appInfo.metaData.get(key).toString();
                    // When two keys name the same business, the first one iterated wins and later
                    // ones are skipped.
                    if (TextUtils.isEmpty(biz) || this.compatibleMap.containsKey(biz)) {
                        continue;
                    }

                    // A business the server has never answered reads as unrecorded, with zero
                    // times and no app route, so doCompatible2 requests it on first use.
                    boolean isRecorded = compatiblePrefs.getValue(SdkUtil.keyOfCompatible(biz, KeyType.Record), false);
                    long recordTime = compatiblePrefs.getValue(SdkUtil.keyOfCompatible(biz, KeyType.Record_Time), 0L);
                    long expireTime = compatiblePrefs.getValue(SdkUtil.keyOfCompatible(biz, KeyType.Expire), 0L);
                    boolean isUseApp = compatiblePrefs.getValue(SdkUtil.keyOfCompatible(biz, KeyType.Route), false);
                    CompatibleInfoWrapper compat = new CompatibleInfoWrapper(isRecorded, recordTime, expireTime, isUseApp);

                    this.compatibleMap.put(biz, compat);
                }
            }

            // The lambda lets MspLog decide whether to build the multi-line description at all.
            MspLog.d(TAG, () -> describeCompatibleInfo());
            // Set last, still inside the lock, so the fast path at the top never returns before
            // the map is filled.
            this.compatibleInitialized.set(true);
        }
    }

    /**
     * Lists each business with its record, one pair per entry, for the debug log.
     */
    private String describeCompatibleInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("initCompatibleInfo { \n");
        for (String biz : this.compatibleMap.keySet()) {
            CompatibleInfoWrapper info = this.compatibleMap.get(biz);
            sb.append("biz=").append(biz).append(",\n");
            sb.append("info=").append(info).append("\n");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Runs both lazy loads eagerly, so calls on other threads later find them done. Both loads
     * read preferences and the package manager, and they do not depend on each other's order.
     */
    @Override
    public void initOnSubThread() {
        initConfig();
        initCompatibleInfo();
    }


    /**
     * Returns true if any manifest meta-data key ending in _NEED_PRESTART_APP has a value that
     * parses to 1. For example, a key FOO_NEED_PRESTART_APP with value 1 gives true; a value of 0,
     * an empty value or no such key gives false.
     */
    @Override
    public boolean isNeedPrestartAppBySdkMeta() {
        String prestartAppMetaSuffix = "_NEED_PRESTART_APP";

        // Reuses the info cached by initCompatibleInfo; otherwise it fetches the info here and
        // caches it for the next call.
        if (appInfo == null) {
            try {
                appInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                MspLog.e(TAG, e);
            }
        }

        if (appInfo != null && appInfo.metaData != null) {
            Iterator keB = appInfo.metaData.keySet().iterator();

            while (keB.hasNext()) {
                String key = (String) keB.next();
                if (TextUtils.isEmpty(key) || !key.endsWith(prestartAppMetaSuffix)) {
                    continue;
                }

                String val = appInfo.metaData.get(key).toString();
                MspLog.iIgnore(TAG, "meta val " + val);
                if (TextUtils.isEmpty(val)) {
                    continue;
                }

                int valInt = Integer.parseInt(val);
                if (valInt == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Defaults to true, meaning route through the app, when the device check fails or the request
     * has no origin package. Only own-brand requests with an origin package consult the
     * per-business records, and those default to false.
     */
    @Override
    public boolean shouldUseApp(BaseRequest request) {
        MspLog.d(TAG, "shouldUseApp() compatibleRequest:" + request.toString());
        boolean isOwnBrand = DeviceUtils.isOwnBrand();
        if (isOwnBrand) {
            if (!TextUtils.isEmpty(request.getOriginAppPackageName())) {
                return this.doCompatible2(request);
            } else {
                MspLog.iIgnore(TAG, "origin app pkg is null");
            }
        } else {
            MspLog.iIgnore(TAG, "not own brand");
        }

        return true;

    }

    /**
     * check cloud-config expired, if yes, load it again
     */
    @Override
    public void tryToReqGlobalConfig() {
        // A missing key reads as 0, so on first run the difference is the whole epoch time and the
        // config counts as expired.
        long lastReqSucTime = configPrefs.getValue(KEY_LAST_SUCCESS_REQUEST_TIME, 0L);
        // expireIn is in seconds and the timestamps in millis, hence the multiplier; Math.abs also
        // counts a stored time in the future as elapsed. Example: expireIn 3600 and a last success
        // two hours ago give 7,200,000 > 3,600,000, so a request is made.
        boolean isExpire = Math.abs(System.currentTimeMillis() - lastReqSucTime) > loadConfig().getExpireIn() * 1000L;

        MspLog.d(TAG, () -> describeExpire(isExpire));

        // Even an expired config may not be fetched now, because configNetStrategy can still
        // refuse the request.
        if (isExpire) {
            this.requestGlobalConfig();
        }
    }

    /**
     * Posts the common request info to the global-config URL. On a parsed success, it stores each
     * declared GlobalConfig field under its field name, swaps the in-memory config and stamps the
     * success time. Every path through the callback ends in one finishNetCall.
     */
    private void requestGlobalConfig() {
        // Start time for the cost that finishNetCall reports to statistics.
        final long startTime = System.currentTimeMillis();
        MspLog.d(TAG, "reqGlobalConf called");
        Object globalRequest = SdkUtil.getCommonRequestInfo(this.context, true);
        String mspSdkUrl = ApiUtil.getGlobalConfigUrl();
        doNetRequest(mspSdkUrl, globalRequest, configNetStrategy, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MspLog.e(TAG, "reqGlobalConf.onFailure, error: " + e.getMessage());
                finishNetCall(SdkConfigImpl.this, startTime, call, false, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MspLog.d(TAG, "reqGlobalConf.onResponse called");
                if (response == null || !response.g()) {
                    MspLog.e(TAG, "reqGlobalConf.onResponse, error, Response is NULL");
                    finishNetCall(SdkConfigImpl.this, startTime, call, false, null, null);
                } else {
                    // A missing body is treated like an empty one and falls through to the
                    // body-is-null failure.
                    String body = response.h() != null ? response.h().string() : "";

                    if (!TextUtils.isEmpty(body)) {
                        MspLog.d(TAG, () -> describeGlobalBody(body));
                        ServerResponseObject<GlobalConfig> data = JsonUtil.json2Bean(body, new TypeReference<ServerResponseObject<GlobalConfig>>() {
                        });
                        // A body that does not parse or does not report success leaves the stored
                        // config and the success time unchanged, so the next tryToReqGlobalConfig
                        // tries again, still subject to the strategy.
                        if (data != null && data.isSuccess()) {
                            // apply new config

                            GlobalConfig globalConfig = data.getData();

                            // save config
                            Field[] fields = globalConfig.getClass().getDeclaredFields();
                            // Values are stored under their Java field names, the same keys
                            // initConfig reads back, so the field names form the persisted schema.
                            // Null fields are written as empty strings.
                            for (Field field : fields) {
                                // Needed because declared fields may be private.
                                field.setAccessible(true);

                                try {
                                    Object value = field.get(globalConfig);
                                    if (value != null) {
                                        configPrefs.putValue(field.getName(), value);
                                    } else {
                                        configPrefs.putValue(field.getName(), "");
                                    }
                                } catch (Exception e) {
                                    // A field that cannot be read is skipped; the remaining fields
                                    // are still saved.
                                    MspLog.e(TAG, "requestGlobalConfig error: " + e.getMessage());
                                }
                            }

                            // Swaps in the parsed object itself rather than reloading it from the
                            // store.
                            applyGlobalConfig(SdkConfigImpl.this, globalConfig);
                            // The time is stamped only on success, so after a failure the config
                            // stays expired and is retried.
                            configPrefs.putValue(KEY_LAST_SUCCESS_REQUEST_TIME, System.currentTimeMillis());
                            configPrefs.apply();
                            MspLog.d(TAG, () -> describeGlobalResponse());
                            MspLog.d(TAG, "reqGlobalConf.onResponse success");
                            // The strategy's markResponded runs after this callback returns, in
                            // the wrapper inside doNetRequest.
                            finishNetCall(SdkConfigImpl.this, startTime, call, true, response, null);
                            return;
                        }

                        MspLog.e(TAG, "reqGlobalConf,onResponse, error, Response ERROR");
                        finishNetCall(SdkConfigImpl.this, startTime, call, false, null, new RuntimeException("Response ERROR"));
                        return;
                    }

                    MspLog.e(TAG, "reqGlobalConf.onResponse, error, Response Body is NULL");
                    finishNetCall(SdkConfigImpl.this, startTime, call, false, null, new RuntimeException("Response Body is NULL"));
                }
            }
        });
    }

    /**
     * Calls loadConfig after the swap, so the success log shows the new values.
     */
    private String describeGlobalResponse() {
        String configJson = JsonUtil.beanToJson(SdkConfigImpl.this.loadConfig());
        return "reqGlobalConf.onResponse:" + configJson;
    }

    private static String describeGlobalBody(String body) {
        return "reqGlobalConf.onResponse body:" + body;
    }

    /**
     * Builds the expiry log line lazily, including the current config.
     */
    private String describeExpire(boolean isExpire) {
        return "tryToReqGlobalConfig(), isExpire: " + isExpire + ",\n mConfig:" + loadConfig().toString();
    }

    /**
     * Every read of config passes through here, so stored values are loaded before the first use.
     */
    private GlobalConfig loadConfig() {
        this.initConfig();
        return this.config;
    }

    /**
     * Builds a fresh GlobalConfig and overwrites each declared field with the value stored under
     * that field's name, using the field's own initial value as the fallback; an empty store
     * therefore yields the defaults.
     */
    private void initConfig() {
        if (this.configInitialized.get()) {
            return;
        }
        synchronized (configInitialized) {
            if (configInitialized.get()) {
                return;
            }

            // Stores the first-call time and random first delay for the global endpoint if they
            // are absent, before any request is checked.
            this.configNetStrategy.initStrategy();

            GlobalConfig config = new GlobalConfig();
            Field[] fields = config.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    Object initVal = field.get(config);
                    // Example: for a field whose key was never stored, getValue returns initVal,
                    // and that value is written back unchanged.
                    field.set(config, configPrefs.getValue(field.getName(), initVal));
                } catch (Exception e) {
                    MspLog.e(TAG, "initGlobalConfig: " + e.getMessage());
                }
            }

            MspLog.d(TAG, () -> buildConfigLog(config));
            // Published only after every field is filled, and then the flag is set, so
            // loadConfig's fast path never returns a partly loaded object.
            this.config = config;
            this.configInitialized.set(true);
        }
    }

    private static String buildConfigLog(GlobalConfig config) {
        return "initGlobalConfig:" + JsonUtil.beanToJson(config);
    }

    /**
     * initConfig runs first so that the one-time load cannot later overwrite the config set here
     * with older stored values.
     */
    private void setConfig(GlobalConfig config) {
        this.initConfig();
        this.config = config;
    }

    /**
     * Asks the server whether one business should route through the app. On success with a
     * non-zero expiry, it stores record, route, record time and expiry under that business's keys
     * and refreshes the map, so later shouldUseApp calls answer from the new record. Any other
     * outcome leaves the old record in place.
     */
    private void requestBizCompatible(final CompatibleInfo compatInfo, final CompatibleBizInfo bizInfo) {
        final long startTime = System.currentTimeMillis();
        MspLog.d(TAG, "reqBizComp called");
        CompatibleBizRequest compatibleRequest = new CompatibleBizRequest(compatInfo, bizInfo);
        String compatibleUrl = ApiUtil.getCompatibleUrl();
        doNetRequest(compatibleUrl, compatibleRequest, compatibleNetStrategy, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MspLog.e(TAG, "reqBizComp.onFailure, error: " + e.getMessage());
                finishNetCall(SdkConfigImpl.this, startTime, call, false, null, e);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MspLog.d(TAG, "reqBizComp onResponse called");
                if (response == null || !response.g()) {
                    MspLog.e(TAG, "reqBizComp.onResponse, error, response is null");
                    finishNetCall(SdkConfigImpl.this, startTime, call, false, null, null);
                } else {
                    String bodyString = response.h() != null ? response.h().string() : "";

                    if (!TextUtils.isEmpty(bodyString)) {
                        MspLog.d(TAG, () -> describeBizBody(bodyString));
                        ServerResponseObject<Compatible> serverResponse = JsonUtil.json2Bean(bodyString, new TypeReference<ServerResponseObject<Compatible>>() {
                        });
                        if (serverResponse != null && serverResponse.isSuccess()) {
                            Compatible compatible = serverResponse.getData();
                            // A zero expiry is treated as an error. If it were stored, any elapsed
                            // time would count as expired in doCompatible2.
                            if (compatible.getExpireIn() != 0L) {
                                boolean isUseApp = compatible.routeApp();
                                // Local receive time in millis, the base for the expiry check in
                                // doCompatible2.
                                long recordTime = System.currentTimeMillis();

                                // persist to shared preferences
                                compatiblePrefs
                                        .putValue(SdkUtil.keyOfCompatible(bizInfo.getBizNo(), Constants.CompatibleInfo.KeyType.Record), true)
                                        .putValue(SdkUtil.keyOfCompatible(bizInfo.getBizNo(), Constants.CompatibleInfo.KeyType.Route), isUseApp)
                                        .putValue(SdkUtil.keyOfCompatible(bizInfo.getBizNo(), Constants.CompatibleInfo.KeyType.Record_Time), recordTime)
                                        .putValue(SdkUtil.keyOfCompatible(bizInfo.getBizNo(), Constants.CompatibleInfo.KeyType.Expire), compatible.getExpireIn())
                                        .apply();
                                // refresh current values in memory
                                cacheCompatibleInfo(SdkConfigImpl.this, bizInfo.getBizNo(), new SdkConfigImpl.CompatibleInfoWrapper(true, recordTime, compatible.getExpireIn(), isUseApp));
                                // Business numbers pass through SensitiveInfoUtils.bizNoReplace
                                // before logging, as in the other doCompatible descriptions.
                                MspLog.d(TAG, () -> describeBizResult(isUseApp, bizInfo));
                                MspLog.d(TAG, "reqBizComp.onResponse, success");
                                finishNetCall(SdkConfigImpl.this, startTime, call, true, response, null);
                            } else {
                                MspLog.e(TAG, "reqBizComp.onResponse, error, Response ExpireIn error");
                                // These failure paths still pass the response, so its status code
                                // reaches statistics.
                                finishNetCall(SdkConfigImpl.this, startTime, call, false, response, null);
                            }
                        } else {
                            MspLog.e(TAG, "reqBizComp.onResponse, error, Response error");
                            finishNetCall(SdkConfigImpl.this, startTime, call, false, response, null);
                        }
                    } else {
                        MspLog.e(TAG, "reqBizComp.onResponse, error, Response Body is NULL");
                        finishNetCall(SdkConfigImpl.this, startTime, call, false, null, new RuntimeException("Response Body is NULL"));
                    }
                }
            }
        });
    }

    private static String describeBizResult(boolean isUseApp, CompatibleBizInfo bizInfo) {
        String maskedBizNo = SensitiveInfoUtils.bizNoReplace(bizInfo.getBizNo());
        return "reqBizComp.onResponse, isUseApp:" + isUseApp + ", bizNo:" + maskedBizNo;
    }

    private static String describeBizBody(String body) {
        return "reqBizComp.onResponse body:" + body;
    }

    /**
     * The request bean is described with toString only when MspLog invokes the lambda.
     */
    private static String describeNetRequest(Object reqBean) {
        return "doNetRequest start\n" + reqBean.toString();
    }

    private static String describeCompatibleDecision(boolean isExpire, String bizNo, CompatibleInfoWrapper info) {
        String maskedBizNo = SensitiveInfoUtils.bizNoReplace(bizNo);
        return "doCompatible(), isExpire: " + isExpire + ", bizNo: " + maskedBizNo + ", " + info.toString();
    }

    private static String describeCacheHit(CompatibleInfoWrapper info, String bizNo) {
        return "doCompatible(), result from Cache, isUseApp: " + info.isUseApp + ", bizNo: " + SensitiveInfoUtils.bizNoReplace(bizNo);
    }

    private static String describeMissingRecord(String bizNo) {
        return "doCompatible(), No record of " + SensitiveInfoUtils.bizNoReplace(bizNo);
    }

    /**
     * Accessor that ensures the manifest load has been attempted before the map is read.
     */
    private Map<String, CompatibleInfoWrapper> getCompatibleMap() {
        this.initCompatibleInfo();
        return this.compatibleMap;
    }

    /**
     * Runs the load first, so a later first-time initCompatibleInfo cannot clear this server
     * answer from the map.
     */
    private void putCompatibleInfo(String biz, CompatibleInfoWrapper info) {
        this.initCompatibleInfo();
        this.compatibleMap.put(biz, info);
    }

    /**
     * Returns the cached route for a recorded business, otherwise false. In the same call it
     * schedules a refresh when the record is unrecorded or expired, and the refreshed answer only
     * affects later calls. A business absent from the map gets false and triggers no request.
     */
    private boolean doCompatible2(BaseRequest request) {
        boolean isUseApp = false;
        if (request != null && !TextUtils.isEmpty(request.getBizNo())) {
            String bizNo = request.getBizNo();
            Map<String, CompatibleInfoWrapper> map = this.getCompatibleMap();
            CompatibleInfoWrapper temp = map.get(bizNo);
            if (temp != null) {
                if (temp.isRecorded) {
                    isUseApp = temp.isUseApp;
                    MspLog.d(TAG, () -> describeCacheHit(temp, bizNo));
                    MspLog.iIgnore(TAG, "do compatible app");
                }

                // Example: expireTime 86400 s and a record 25 hours old give 90,000,000 >
                // 86,400,000 ms, so the record is expired.
                boolean isExpire = Math.abs(System.currentTimeMillis() - temp.recordTime) > temp.expireTime * 1000L;

                MspLog.d(TAG, () -> describeCompatibleDecision(isExpire, bizNo, temp));

                // An expired record still returns its stored route now; the request only updates
                // it for the next call.
                if (!temp.isRecorded || isExpire) {
                    // The request carries the device compatible info together with the origin
                    // app's version, the business number and the SDK version.
                    this.requestBizCompatible(SdkUtil.getCompatibleInfo(this.context),
                            new CompatibleBizInfo(AppUtils.getAppVersionByPackageName(
                                    this.context, request.getOriginAppPackageName()), bizNo, request.getSdkVersion()));
                }
            } else {
                MspLog.d(TAG, () -> describeMissingRecord(bizNo));
            }
        }

        return isUseApp;
    }

    /**
     * Reports path, response code and elapsed time to StatHelper.onNet. The path defaults to
     * unknown and the code to -1 when the call or response is missing, as after an IOException.
     * Exceptions are logged and swallowed, so statistics cannot throw into the network callback.
     */
    private void statisticsNetCall2(long startTime, Call call, boolean isSuccess, Response response, Exception e) {
        try {
            String path = "unknown";
            int respCode = -1;
            if (call != null && call.request() != null && call.request().j() != null) {
                path = call.request().j().u().toString();
            }
            long costTime = System.currentTimeMillis() - startTime;
            if (response != null) {
                respCode = response.s();
            }
            // Logs an error when the response is null or fails the same check the callbacks use;
            // the isSuccess flag is reported separately.
            if (response == null || !response.g()) {
                MspLog.e(TAG, "statisticsNetCall() fail, code=" + respCode + ", u=" + path);
            }
            StatHelper.onNet(this.context, path, String.valueOf(respCode), costTime, isSuccess);
        } catch (Exception ex) {
            MspLog.e(TAG, "statisticsNetCall: " + ex.getMessage());
        }
    }

    /**
     * The check and markRequesting run under the strategy's monitor, so two threads cannot both
     * pass the in-flight check; the request itself is sent outside the lock. If the check fails,
     * neither callback runs, so nothing reaches statistics.
     */
    private void doNetRequest(String uri, Object reqBean, ConfigNetStrategy netStrategy, Callback callback) {
        synchronized (netStrategy) {
            boolean checkPass = netStrategy.checkNetStrategy();
            if (!checkPass) {
                MspLog.w(TAG, "doNetRequest return, netStrategy.doCheck not pass");
                return;
            }
            netStrategy.markRequesting();
        }

        MspLog.d(TAG, () -> describeNetRequest(reqBean));
        // Posts the request bean, serialised to JSON, asynchronously through OkHttpUtil.
        OkHttpUtil.doPostAsync(this.context, uri, JsonUtil.beanToJson(reqBean), new Callback() {
            @Override
            public void onFailure(Call call, IOException error) {
                if (callback != null) {
                    callback.onFailure(call, error);
                }
                // Strategy state is updated after the caller's callback returns. A failure only
                // ends the in-flight status and leaves the last request time alone, so the next
                // check can pass.
                netStrategy.markFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    callback.onResponse(call, response);
                }
                // Any response, even an error code or an unusable body, stamps the last request
                // time and starts the three-hour gap.
                netStrategy.markResponded();
            }
        });
    }

    /**
     * The static helpers below give the anonymous callbacks access to private members and state.
     * This one forwards to statisticsNetCall2.
     */
    public static void finishNetCall(SdkConfigImpl sdkConfig, long startTime, Call call, boolean isSuccess, Response response, Exception error) {
        sdkConfig.statisticsNetCall2(startTime, call, isSuccess, response, error);
    }

    /**
     * Stores a server answer in the map through the init-first path.
     */
    public static void cacheCompatibleInfo(SdkConfigImpl sdkConfig, String biz, CompatibleInfoWrapper info) {
        sdkConfig.putCompatibleInfo(biz, info);
    }

    /**
     * Returns the store holding the per-business keys.
     */
    public static SharedPreferencesHelper getCompatiblePrefs(SdkConfigImpl sdkConfig) {
        return sdkConfig.compatiblePrefs;
    }

    /**
     * Returns the store holding the config fields and the success time.
     */
    public static SharedPreferencesHelper getConfigPrefs(SdkConfigImpl sdkConfig) {
        return sdkConfig.configPrefs;
    }

    /**
     * Replaces the in-memory config through setConfig.
     */
    public static void applyGlobalConfig(SdkConfigImpl sdkConfig, GlobalConfig config) {
        sdkConfig.setConfig(config);
    }

    /**
     * Returns the config, loading it first if needed.
     */
    public static GlobalConfig getConfigOf(SdkConfigImpl sdkConfig) {
        return sdkConfig.loadConfig();
    }

    /**
     * record cloud-control compatible info<br><br>
     */
    public final class CompatibleInfoWrapper {
        /**
         * isRecorded turns true only after a server answer; recordTime is that answer's epoch
         * millis, expireTime its lifetime in seconds, and isUseApp the route returned.
         */
        boolean isRecorded;
        long recordTime;
        long expireTime;
        boolean isUseApp;

        public CompatibleInfoWrapper(boolean isRecorded, long recordTime, long expireTime, boolean isUseApp) {
            this.isRecorded = isRecorded;
            this.recordTime = recordTime;
            this.expireTime = expireTime;
            this.isUseApp = isUseApp;
        }

        @Override
        public String toString() {
            // Used by the debug descriptions; prints every field.
            return "CompatibleInfoWrapper{" + "isRecorded=" + this.isRecorded + ",recordTime=" + this.recordTime + ",expireTime=" + this.expireTime + ",isUseApp=" + this.isUseApp + "}";
        }
    }

    /**
     * net intercept by config<br><br>
     */
    public static class ConfigNetStrategy {
        private static final String TAG = "SdkConfigImpl.ConfigNetStrategy";
        /**
         * 0 before any request, 1 while a request is in flight, 2 after a failure or a response.
         * Only 1 blocks checkNetStrategy, and the value lives in memory, so a new instance always
         * starts idle.
         */
        private AtomicInteger reqStatus;
        private SharedPreferencesHelper prefs;

        /**
         * The timing keys are read from and written to the given store, so strategies over
         * different stores throttle independently.
         */
        public ConfigNetStrategy(SharedPreferencesHelper configPrefs) {
            this.prefs = configPrefs;
            this.reqStatus = new AtomicInteger(0);
        }

        /**
         * control the request interval time
         *
         * @return true meaning: can doing real request action
         */
        public boolean checkNetStrategy() {
            // 1 at most one request every three hours
            // 2 the first request waits a random delay of up to 10min after the first call
            // 3 don't allow two requests at the same time
            MspLog.d(TAG, "doCheck start");

            // current time
            long currentTime = System.currentTimeMillis();

            // last request time
            long lastReqTime = prefs.getValue("sp_name_last_req_time", 0L);
            long firstCallTime;
            int reqDelayTime;

            // whether first contact
            if (lastReqTime == 0) {
                // time of the first call after install
                firstCallTime = prefs.getValue("sp_name_first_call_time", 0L);

                // random delay for the first request
                reqDelayTime = prefs.getValue("sp_name_first_req_delay_time", 0);

                // time offset since the first call
                long callRespTime = Math.abs(currentTime - firstCallTime);
                // if offset is less than delay time, no request yet
                if (callRespTime < reqDelayTime) {
                    // Example: a delay of 240,000 ms and a first call 90 s ago give 90,000 <
                    // 240,000, so the request is refused. If initStrategy never ran, both values
                    // are 0 and this check passes.
                    String desci = "doCheck return, reqDelayTime forbid, lastReqTime=" + lastReqTime + ", firstCallTime=" + firstCallTime + ", reqDelayTime=" + reqDelayTime;
                    MspLog.w(TAG, desci);
                    return false;
                }
            }

            // minimum interval between two requests
            long limitTime = 3 * 60 * 60 * 1000L;
            // With lastReqTime 0 the difference is the whole epoch time, so the interval never
            // blocks a first request. Example: a last response at 10:00 blocks a check at 12:30,
            // since 2.5 h < 3 h; a check at 13:01 passes.
            long realReqTime = Math.abs(currentTime - lastReqTime);
            if (realReqTime < limitTime) {
                MspLog.w(TAG, "doCheck return, reqIntervalTime forbid, lastReqTime=" + lastReqTime);
                return false;
            }

            // Checked last. The caller holds this strategy's monitor, so this read and the
            // following markRequesting act as one step.
            if (this.reqStatus.get() == 1) {
                MspLog.w(TAG, "doCheck return, mReqStatus is req_ing");
                return false;
            }

            MspLog.d(TAG, "doCheck pass");
            return true;
        }

        /**
         * running state
         */
        public void markRequesting() {
            MspLog.d(TAG, "doRealRequest start");
            // Set under the caller's lock in doNetRequest, straight after a passing check.
            this.reqStatus.set(1);
        }

        /**
         * request init time
         */
        public void initStrategy() {
            // The first-call time and delay are written once, while the store holds no first-call
            // time; later calls, including after a restart, only read them back, so the random
            // delay is drawn once.
            long firstCallTime = prefs.getValue("sp_name_first_call_time", 0L);
            int firstReqDelayTime = prefs.getValue("sp_name_first_req_delay_time", 0);
            if (firstCallTime == 0) {
                firstCallTime = System.currentTimeMillis();
                // Uniform from 0 to 599,999 ms, since the bound of nextInt is exclusive.
                firstReqDelayTime = (new Random()).nextInt(10 * 60 * 1000);
                prefs
                        .putValue("sp_name_first_call_time", firstCallTime)
                        .putValue("sp_name_first_req_delay_time", firstReqDelayTime)
                        .apply();
            }
            MspLog.d(TAG, "init, firstCallTime=" + firstCallTime + ", firstReqDelayTime=" + firstReqDelayTime);
        }

        /**
         * request err state
         */
        public void markFailed() {
            MspLog.d(TAG, "onFailure");
            // Leaves sp_name_last_req_time untouched, so the interval since the last response
            // still applies to the retry.
            this.reqStatus.set(2);
        }

        /**
         * request succ state
         */
        public void markResponded() {
            MspLog.d(TAG, "onResponse");
            long currentTime = System.currentTimeMillis();
            // Stamped when the response arrives rather than when it was sent, so the three-hour
            // window counts from the answer.
            this.prefs.putValue("sp_name_last_req_time", currentTime).apply();
            this.reqStatus.set(2);
        }
    }

}
