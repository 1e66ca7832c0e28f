package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

class NioDef {
    public interface NioOpCallback {
        /**
         * this callback will called in nio thread.
         * should be no time consuming here.
         */
        void onOpDone(int iop, NioOpResult result);
    }

    public enum NioOpStat {
        /**
         * op failed, the NioDev turns unhealthy
         */
        failed,

        /**
         * succeeded
         */
        succ,

        /**
         * finished but not done, need to requestOp the same NioOp again
         */
        unfinished,
    }

    public static class NioOpResult {
        /**
         * the submitter own the data, NioDev do not care the members' values there.
         */
        public Object data;

        public Object attachment;

        /**
         * Stays null until setResult or setUnfinished is called. A null stat trips a precondition
         * in NioDev.performOps.
         */
        private NioOpStat stat;

        public void setResult(boolean result) {
            stat = result ? NioOpStat.succ : NioOpStat.failed;
        }

        public void setUnfinished() {
            stat = NioOpStat.unfinished;
        }

        public NioOpStat getStat() {
            return stat;
        }

        /**
         * Must not be called on an unfinished result.
         */
        public boolean isSucc() {
            Preconditions.checkNotEmptyFlag(stat != NioOpStat.unfinished);

            return (NioOpStat.succ == stat);
        }
    }


    /**
     * The empty op mask. No SelectionKey op bit is zero.
     */
    public static final int NONE = 0x0;

    public static final int DEFAULT_SIZE = 40;
    public static final int MAX_SIZE = 40;
}
