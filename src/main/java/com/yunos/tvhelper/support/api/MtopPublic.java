/*
 * Declares the request/response contract for the mtop SDK. A request class supplies its API name
 * and version through static String fields named API_NAME and VERSION, which are read by
 * reflection, and can carry caller-side attachments. The manager returns a sequence number for
 * each request, and each result reaches a listener either as a typed, validated object or as an
 * MtopErr.
 */
package com.yunos.tvhelper.support.api;

import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ReflectUtils;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopPublic {
    public final static String ENV_INNER = "INNER";

    /**
     * MtopRequestManager calls checkValidMtopDo after parsing, and a false result turns a
     * successful call into ERR_TVH_INVALID_RESP.
     */
    public interface IMtopDo extends Serializable, IMTOPDataObject {
        public boolean checkValidMtopDo();
    }

    public static abstract class MtopBaseReq implements IMtopDo {
        private Object[] mAtts;

        /**
         * Looks up the API_NAME field on the concrete subclass and rethrows any reflection failure
         * unchecked, so a request class without that field fails on its first send.
         */
        public final String _getApiName() {
            try {
                return ReflectUtils.getStringField(this, getClass(), "API_NAME");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Same lookup as _getApiName, for the VERSION field.
         */
        public final String _getApiVer() {
            try {
                return ReflectUtils.getStringField(this, getClass(), "VERSION");
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            }
        }

        /** 设置私有参数 */
        public void _setAtt(Object ... atts) {
            // A null varargs array fails the check; the array is stored as passed, not copied.
            Preconditions.checkNotEmptyFlag(null != atts);
            mAtts = atts;
        }

        /** 读取私有参数 */
        public Object _getAttAt(int attOrdinal) {
            // Attachments must be set before they are read, and the index must lie in 0..length-1;
            // for example, two attachments allow indexes 0 and 1.
            Preconditions.checkNotEmptyFlag(null != mAtts);
            Preconditions.checkNotEmptyFlag(attOrdinal >= 0 && attOrdinal < mAtts.length);
            return mAtts[attOrdinal];
        }
    }

    /**
     * <em>Tip</em>:需要显式通过 cancel 函数，cancel 所有请求后，才能安全 destroy 本对象
     */
    public interface MtopManager {
        /**
         * <em>Tip</em>:需要通过 {@link #cancel} 函数以管理、释放请求对象
         *
         * @param req
         *            请求描述对象
         * @param recvCls
         *            接收JSON结构的对象, JSON转换出错时本 API callback {@link MtopResultListener#onFailure}
         * @param listener
         *            请求结果回调对象
         * @return 请求序号
         */
        public int send(MtopBaseReq req, Class<? extends IMtopDo> recvCls, MtopResultListener listener);

        /**
         * Cancelling drops the pending entry and any result that has been queued but not yet
         * delivered, so the listener gets no call for that sequence number.
         */
        public void cancel(int seq);

        /** NOTE 必须在 destroy 前调用 */
        void cancelAll(MtopResultListener listener);

        public boolean hasListener(MtopResultListener listener);

        public boolean isPending(int seq);
    }

    public enum MtopDataSource {
        NETWORK,
        CACHE
    }

    /**
     * ERR_MTOP_* values come from classifying the SDK response; ERR_TVH_* values are raised
     * locally.
     */
    public enum MtopErr {
        ERR_MTOP_41X,
        ERR_MTOP_API_LOCKED,
        ERR_MTOP_EXPIRED,
        ERR_MTOP_NETWORK,
        ERR_MTOP_NONETWORK,
        ERR_MTOP_SDK,
        ERR_MTOP_SESSSION_INVALID,
        ERR_MTOP_SYS,
        ERR_MTOP_SERVER,
        ERR_MTOP_UNDEFINE,
        ERR_TVH_INVALID_RESP, // IMtopDo 检查对象逻辑失败
        ERR_TVH_UNDEFINE,
    }

    /**
     * onSuccess receives a result of the class passed to send, and for the request it is never
     * null.
     */
    public interface MtopResultListener<T extends IMtopDo> {
        public void onSuccess(MtopBaseReq req, @NonNull T result, MtopDataSource from);
        public void onFailure(MtopBaseReq req, MtopErr err);
    }
}
