/*
 * Routes SDK requests from the host app to a separate service app and returns the results through
 * BaseSdkAgent's inner callbacks. execute hands each request to a worker thread. If the service
 * app is not installed, it records key path 4 and shows a download dialog on the main thread.
 * Otherwise, silent-mode requests use the AIDL binder cached in IpcConnectionManager, and all
 * other requests, or requests with no binder, go through an intent. Binder calls may ping first,
 * with a 2-second limit and a reconnect. They retry once on code 20003 and fall back to the intent
 * path on code 20006. Initialization also pre-starts or looks up the provider and registers a
 * package add/remove receiver that the rest of the class drives.
 */
package com.heytap.msp.sdk.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.heytap.msp.IBizBinder;
import com.heytap.msp.IBizBinderCallback;
import com.heytap.msp.IpcRequest;
import com.heytap.msp.IpcResponse;
import com.heytap.msp.bean.BizRequest;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.bean.StatisticsInfo;
import com.heytap.msp.sdk.PackageReceiver;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.common.executor.impl.ThreadExecutor;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.AppUtils;
import com.heytap.msp.sdk.base.common.util.DeviceUtils;
import com.heytap.msp.sdk.base.common.util.JsonUtil;
import com.heytap.msp.sdk.base.interfaces.IBizAgent;
import com.heytap.msp.sdk.base.interfaces.IMspStatistics;
import com.heytap.msp.sdk.common.dialog.DialogHelper;
import com.heytap.msp.sdk.common.utils.ActivityLifeCallBack;
import com.heytap.msp.sdk.common.utils.KeyPath;
import com.heytap.msp.sdk.common.utils.SdkUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stateless apart from its fields; binder state lives in the IpcConnectionManager singleton, and
 * key-path timing lives in this instance's own KeyPath.
 */
public class BizAgentImpl implements IBizAgent {

    private static final String TAG = "BizAgentImpl";

    /**
     * Used for receiver registration, app id and package name lookups, install checks and the
     * download dialog.
     */
    private Context context;

    /**
     * Per-instance key-path recorder; reportStatistics reads its info cache to compute request
     * cost.
     */
    private KeyPath keyPath;

    /**
     * Stays null until registerReceiver runs, so setReceiverEnabled and forwardRequest do nothing
     * before initialization.
     */
    private PackageReceiver packageReceiver;

    private long timestamp = 0;

    private volatile boolean ready = false;

    /**
     * May be null, in which case key paths are still recorded but nothing is reported.
     */
    private IMspStatistics statistics;

    public BizAgentImpl(Context context, IMspStatistics statistics) {
        this.context = context;
        keyPath = new KeyPath();
        this.statistics = statistics;
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private void registerReceiver() {
        // The "package" data scheme is required because package added/removed broadcasts carry a
        // package: URI, and a filter without a scheme would not match them.
        MspLog.d(TAG, "registerReceiver");
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            // The receiver is assigned before registration, so it exists even if registration
            // below throws; only the failure is logged and initialization continues.
            packageReceiver = new PackageReceiver();
            // Android13 need add flag:Context.RECEIVER_EXPORTED
            context.registerReceiver(packageReceiver, filter, Context.RECEIVER_EXPORTED);
        } catch (Throwable e) {
            MspLog.e(TAG, "registerReceiver", e);
        }
    }

    public void unregisterReceiver() {
        // Any failure, such as the receiver never having been registered, is swallowed, so destroy
        // can run without checking registration first.
        try {
            context.unregisterReceiver(packageReceiver);
        } catch (Throwable e) {
            // no need process
        }
    }

    public void tryToStartMspService() {
        MspLog.d(TAG, "tryToStartMspService");
        // Pre-starting is chosen only when the app is installed and the SDK metadata asks for it;
        // in every other case the SDK searches for a suitable provider instead.
        boolean hasSdk = SdkUtil.isInstallApp(context);
        if (hasSdk && BaseSdkAgent.getInstance().isNeedPrestartAppBySdkMeta()) {
            /*MSP APP exist*/
            MspLog.d(TAG, "MSP APK exist");
            preStartApp();
        } else {
            /*need find conforms to the conditions of the provider*/
            MspLog.d(TAG, "findProvider");
            try {
                BaseSdkAgent.getInstance().findProvider();
            } catch (Throwable t) {
                MspLog.e(TAG, "asyncInitOther: " + t.getMessage());
            }
        }
    }

    private void preStartApp() {
        boolean canUseApp = true;
        // On other brands the app is always pre-started; on the device's own brand it additionally
        // requires the base agent to report app business support.
        if (DeviceUtils.isOwnBrand()) {
            canUseApp = BaseSdkAgent.getInstance().hasUseAppBiz();
        }
        MspLog.d(TAG, "useApp = " + canUseApp);
        if (canUseApp) {
            MspLog.d(TAG, "MSP APP pre start");
            /*pre start msp service*/
            IpcConnectionManager.getInstance().preStartApp();
        }
    }

    /**
     * dispatch request process
     */
    @Override
    public <T extends Response> void execute(Request request, Class<T> responseType) {
        MspLog.d(TAG, "execute()");
        // Dispatch never runs on the caller's thread, so the install check and binder connection
        // below do not block it.
        Runnable dispatch = () -> dispatchRequest(request, responseType);
        ThreadExecutor.getInstance().execute(dispatch);
    }

    /**
     * determines the execution path
     */
    private <T extends Response> void connectRequest(Request request, Class<T> responseType) {
        MspLog.d("IpcConnectionManager", "connect2() request:" + request.toString());
        // Only silent-mode requests may use AIDL; a missing biz request or non-silent mode goes
        // straight to the intent path.
        if (request.getBizRequest() != null && request.getBizRequest().isSilentMode()) {
            IBizBinder binder = IpcConnectionManager.getInstance().getBinder();
            if (binder == null) {
                // When nothing is cached, this tries a fresh connection once; if that also yields
                // null, the request falls through to the intent path.
                binder = IpcConnectionManager.getInstance().connectBinder(false);
            }
            if (binder != null) {
                connectAppUseAidl(request, responseType);
                return;
            }
            MspLog.d("IpcConnectionManager", "binder is null, use intent");
        }
        connectUseIntent2(request, responseType);
    }

    @Override
    public <T extends Response> void connectAppUseAidl(Request request, Class<T> responseType) {
        Runnable bindDispatch = () -> {
            MspLog.d(TAG, () -> "connectUseAIDL() request:" + request.toString());
            IpcRequest ipcRequest = new IpcRequest();
            String check = "^(\\d)+(\\.\\d+){1,3}$";
            // All three version strings must pass before anything is sent; a single malformed one
            // fails the whole request with 30503.
            if (
                    request.getBaseRequest().getSdkVersion().matches(check) &&
                            request.getBizRequest().getAppMinVersion().matches(check) &&
                            request.getBizRequest().getModuleMinVersion().matches(check)
            ) {
                // App id and package name are set before serialization so they are part of the
                // JSON sent to the service.
                request.getBaseRequest().setAppId(AppUtils.getAppId(context));
                request.getBaseRequest().setAppPackageName(AppUtils.getPackageName(context));
                // The concrete request class name travels with the JSON so the request can be
                // rebuilt as the right subclass, as the 20006 branch of executeOnBinder does.
                ipcRequest.setClassName(request.getClass().getName());
                // serialize data
                String requestJson = JsonUtil.beanToJson(request);
                MspLog.d(TAG, requestJson);
                ipcRequest.setData(requestJson);
                try {
                    executeOnBinder(request.getRequestId(), ipcRequest, responseType);
                } catch (RemoteException e) {
                    MspLog.e(TAG, "connectAppUseAidl: " + e.getMessage());
                    MspLog.e(TAG, "AIDL remote exception:" + e.getMessage());
                    // A binder failure is reported as code 10502 with the exception message, so
                    // the caller always gets a response.
                    BaseSdkAgent.getInstance().notifyInnerCallback(request, Response.create(10502,
                            "AIDL remote exception:" + e.getMessage(), responseType));
                }
            } else {
                MspLog.e(TAG, "Version format error for the request parameter");
                BaseSdkAgent.getInstance().notifyInnerCallback(request,
                        Response.create(30503,
                                "Version format error for the request parameter",
                                responseType));
            }
        };
        ThreadExecutor.getInstance().execute(bindDispatch);
    }

    private void dispatchRequest(Request request, Class responseType) {
        // Without the service app, the request is not sent at all; the user is offered a download
        // instead.
        if (SdkUtil.isInstallAppCustom(context)) {
            connectRequest(request, responseType);
        } else {
            /*key path 4*/
            BaseSdkAgent.getInstance().onKeyPath(4, request);
            // thread to switch main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // main thread
                showDownloadDialog2(request);
            } else {
                // child thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadDialog2(request);
                    }
                });
            }
        }
    }

    private void pingBinder2(IBizBinder binder, PingBinderCallBack callBack) {
        // The ping runs on another thread so a hung binder cannot block this one longer than the
        // 2-second wait.
        CountDownLatch latch = new CountDownLatch(1);
        // Stays true unless pingBinder returns; if the ping throws, the latch is never counted
        // down and the full 2 seconds elapse.
        AtomicBoolean noException = new AtomicBoolean(true);
        IBizBinder target = binder;
        ThreadExecutor.getInstance().execute(() -> doPing(target, noException, latch));
        try {
            // The boolean result of await is ignored; the decision rests only on the flag below.
            latch.await(2000L, TimeUnit.MILLISECONDS);
            // ping did not finish in time
            if (noException.get()) {
                // A still-true flag means the ping did not return in time, so the binder is
                // replaced by a reconnect, whose result may be null. On interruption the original
                // binder is kept.
                binder = IpcConnectionManager.getInstance().reconnectBinder(false);
            }
        } catch (InterruptedException e) {
            MspLog.e(TAG, e.getMessage());
        }
        // The callback runs synchronously on this thread, so callers can read its result right
        // after pingBinder2 returns.
        callBack.onPinged(binder);
    }

    private static void doPing(IBizBinder binder, AtomicBoolean noException, CountDownLatch latch) {
        binder.asBinder().pingBinder();
        // Cleared only after pingBinder returns, so a timeout and a thrown ping look the same to
        // pingBinder2.
        noException.set(false);
        latch.countDown();
    }

    /**
     * Caller identity is filled in on the worker thread, so a request rebuilt from JSON in the
     * 20006 branch also gets it set again.
     */
    private <T extends Response> void connectUseIntent2(Request request, Class<T> responseType) {
        MspLog.d(TAG, "connectUseIntent()");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                request.getBaseRequest().setAppId(AppUtils.getAppId(context));
                request.getBaseRequest().setAppPackageName(AppUtils.getPackageName(context));
                IpcConnectionManager.getInstance().connectUseIntent(request, responseType);
            }
        };
        ThreadExecutor.getInstance().execute(task);
    }

    private void showDownloadDialog2(Request request) {
        MspLog.d(TAG, "needDownload prepare call DialogHelper show");
        // The dialog receives this agent and the biz number along with the top activity tracked by
        // ActivityLifeCallBack.
        DialogHelper dialogHelper = new DialogHelper(context, ActivityLifeCallBack.getInstance().getActivity(), this, request.getBaseRequest().getBizNo());
        dialogHelper.showDownloadDialog(request);
    }

    @Override
    public void initOnSubThread() {
        MspLog.d(TAG, "initOnSubThread");
        // The service is started or looked up before the receiver exists, so package events are
        // only watched after that attempt.
        tryToStartMspService();
        // register package receiver
        registerReceiver();
    }

    @Override
    public boolean hasBinder() {
        // Checks the cached binder only and never tries to connect.
        return IpcConnectionManager.getInstance().getBinder() != null;
    }

    private <U extends IInterface, T extends Response>
    void executeOnBinder(String requestId, IpcRequest ipcRequest, Class<T> responseType) throws RemoteException {
        // get cache
        IBizBinder binderBiz = IpcConnectionManager.getInstance().getBinder();
        // A one-element array lets the anonymous ping callback hand its binder back to this
        // method.
        IBizBinder[] binderBizArr = new IBizBinder[1];
        if (binderBiz == null) {
            MspLog.iIgnore(TAG, "binder is null");
            // Without a cached binder, the caller is notified with a null response instead of an
            // error code.
            BaseSdkAgent.getInstance().notifyInnerCallback(requestId, null);
        } else {
            final IBizBinder resolvedBinder;
            // Pinging depends on the device brand; when it is skipped, the array slot stays null
            // and the cached binder is used below.
            if (IpcConnectionManager.getInstance().isPingRequired(DeviceUtils.getDeviceBrand())) {
                pingBinder2(binderBiz, new PingBinderCallBack() {
                    @Override
                    public void onPinged(IBizBinder binder) {
                        binderBizArr[0] = binder;
                    }
                });
                // Reached only when pinging was required. A null here means the reconnect failed,
                // so the caller is notified with a null response.
                if (binderBizArr[0] == null) {
                    MspLog.iIgnore(TAG, "binder is null");
                    BaseSdkAgent.getInstance().notifyInnerCallback(requestId, null);
                    return;
                }
            }
            // Either the pinged or reconnected binder, or, when no ping was needed, the cached
            // binder read again.
            resolvedBinder = binderBizArr[0] == null ? IpcConnectionManager.getInstance().getBinder() : binderBizArr[0];
            resolvedBinder.execute(ipcRequest, new IBizBinderCallback.Stub() {
                @Override
                public void call(IpcResponse ipcResponse) {
                    MspLog.d(TAG, () -> "IpcResponse:" + (ipcResponse == null ? "null" : ipcResponse.toString()));
                    // A null reply is reported as a null response and returns before resetTimer,
                    // unlike every other reply.
                    if (ipcResponse == null) {
                        // notify the outsider
                        BaseSdkAgent.getInstance().notifyInnerCallback(requestId, null);
                        return;
                    } else {
                        // fetch the remote result
                        if (ipcResponse.getCode() == 0) {
                            // Code 0 means success; the JSON data is turned into the caller's
                            // response type and delivered.
                            MspLog.d(TAG, "fetch remote result success");
                            // notify the outsider
                            BaseSdkAgent.getInstance().notifyInnerCallback(
                                    requestId, JsonUtil.jsonToBean(ipcResponse.getData(), responseType));
                        } else if (20006 == ipcResponse.getCode()) {
                            // For 20006 the parsed response is only logged; the caller hears back
                            // through the intent path instead.
                            Response response = JsonUtil.jsonToBean(ipcResponse.getData(), responseType);
                            MspLog.d(TAG, () -> "response data:" + (response == null ? "null" : response.toString()));
                            try {
                                // The original request is rebuilt from the serialized JSON and
                                // class name; if the class cannot be loaded, nothing is delivered
                                // for this request.
                                Request kmbRequest = (Request) JsonUtil.jsonToBean(ipcRequest.getData(),
                                        Class.forName(ipcRequest.getClassName()));
                                MspLog.d(TAG, "IpcResponse code = 2006 connectAppUseIntent");
                                connectUseIntent2(kmbRequest, responseType);
                            } catch (ClassNotFoundException e) {
                                MspLog.e(TAG, "ClassNotFoundException ClassName:" + ipcRequest.getClassName());
                            }
                        } else {
                            MspLog.d(TAG, () -> "fetch remote result fail");
                            MspLog.d(TAG, () -> "result:" + ipcResponse.getData() + ",responseType:" + responseType.getName());
                            // Any other failure code is delivered as a response parsed from the
                            // reply data; 20003 is treated as retryable.
                            if (ipcResponse.getCode() != 20003) {
                                // IpcResponse ---> Response
                                Response response = JsonUtil.jsonToBean(ipcResponse.getData(), responseType);
                                MspLog.d(TAG, () -> "response data:" + (response == null ? "null" : response.toString()));
                                // notify the outsider
                                BaseSdkAgent.getInstance().notifyInnerCallback(requestId, response);
                            } else {
                                // The retry sleeps one second on the callback thread and sends the
                                // same IPC request once; its result, success or not, is delivered
                                // without further code checks.
                                try {
                                    // 1s
                                    Thread.sleep(1000L);
                                    resolvedBinder.execute(ipcRequest, new IBizBinderCallback.Stub() {
                                        @Override
                                        public void call(IpcResponse ipcResponse) {
                                            // IpcResponse ---> Response
                                            Response response = ipcResponse == null ? null : JsonUtil.jsonToBean(ipcResponse.getData(), responseType);
                                            MspLog.d(TAG, () -> "response data:" + (response == null ? "null" : response.toString()));
                                            // notify the outsider
                                            BaseSdkAgent.getInstance().notifyInnerCallback(requestId, response);
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    MspLog.e(TAG, "exeBinder: Interrupted! " + e.getMessage());
                                    // The interrupt flag is restored so code further up the thread
                                    // can still see it.
                                    Thread.currentThread().interrupt();
                                } catch (Exception e) {
                                    MspLog.e(TAG, "exeBinder: " + e.getMessage());
                                }
                            }
                        }
                    }
                    // Reached after codes 0, 20006, 20003 and the other failure codes, but not
                    // after a null reply.
                    IpcConnectionManager.getInstance().resetTimer(0, 0);
                }
            });
        }
    }

    @Override
    public void syncMspVersionInfo() {
        IpcConnectionManager.getInstance().syncMspVersionInfo();
    }

    // report for key path
    @Override
    public void onKeyPath(int keyPath, Request request, Object... params) {
        // The key path is recorded before reporting, so the type 3 cost lookup below can find the
        // start time saved under the request id.
        this.keyPath.onKeyPath(keyPath, request, params);
        reportStatistics(keyPath, request, params);
    }

    private void reportStatistics(int type, Request request, Object... params) {
        if (statistics != null) {
            StatisticsInfo info = null;
            // Only types 1 and 3 build statistics; every other key path is recorded but never
            // reported.
            switch (type) {
                case 1:
                    info = new StatisticsInfo();
                    try {
                        String requestId = request.getRequestId();
                        // Type 1 expects the method name as the first extra parameter.
                        String methodName = (String) params[0];
                        info.traceId = request.getBaseRequest().getTraceId();
                        info.requestId = requestId;
                        info.methodName = methodName;
                        info.baseSdkVersion = request.getBaseRequest().getBaseSdkVersion();
                        info.bizSdkVersion = request.getBaseRequest().getSdkVersion();
                        info.serviceId = request.getBaseRequest().getBizNo();
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
                case 3:
                    // final result
                    info = new StatisticsInfo();
                    try {
                        BizRequest bizRequest = request.getBizRequest();
                        String requestId = request.getRequestId();
                        String methodName = bizRequest.getMethodName();
                        // Type 3 expects the final BizResponse as the first extra parameter; a
                        // null one leaves result code and reason unset.
                        BizResponse bizResponse = (BizResponse) params[0];
                        info.traceId = request.getBaseRequest().getTraceId();
                        info.methodName = methodName;
                        info.requestId = request.getRequestId();
                        info.baseSdkVersion = request.getBaseRequest().getBaseSdkVersion();
                        info.bizSdkVersion = request.getBaseRequest().getSdkVersion();
                        info.serviceId = request.getBaseRequest().getBizNo();
                        if (bizResponse != null) {
                            info.resultCode = bizResponse.getCode();
                            info.reason = bizResponse.getMessage();
                        }
                        KeyPath.KeyPathInfo keyPathInfo = (KeyPath.KeyPathInfo) keyPath.getInfoCache().get(requestId);
                        if (keyPathInfo != null) {
                            // Cost is measured from the cached start time, e.g. a start of 1000 ms
                            // and a current time of 1350 ms give a reqCost of 350.
                            info.reqCost = System.currentTimeMillis() - keyPathInfo.reqStartTime;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    break;
            }
            if (info != null) {
                statistics.onStatistics(info);
            }
        }
    }

    /**
     * destroy handle
     */
    @Override
    public void destroy() {
        // The receiver is released first, then the connection manager's shared binder state is
        // torn down.
        unregisterReceiver();
        IpcConnectionManager.getInstance().destroy();
    }

    public void setReceiverEnabled(boolean enabled) {
        if (packageReceiver != null) {
            packageReceiver.setEnabled(enabled);
        }
    }

    public void forwardRequest(Request request) {
        if (packageReceiver != null) {
            // Hands the request to the receiver, which can use it once a package event arrives.
            packageReceiver.setRequest(request);
        }
    }

    @Override
    public Activity getTopActivity() {
        return ActivityLifeCallBack.getInstance().getActivity();
    }

    @Override
    public boolean isInstallAppCustom(Context context) {
        return SdkUtil.isInstallAppCustom(context);
    }

    /**
     * Receives the binder to use after a ping: either the original one or the reconnected one,
     * which may be null.
     */
    public interface PingBinderCallBack {
        void onPinged(IBizBinder binder);
    }

}
