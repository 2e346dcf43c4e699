/*
 * Wraps the device's in-app billing service behind one process-wide instance. startSetup binds to
 * that service with the application context. When the connection arrives, it builds an IabHelper,
 * marks setup done and starts a background pass that consumes owned purchases. Each public
 * operation first checks isSetupSuccess and isDisposed, runs its IabHelper work on a lazily
 * created cached thread pool, and hands results back to callbacks on the main thread through
 * postUI. The purchase flow keeps its request code, item type, callback and developer payload in
 * fields so handleActivityResult can match and finish it later. None of this state is
 * synchronized.
 */
package com.iqiyi.pay.iab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.util.AppInstallUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class IabService {
    /**
     * The action and package used to build the bind intent; setting the package makes the intent
     * explicit, so only that package's service can answer it.
     */
    private static final String IAB_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String IAB_PACKAGE_NAME = "com.android.vending";
    /**
     * Handed unchanged to IabHelper as its third constructor argument when the connection arrives.
     */
    private static final String SIGN_BASE64 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private final static String TAG = "IabService";


    /**
     * Set from the binder in onServiceConnected and cleared on disconnect and in dispose;
     * isSetupSuccess treats null as not ready, so a dropped connection makes every operation
     * refuse.
     */
    private IInAppBillingService mService;
    private IabHelper mIabHelper;
    private ServiceConnection mServiceConn;
    /**
     * Created on first use by executeTask and shut down with shutdownNow by dispose.
     */
    private ExecutorService mExecutorService;
    /**
     * Holds the application context, never an activity, and is reused by dispose to unbind.
     */
    private Context mContext;
    /**
     * Created in onServiceConnected and cleared in dispose; postUI posts through it when called
     * off the main thread.
     */
    private Handler mUiHandler;

    /**
     * Setup state: mSetupDoing is true from flagStartSetup until the connection or a failure, and
     * mSetupDone is true only after onServiceConnected.
     */
    private boolean mSetupDoing;
    private boolean mSetupDone;
    /**
     * One-way flag: set by dispose and never reset in this class, so once disposed every public
     * operation refuses for the rest of the process.
     */
    private boolean mDisposed;

    /**
     * State of the pending purchase, written on a worker thread by launchPurchaseFlow and read by
     * handleActivityResult; a later launch overwrites an earlier one.
     */
    private IPurchaseCallback mPurchasingCallback;
    private String mPurchasingItemType;
    /**
     * Reset to 0 by the error path; handleActivityResult compares incoming request codes against
     * this value.
     */
    private int mPurchaseRequestCode;
    private String mDeveloperPayload;

    /**
     * The current consume pass; its isRunning stops tryConsumeOwnedPurchase from starting a second
     * one and lets dispose stop it.
     */
    private ConsumeOwnerPurchaseRunnable mConsumeOwnerRunnable;

    /**
     * 单例类使用的变量
     * */
    private static class Holder {
        /**
         * Holder idiom: the nested class is initialized on the first getInstance call, and class
         * initialization guarantees a single instance; the lint is suppressed because the instance
         * keeps a Context, which is the application context.
         */
        @SuppressLint("StaticFieldLeak")
        final static IabService instance = new IabService();
    }

    private IabService() {
    }

    /**
     * 获取单例对象
     * */
    public static IabService getInstance() {
        return Holder.instance;
    }

    /**
     * 检查是否安装了服务需要的包
     * @param context 检测时使用的context对象
     * @return true如果已安装了谷歌商店, false未安装谷歌商店
     * */
    public boolean isPackageExist(Context context) {
        return AppInstallUtil.isGooglePlayInstalled(context);
    }

    /**
     * 在主线程中安排一次操作的执行
     * @param runnable 所需要执行的Runnable
     * */
    private void postUI(Runnable runnable) {
        if (null == runnable) {
            return;
        }
        // On the main thread the runnable runs at once, before postUI returns; on any other thread
        // it is queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    /**
     * 在后台线程中执行一个任务
     * @param runnable 所需要执行的Runnable
     * */
    private void executeTask(Runnable runnable) {
        executeTask(null, runnable);
    }

    /**
     * 在后台线程中执行一个任务
     * @param runnable 所需要执行的Runnable
     * @param name 执行本任务的名称. 用于在Log中输出
     * */
    private void executeTask(String name, Runnable runnable) {
        try {
            // A cached pool reuses idle threads and adds new ones as needed, so submitted tasks
            // can run concurrently in no set order.
            if (null == mExecutorService) {
                mExecutorService = Executors.newCachedThreadPool();
            }
            // The wrapper logs the task name around the run and catches its exceptions.
            IabTask task = new IabTask(name, runnable);
            mExecutorService.submit(task);
        } catch (Exception e) {
            DbLog.e(e);
        }
    }

    /**
     * IabService开始Setup方法
     * */
    private void flagStartSetup() {
        mSetupDoing = true;
        mSetupDone = false;
        DbLog.i(TAG, "startSetup");
    }

    /**
     * IabService结束Setup方法
     * @param done 标识Setup后的结果: true为成功, false为失败.
     * */
    private void flagEndSetup(boolean done) {
        mSetupDoing = false;
        mSetupDone = done;
        DbLog.i(TAG, "endSetup : " + done);
    }

    /**
     * 初始化启动IabService所需要资源
     * @param context 所引用的上下文, 此context将在多个步骤中使用: 一次性的使用, 或长时间引用. 具体看代码实现.
     * */
    public void startSetup(Context context) {
        try {
            // Any exception thrown during setup, such as from bindService, drops the flags back to
            // idle so a later startSetup can try again.
            startSetupInternal(context);
        } catch (Exception e) {
            flagEndSetup(false);
            DbLog.e(e);
        }
    }

    /**
     * IabService初始化逻辑
     * <p>此方法分三步:</p>
     * <p>1. 检查setup状态, 有任何不恰当的setup状态直接返回</p>
     * <p>2. 检查服务所需的包是否存在</p>
     * <p>3. 切换到Setup开始的状态, 然后执行setup操作</p>
     * */
    private void startSetupInternal(Context context) {
        // A call while binding is in progress, or after success, does nothing, so repeated calls
        // bind only once.
        if (mSetupDoing || mSetupDone) {
            DbLog.i(TAG, String.format("setup failed: "
                    + "setupDoing : %s "
                    + "mSetupDone %s", mSetupDoing, mSetupDone));
            return;
        }

        // Needs both the store app and a matching channel; on this early return no flag is
        // changed, so setup stays idle.
        if (!isPackageExist(context) || !PayBaseInfoUtils.isGoogleChannel()) {
            DbLog.i(TAG, "setup failed: not find Google Play");
            return;
        }

        flagStartSetup();

        // Stores the application context so the long-lived instance does not pin an activity.
        mContext = context.getApplicationContext();
        Intent serviceIntent = new Intent(IAB_SERVICE_ACTION);
        serviceIntent.setPackage(IAB_PACKAGE_NAME);

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                DbLog.i(TAG, "onServiceConnected");

                // Connection callbacks arrive on the main thread, so this handler posts back to
                // the thread the callbacks already use.
                mUiHandler = new Handler(Looper.getMainLooper());
                mService = IInAppBillingService.Stub.asInterface(service);
                mIabHelper = new IabHelper(mService, mContext.getPackageName(), SIGN_BASE64);

                // Setup must be marked done first, because tryConsumeOwnedPurchase refuses unless
                // isSetupSuccess is true.
                flagEndSetup(true);

                tryConsumeOwnedPurchase();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service is cleared; mSetupDone stays true, but isSetupSuccess still
                // returns false through its null check.
                mService = null;
            }
        };
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 获取Setup是否已经成功.
     * */
    public boolean isSetupSuccess() {
        // Returns true only when binding has finished, it succeeded, and the binder is still
        // present.
        if (mSetupDoing) {
            return false;
        }
        if (!mSetupDone) {
            return false;
        }

        if (null == mService) {
            return false;
        }

        return true;
    }

    /**
     * 做一次针对IabService服务的资源释放工作.
     * <br/>
     * <b>注意: 本方法对线程不安全的</b>
     * */
    public void dispose() {
        // Later calls return here, so dispose runs its cleanup at most once.
        if (mDisposed) {
            return;
        }
        DbLog.i(TAG, "dispose");
        mDisposed = true;

        if (null != mExecutorService) {
            // shutdownNow interrupts running workers; the consume retry loop watches for that
            // interrupt and stops.
            mExecutorService.shutdownNow();
        }

        if (null != mConsumeOwnerRunnable) {
            // The consume pass is stopped separately through its own flag, on top of the interrupt
            // from shutdownNow.
            if (mConsumeOwnerRunnable.isRunning()) {
                mConsumeOwnerRunnable.stop();
            }
        }

        // Unbinds only when setup got as far as creating the connection and the context is still
        // held.
        if (null != mServiceConn && null != mContext) {
            mContext.unbindService(mServiceConn);
        }

        if (null != mUiHandler) {
            // Removes queued callbacks so none of them reach their callers after dispose.
            mUiHandler.removeCallbacksAndMessages(null);
            mUiHandler = null;
        }

        // mDisposed stays true, so even a later successful setup leaves every operation refusing.
        mSetupDone = false;
        mIabHelper = null;
        mService = null;
        mContext = null;
    }

    /**
     * 获取IabService是否已被dispose
     * @return true 如果IabService已销毁
     * */
    public boolean isDisposed() {
        return mDisposed;
    }

    /**
     * 试图消耗已达成满足消耗条件的Purchase
     * <br/>
     * 非必须时, 应减少运用本方法
     * */
    public boolean tryConsumeOwnedPurchase() {
        // Only one consume pass runs at a time; while one is running this returns false without
        // starting another.
        if (null != mConsumeOwnerRunnable) {
            if (mConsumeOwnerRunnable.isRunning()) {
                DbLog.i(TAG, "tryConsumeOwnedPurchase : runnable is Running");
                return false;
            }
        }

        if (!isSetupSuccess()) {
            DbLog.i(TAG, "tryConsumeOwnedPurchase : setup Failure");
            return false;
        }

        if (isDisposed()) {
            DbLog.i(TAG, "tryConsumeOwnedPurchase : is disposed");
            return false;
        }

        // A new runnable is built for each pass because the previous one has finished.
        mConsumeOwnerRunnable = new ConsumeOwnerPurchaseRunnable(mIabHelper);
        DbLog.i(TAG, "tryConsumeOwnedPurchase : begin");
        executeTask("tryConsumeOwnedPurchase", mConsumeOwnerRunnable);

        // True means the pass was scheduled, not that anything was consumed.
        return true;
    }

    /**
     * IabService请求购买
     * <br/>
     * 本方法分几步:
     * <p>1. 检查服务是否可用</p>
     * <p>2. 检查是否已拥有一个待处理的购买操作. 如果有, 再次处理并返回. IabService同一时间只能进行一个购买操作</p>
     * <p>3. 切换到后台线程向IAB服务请求购买操作</p>
     * */
    public void launchPurchaseFlow(final Activity activity, final int requestCode, final String itemType, final String sku, final IPurchaseCallback callback) {
        // These checks run on the caller's thread and invoke the callback directly, not through
        // postUI, so the callback must be non-null here.
        if (!isSetupSuccess() || isDisposed()) {
            callback.onActionError(IabErrorInfo.builder().build());
            return;
        }

        executeTask("launchPurchase", new Runnable() {
            @Override
            public void run() {
                // The fields are stored before any query so that handleActivityResult can match
                // the result.
                mPurchaseRequestCode = requestCode;
                mPurchasingItemType = itemType;
                mPurchasingCallback = callback;

                try {
                    // Always queries in-app purchases, whatever itemType is, keeping only
                    // purchases whose state equals 0.
                    IabResult<List<Purchase>> result = mIabHelper.queryPurchases("inapp", new IFilter<Purchase>() {
                        @Override
                        public boolean accept(Purchase purchase) {
                            return purchase != null && purchase.getPurchaseState() == 0;
                        }
                    });

                    if (result.isFailure()) {
                        error();
                        return;
                    }

                    // The first match is reported as a success and no new purchase flow starts;
                    // the pending fields stay set.
                    if (result.getData() != null && !result.getData().isEmpty()) {
                        Purchase purchase = result.getData().get(0);
                        doLaunchPurchaseFlowSuccess(callback, purchase);
                        return;
                    }
                } catch (RemoteException | JSONException e) {
                    DbLog.e(e);
                    error();
                    return;
                }

                // A new payload is made for each attempt and kept so that handleActivityResult can
                // pass the same value to verification.
                mDeveloperPayload = Security.generateDeveloperPayload();

                // For subscriptions, an existing auto-renewing subscription also counts as already
                // owned.
                if ("subs".equals(itemType)) {
                    try {
                        IabResult<List<Purchase>> subsResult = mIabHelper.queryPurchases(itemType, new IFilter<Purchase>() {
                            @Override
                            public boolean accept(Purchase purchase) {
                                return purchase != null && purchase.isAutoRenewing();
                            }
                        });

                        if (subsResult.isFailure()) {
                            error();
                            return;
                        }

                        if (subsResult.getData() != null && !subsResult.getData().isEmpty()) {
                            Purchase subsPurchase = subsResult.getData().get(0);
                            doLaunchPurchaseFlowSuccess(callback, subsPurchase);
                            return;
                        }
                    } catch (RemoteException | JSONException e) {
                        DbLog.e(e);
                        error();
                        return;
                    }
                }

                // Starts the purchase screen; when this succeeds, the outcome arrives later
                // through the activity result and handleActivityResult.
                IabResult iabResult = mIabHelper.launchPurchaseFlow(activity, itemType, sku, null, mDeveloperPayload, requestCode);

                if (iabResult.isFailure()) {
                    error();
                }
            }

            // Reports the error and resets the pending fields. For example, after a launch with
            // code 1001 fails, mPurchaseRequestCode becomes 0, so a late result with code 1001
            // makes handleActivityResult return false.
            private void error() {
                doLaunchPurchaseFlowError(mPurchasingCallback, IabErrorInfo.builder().build());

                mPurchasingItemType = null;
                mPurchaseRequestCode = 0;
                mPurchasingCallback = null;
                mDeveloperPayload = null;
            }
        });
    }

    /**
     * 处理Activity购买后返回
     * <br/>
     * 若本方法返回true, 表明已使用requestCode匹配到requestCode处理本次回调. 后续处理根据IabResult<Purchase>进行处理.
     * @return true 如果requestCode匹配并已处理本次回调
     * */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result carrying the current pending code is handled. The fields are not cleared
        // afterwards, so a second result with the same code is handled again.
        if (requestCode != mPurchaseRequestCode) {
            return false;
        }

        // Here the error is delivered directly with null info, not through
        // doLaunchPurchaseFlowError.
        if (!isSetupSuccess()) {
            if (null != mPurchasingCallback) {
                mPurchasingCallback.onActionError(null);
            }
            return true;
        }

        // The helper checks the returned data against the stored item type and developer payload.
        IabResult<Purchase> result = mIabHelper.handleLaunchPurchaseResult(resultCode, mPurchasingItemType, data, mDeveloperPayload);

        if (null != mPurchasingCallback) {
            if (result.isSuccess()) {
                doLaunchPurchaseFlowSuccess(mPurchasingCallback, result.getData());
            } else {
                doLaunchPurchaseFlowError(mPurchasingCallback, IabErrorInfo.builder()
                        .reportInfo(result.getMessage())
                        .responseCode(result.getResponse())
                        .build());
            }
        }
        return true;
    }

    /**
     * 根据IabHelper#queryPurchases方法进行查询一次拥有的Purchase列表, 再使用自定义filter过滤一次数据
     * @param callback 操作结果回调接口, 结果信息将回调到此类型的方法里
     * @see IabHelper#queryPurchases(String, IFilter)
     * */
    public void queryPurchaseAsync(final String itemType, final IFilter<Purchase> filter, final IQueryPurchasesCallback callback) {
        // On failure the callback is invoked directly on the caller's thread, so it must be
        // non-null.
        if (!isSetupSuccess() || isDisposed()) {
            callback.onActionError(IabErrorInfo.builder().build());
            return;
        }

        executeTask("queryPurchaseAsync", new Runnable() {
            @Override
            public void run() {
                try {
                    // The filter is passed through unchanged to the helper.
                    IabResult<List<Purchase>> result = mIabHelper.queryPurchases(itemType, filter);
                    if (result.isFailure()) {
                        // The report string tells the three failure causes apart: a failed result,
                        // a remote error, or bad JSON.
                        doQueryPurchasesFailed(callback, IabErrorInfo.builder().reportInfo("PurchaseFail").build());
                        return;
                    }
                    doQueryPurchasesSuccess(callback, result.getData());
                } catch (RemoteException e) {
                    DbLog.e(e);
                    doQueryPurchasesFailed(callback, IabErrorInfo.builder().reportInfo("RemoteException").build());
                } catch (JSONException e) {
                    doQueryPurchasesFailed(callback, IabErrorInfo.builder().reportInfo("JSONException").build());
                    DbLog.e(e);
                }
            }
        });
    }

    /**
     * 使用IabHelper#querySkuDetails方法查询指定数据的SkuDetails列表
     * @param skus 需要查询的sku集合. 此方法将使用此集合发起查询, 不会自作主张进行一些默认参数的替换
     * @param callback 操作结果回调接口, 结果信息将回调到此类型的方法里
     * @see IabHelper#querySkuDetails(String, List)
     * */
    public void querySkuDetailsAsync(final String itemType, final List<String> skus, final IQuerySkuDetailsCallback callback) {
        if (!isSetupSuccess() || isDisposed()) {
            callback.onActionError(IabErrorInfo.builder().build());
            return;
        }

        // A null or empty list is answered at once, on the caller's thread, without a remote call.
        if (null == skus || skus.isEmpty()) {
            callback.onDataPrepared(Collections.<SkuDetails>emptyList());
            return;
        }

        executeTask("querySkuDetails", new Runnable() {
            @Override
            public void run() {
                try {
                    IabResult<List<SkuDetails>> result = mIabHelper.querySkuDetails(itemType, skus);
                    if (result.isSuccess()) {
                        doQuerySkuDetailsSuccess(callback, result.getData());
                    } else {
                        // Building the error from the result carries its details into the error
                        // info.
                        doQuerySkuDetailsFailed(callback, IabErrorInfo.builder(result).build());
                    }
                } catch (RemoteException | JSONException e) {
                    DbLog.e(e);
                    doQuerySkuDetailsFailed(callback, IabErrorInfo.builder().build());
                }
            }
        });
    }

    /**
     * 检查服务提供商是否支持特定的一个类型
     * @param theApiVersion 检测时使用的API版本
     * @param type 需要检测的类型
     * @return true 如果服务支持该类型的操作, false 如果服务不支持该类型的操作或IabService当前不可用
     * @see IabHelper#isSupportType(int, String)
     * */
    public boolean isSupportType(int theApiVersion, String type) {
        // Runs on the calling thread; an unavailable service reads as unsupported.
        if (!isSetupSuccess() || isDisposed()) {
            return false;
        }
        return mIabHelper.isSupportType(theApiVersion, type).isSuccess();
    }

    /**
     * 检查服务提供商是否支持普通支付
     * @return true 如果服务支持普通支付操作, false 如果服务不支持该类型的操作或IabService当前不可用
     * */
    public boolean isSupportIab3() {
        if (!isSetupSuccess() || isDisposed()) {
            return false;
        }
        return mIabHelper.isSupportIab3().isSuccess();
    }

    /**
     * 检查服务提供商是否支持订阅服务
     * @return true 如果服务支持订阅操作, false 如果服务不支持该类型的操作或IabService当前不可用
     * */
    public boolean isSupportSubscribe() {
        if (!isSetupSuccess() || isDisposed()) {
            return false;
        }
        return mIabHelper.isSupportSubs().isSuccess();
    }

    /**
     * 对指定的Purchase发起消耗请求
     * @see IabHelper#consume(Purchase)
     * */
    public void consumePurchaseAsync(final Purchase purchase) {
        // Without a callback, both success and failure are silently dropped.
        this.consumePurchaseAsync(purchase, null);
    }

    /**
     * 对指定的Purchase发起消耗请求, 失败时最多重试3次
     * @param purchase 要消耗的Purchase
     * @param callback 操作结果回调接口, 结果信息将回调到此类型的方法里
     * @see IabHelper#consume(Purchase)
     * */
    public void consumePurchaseAsync(final Purchase purchase, final IConsumeCallback callback) {
        if (!isSetupSuccess() || isDisposed()) {
            // Goes through doConsumeFailed, so a null callback is allowed here, unlike in the
            // other async methods.
            doConsumeFailed(callback, IabErrorInfo.builder().build());
            return;
        }

        executeTask("consumePurchase", new Runnable() {
            @Override
            public void run() {
                // Trace when every attempt fails: calls 1 to 4 log retry 0 to 3, and retryCount
                // goes 3→2→1→0, with the test 0 > 0 ending the loop. That makes at most four
                // consume calls, with a one-second sleep after each failure, the last one
                // included.
                int retryCount = 3;
                IabResult result;
                do {
                    result = mIabHelper.consume(purchase);
                    if (result.isSuccess()) {
                        break;
                    }
                    DbLog.i(TAG, "do retry : " + (3 - retryCount));
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        DbLog.e(e);
                        // Restores the interrupt flag that sleep cleared, so the check below ends
                        // the loop, for example when dispose calls shutdownNow.
                        Thread.currentThread().interrupt();
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                } while (retryCount-- > 0);
                // After an interrupt, the last failed result is reported as the failure.
                if (result.isSuccess()) {
                    doConsumeSuccess(callback);
                } else {
                    doConsumeFailed(callback, IabErrorInfo.builder()
                            .reportInfo(result.getMessage())
                            .responseCode(result.getResponse())
                            .build());
                }
            }
        });
    }
    
    /**
     * consume执行失败时投递回调
     * */
    private void doConsumeFailed(final IConsumeCallback callback, final IabErrorInfo errorInfo) {
        // Each do* helper skips a null callback and otherwise delivers on the main thread through
        // postUI.
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * consume执行成功时投递回调
     * */
    private void doConsumeSuccess(final IConsumeCallback callback) {
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionSuccess();
            }
        });
    }

    /**
     * queryPurchases执行成功时投递回调
     * */
    private void doQueryPurchasesSuccess(final IQueryPurchasesCallback callback, final List<Purchase> list) {
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onDataPrepared(list);
            }
        });
    }
    /**
     * queryPurchases执行失败时投递回调
     * */
    private void doQueryPurchasesFailed(final IQueryPurchasesCallback callback, final IabErrorInfo errorInfo) {
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * querySkuDetails执行成功时投递回调
     * */
    private void doQuerySkuDetailsSuccess(final IQuerySkuDetailsCallback callback, final List<SkuDetails> list) {
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onDataPrepared(list);
            }
        });
    }
    /**
     * querySkuDetails执行失败时投递回调
     * */
    private void doQuerySkuDetailsFailed(final IQuerySkuDetailsCallback callback, final IabErrorInfo errorInfo) {
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * launchPurchaseFlow执行成功时投递回调
     * */
    private void doLaunchPurchaseFlowSuccess(final IPurchaseCallback callback, final Purchase purchase) {
        // Used both for an already-owned purchase found before launching and for a completed
        // purchase in handleActivityResult.
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionSuccess(purchase);
            }
        });
    }

    /**
     * launchPurchaseFlow执行失败时投递回调
     * */
    private void doLaunchPurchaseFlowError(final IPurchaseCallback callback, final IabErrorInfo errorInfo) {
        if (null == callback) {
            return;
        }
        postUI(new Runnable() {
            @Override
            public void run() {
                callback.onActionError(errorInfo);
            }
        });
    }

    /**
     * 消耗操作结果的回调接口
     * */
    public interface IConsumeCallback {
        /**
         * Called on the main thread after a consume attempt succeeds.
         */
        void onActionSuccess();

        void onActionError(IabErrorInfo info);
    }

    /**
     * queryPurchaseAsync结果的回调接口
     * */
    public interface IQueryPurchasesCallback {
        /**
         * @param data 查询结果数据
         * */
        void onDataPrepared(List<Purchase> data);

        /**
         * Receives an error whose report string is one of PurchaseFail, RemoteException or
         * JSONException.
         */
        void onActionError(IabErrorInfo info);
    }

    /**
     * querySkuDetailsAsync结果的回调接口
     * */
    public interface IQuerySkuDetailsCallback {
        /**
         * @param data 查询结果数据
         * */
        void onDataPrepared(List<SkuDetails> data);

        /**
         * Called after the query fails or throws.
         */
        void onActionError(IabErrorInfo info);
    }

    /**
     * 购买流程结果的回调接口
     * */
    public interface IPurchaseCallback {
        /**
         * Receives either an already-owned purchase or the newly completed one; onActionError may
         * receive null from handleActivityResult.
         */
        void onActionSuccess(Purchase purchase);

        void onActionError(IabErrorInfo info);

    }

    /**
     * 后台任务的包装, 在执行前后输出Log并捕获异常
     * */
    private class IabTask implements Runnable {

        String name;
        Runnable runnable;

        /**
         * Holds the name used in the start and end log lines and the runnable to run.
         */
        public IabTask(String name, Runnable runnable) {
            this.name = name;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            DbLog.i(TAG, String.format("task %s start", name));
            try {
                runnable.run();
            } catch (Exception e) {
                DbLog.e(e);
            }
            DbLog.i(TAG, String.format("task %s end", name));
        }
    }


}
