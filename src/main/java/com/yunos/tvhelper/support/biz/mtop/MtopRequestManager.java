/*
 * Singleton request manager for the mtop SDK. send stores a PendingRequest under a new sequence
 * number and then tries to issue every unsent request when a network is present; each later
 * connectivity change retries the unsent ones. The SDK's finish callback classifies the response,
 * parses and validates the JSON, and posts the entry to a main-thread Handler keyed by sequence
 * number; the handler removes the entry and calls the listener. cancel removes the entry, aborts
 * the call in flight and drops any posted result. mLock guards the map, and send, cancel and
 * cancelAll assert that they run on the main thread.
 */
package com.yunos.tvhelper.support.biz.mtop;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtils;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.MtopPublic;

import java.util.ArrayList;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopRequestManager implements MtopPublic.MtopManager {
    private String logTag() {
        return LogEx.tag(this);
    }
    
    // singleton
    private static MtopRequestManager sInstance;
    
    public static void init() {
        // init must not run twice without a destroy in between, and it creates no instance when
        // the mtop module is unavailable.
        Preconditions.checkNotEmptyFlag(null == sInstance);
        if (LegoApp.getModStat("mtop").mAvailable) {
            sInstance = new MtopRequestManager();
        }
    } // init
    
    public static void destroy() {
        if (null != sInstance) {
            // The static field is cleared before release, so getInstance fails from that point on.
            MtopRequestManager obj = sInstance;
            sInstance = null;
            obj.release();
        }
    } // destroy
    
    public static MtopRequestManager getInstance() {
        Preconditions.checkNotEmptyFlag(null != sInstance);
        return sInstance;
    } // getInstance
    
    public static boolean isInitialized() {
        return null != sInstance;
    }
    
    ////////////////////  constructor  ////////////////////
    
    /** 本对象在 {@link #init} 构造 */
    private MtopRequestManager() {
        // The listener registered here is removed in release, which destroy calls.
        ConnectivityMgr.getInstance().addListener(mConnListener);
    }
    
    /** 如果仍有未 cancel 的请求，该函数断言失败 */
    private void release() {
        // Every request must be cancelled before destroy; any remaining entry is logged with its
        // listener and then fails the assertion.
        synchronized (mLock) {
            if (pendingRequests.size() > 0) {
                for (int i = 0; i < pendingRequests.size(); i ++) {
                    LogEx.e(logTag(), "remain mtop listener: " + pendingRequests.valueAt(i).listener);
                }
                Preconditions.checkTrue("should cancel all mtop req", false);
            }
        }
        
        ConnectivityMgr.getInstance().removeListener(mConnListener);
    }
    
    /**
     * apiId is non-null only while an SDK call is in flight, and finished marks a received
     * response so the entry is never reissued. guard records the creating thread, which is the
     * main thread because send asserts it.
     */
    private class PendingRequest {
        public MtopPublic.MtopBaseReq request;
        public int seq;
        public Class<? extends MtopPublic.IMtopDo> apiClass;
        public MtopPublic.MtopResultListener listener;
        public ApiID apiId;
        public String rawJson;
        public MtopPublic.IMtopDo result;
        public MtopPublic.MtopErr error;
        public boolean finished;
        public ThreadUtils.ThreadChecker guard = ThreadUtils.createChecker();
    } // PendingRequest
    
    /**
     * Keyed by sequence number; an entry lives from send until cancel or result delivery.
     */
    private SparseArray<PendingRequest> pendingRequests = new SparseArray<PendingRequest>();
    /**
     * A Handler created without a Looper binds to the constructing thread's Looper, so init must
     * run on a thread that has one; results are delivered on that thread.
     */
    private Handler callbackHandler = new ResultHandler(this);
    /**
     * Starts at 0, so the first request gets sequence number 1.
     */
    private int requestSeq;
    private final Object mLock = new Object();
    
    private ConnectivityMgr.ConnectivityListener mConnListener = new ConnectivityMgr.ConnectivityListener() {
        @Override
        public void onConnectivityChanged(ConnectivityMgr.ConnectivityType connType) {
            LogEx.verbose(logTag(), "conn type: " + connType + ", caller: " + LogEx.getCallerLocation());
            
            // Issues every unfinished entry that has no apiId yet. A non-null apiId marks a call in
            // flight, which keeps the same request from being sent twice.
            if (ConnectivityMgr.ConnectivityType.NONE != connType) {
                synchronized (mLock) {
                    for (int i = 0; i < pendingRequests.size(); i ++) {
                        PendingRequest req = pendingRequests.valueAt(i);
                        if (null == req.apiId && !req.finished) {
                            LogEx.info(logTag(), "execute req: " + JSON.toJSONString(req.request));
                            
                            // reqContext passes the sequence number to the SDK, which returns it
                            // as the second argument of onFinished so the entry can be found
                            // again.
                            req.apiId = Mtop.instance(
                                MtopPublic.ENV_INNER,
                                LegoApp.getApplication()
                            ).build(req.request, LegoApp.getTtid())
                                .reqContext(req.seq)
                                .addListener(mFinishListener)
                                .asyncRequest();
                        }
                    }
                } // synchronized
            }
        } // onConnectivityChanged
    }; // mConnListener
    
    private MtopListener mFinishListener = new ListenerWrapper();
    
    private class ListenerWrapper implements MtopCallback.MtopFinishListener {
        @Override
        public void onFinished(MtopFinishEvent event, Object seq) {
            synchronized (mLock) {
                // A missing entry means the request was cancelled while the call was running, and
                // its response is dropped.
                PendingRequest pending = pendingRequests.get((Integer)seq);
                if (null == pending) {
                    // NOTE 可能已被 cancel
                    return;
                }

                // Clearing apiId keeps a later cancel from aborting a finished call, and finished
                // stops the connectivity listener from reissuing it.
                pending.apiId = null;
                pending.finished = true;
                MtopResponse resp = event.getMtopResponse();
                
                // 即使该次请求成功, 也不能保证 JSON 格式正确，所以需要进一步 check
                if (!resp.isApiSuccess()) {
                    pending.error = toMtopErr(resp);
                    
                    if (null == resp.getBytedata() || 0 >= resp.getBytedata().length) {
                        LogEx.d(logTag(), "error mtop resp with empty data, err: " + pending.error);
                    } else {
                        LogEx.d(logTag(), "error mtop resp [" + new String(resp.getBytedata()) + "], err: " + pending.error);
                    }
                } else {
                    // A successful API status does not guarantee that the data parses into the
                    // expected class, which is why the steps below check it.
                    pending.rawJson = resp.getDataJsonObject().toString();
                    
                    // JSON to Mtop Business Object
                    try {
                        pending.result = JSON.parseObject(pending.rawJson, pending.apiClass);
                    } catch (JSONException e) {
                        LogEx.e(logTag(), "cls: " + pending.apiClass + ", parse json failed: " + e.toString());
                        pending.result = null;
                    }

                    // A parse failure leaves result null, so a malformed payload and a failed
                    // validation both end as ERR_TVH_INVALID_RESP.
                    if (null == pending.result
                        || !pending.result.checkValidMtopDo())
                    {
                        pending.error = MtopPublic.MtopErr.ERR_TVH_INVALID_RESP;
                        LogEx.d(logTag(), "check valid mtop data object failed: " + pending.apiClass
                            + ", raw: " + pending.rawJson);
                    }
                }

                // The message's what field is the sequence number, which lets cancel remove a
                // result that has been posted but not yet handled.
                callbackHandler.sendMessage(callbackHandler.obtainMessage(pending.seq, pending));
            } // sync
        } // onFinished
        
        @NonNull
        private MtopPublic.MtopErr toMtopErr(MtopResponse resp) {
            Preconditions.checkNotEmptyFlag(null != resp);
            
            // The first matching test wins, so a response flagged both 41X and network error maps
            // to ERR_MTOP_41X.
            return resp.is41XResult() ? MtopPublic.MtopErr.ERR_MTOP_41X
                     : resp.isApiLockedResult() ? MtopPublic.MtopErr.ERR_MTOP_API_LOCKED
                     : resp.isExpiredRequest() ? MtopPublic.MtopErr.ERR_MTOP_EXPIRED
                     : resp.isNetworkError() ? MtopPublic.MtopErr.ERR_MTOP_NETWORK
                     : resp.isNoNetwork() ? MtopPublic.MtopErr.ERR_MTOP_NONETWORK
                     : resp.isMtopSdkError() ? MtopPublic.MtopErr.ERR_MTOP_SDK
                     : resp.isSessionInvalid() ? MtopPublic.MtopErr.ERR_MTOP_SESSSION_INVALID
                     : resp.isMtopServerError() ? MtopPublic.MtopErr.ERR_MTOP_SERVER
                     : MtopPublic.MtopErr.ERR_MTOP_UNDEFINE;
        }
    }; // ListenerWrapper

    //////////// api start ////////////

    /**
     * @param req
     *            - 请求参数类
     * @param recvCls
     *            - 接收对象类
     * @param listener
     *            - 请求结果监听器
     * @return 请求序号
     */
    @Override
    public int send(MtopPublic.MtopBaseReq req, Class<? extends MtopPublic.IMtopDo> recvCls,
            MtopPublic.MtopResultListener listener) {
        Preconditions.checkNotEmptyFlag(ThreadUtils.isMainThread());
        Preconditions.checkNotEmptyFlag(null != req);
        Preconditions.checkNotEmptyFlag(null != recvCls);
        Preconditions.checkNotEmptyFlag(null != listener);
        LogEx.info(logTag(), "send req: " + req._getApiName());

        int seq;
        PendingRequest pending = new PendingRequest();
        
        synchronized (mLock) {
            // The counter advances by one per send, so the third request returns 3.
            seq = requestSeq +1;
            requestSeq = seq; // TODO 负数问题
            
            pending.request = req;
            pending.seq = seq;
            pending.apiClass = recvCls;
            pending.listener = listener;
            pending.apiId = null;
            
            pendingRequests.put(seq, pending);
        }
        
        // 每次都主动触发有网络时候的发送操作
        mConnListener.onConnectivityChanged(ConnectivityMgr.getInstance().getType());
        
        return seq;
    } // send
    
    @Override
    public void cancelAll(MtopPublic.MtopResultListener listener) {
        Preconditions.checkNotEmptyFlag(ThreadUtils.isMainThread());
        Preconditions.checkNotEmptyFlag(null != listener);
        
        // Sequence numbers are collected first because cancel removes map entries, which would
        // shift the indexes during the scan.
        ArrayList<Integer> cancelSeqs = new ArrayList<Integer>();
        
        synchronized (mLock) {
            for (int i = 0; i < pendingRequests.size(); i ++) {
                if (pendingRequests.valueAt(i).listener == listener) {
                    cancelSeqs.add(pendingRequests.keyAt(i));
                }
            } // end for loop
            
            for (Integer s : cancelSeqs) {
                // cancel takes mLock again, which is allowed because Java monitors are reentrant.
                cancel(s);
            }
        } // synchronized
    } // cancelAll
    
    @Override
    public void cancel(int seq) {
        Preconditions.checkNotEmptyFlag(ThreadUtils.isMainThread());
        
        synchronized (mLock) {
            PendingRequest pending = pendingRequests.get(seq);
            
            // An unknown or already-cancelled sequence number is ignored, so repeated cancels do
            // nothing.
            if (null != pending) {
                Preconditions.checkNotEmptyFlag(pending.seq == seq);
                pendingRequests.remove(seq);

                // 有可能已经开始请求，或者之前请求中断了
                if (null != pending.apiId) {
                    pending.apiId.cancelApiCall();
                    pending.apiId = null;
                }
                
                // 有可能已经从 MTOP 某个线程切到主线程投递
                callbackHandler.removeMessages(pending.seq);
            }
        }
    } // cancel
    
    @Override
    public boolean hasListener(MtopPublic.MtopResultListener listener) {
        Preconditions.checkNotEmptyFlag(null != listener);
        
        synchronized (mLock) {
            for (int i = 0; i < pendingRequests.size(); i ++) {
                if (pendingRequests.valueAt(i).listener == listener) {
                    return true;
                }
            }
        }
        
        return false;
    } // hasListener

    @Override
    public boolean isPending(int seq) {
        synchronized (mLock) {
            // True from send until the result is delivered or the request is cancelled.
            return pendingRequests.indexOfKey(seq) >= 0;
        }
    } // isPending

    //////////// api end ////////////
    
    private static class ResultHandler extends Handler {
        private MtopRequestManager owner;

        ResultHandler(MtopRequestManager owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            PendingRequest pending = (PendingRequest)msg.obj;
            // The result must be handled on the thread that created the request.
            Preconditions.checkNotEmptyFlag(pending.guard.isOwnerThread());
            
            synchronized (owner.mLock) {
                // The entry is removed before the listener runs, so inside the callback isPending
                // is false and a new send does not meet the old entry.
                Preconditions.checkNotEmptyFlag(owner.pendingRequests.get(pending.seq) == pending);
                owner.cancel(pending.seq);
            }
            
            // A null error means the response parsed and validated, so the cast to the requested
            // class holds.
            if (null == pending.error) {
                pending.listener.onSuccess(pending.request,
                    pending.apiClass.cast(pending.result), MtopPublic.MtopDataSource.NETWORK);
            } else {
                pending.listener.onFailure(pending.request, pending.error);
            }
        } // handleMessage
    } // ResultHandler
} // MtopRequestManager
