/*
 * Bundle implementation that owns the lifetime of the connection layer. On load it creates the
 * comm manager, listens to its state, and sets up the traverser; command and device modules are
 * built only when the link reports connected and torn down again on error, so getCmd and
 * getDevices work only between those events. Detectors handed out by createDetector are tracked in
 * a set so unload can cancel any the caller forgot to destroy. Unload undoes everything in roughly
 * reverse order.
 */
package com.yunos.tvhelper.idc.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.idc.api.IdcBiz;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.idc.biz.module.ModuleManager;
import com.yunos.tvhelper.idc.biz.cmd.CmdManager;
import com.yunos.tvhelper.idc.biz.comm.IdcCommManager;
import com.yunos.tvhelper.idc.biz.detect.IdcDetector;
import com.yunos.tvhelper.idc.biz.traverse.IdcTraverser;

import java.util.HashSet;

class IdcBizImpl extends LegoBundle implements IdcBiz {

    /**
     * Detectors created and not yet destroyed; destroyDetector removes from it, unload drains it.
     */
    private HashSet<IdcPublic.Detector> mDetectors = new HashSet<IdcPublic.Detector>();

    private String logTag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onLoad() {
        IdcCommManager.init();
        // The listener must be registered before any connect, or the modules would never be
        // created for that link.
        IdcCommManager.get().addStateListener(mCommListener);

        IdcTraverser.init();
    }

    @Override
    protected void onUnload() {
        IdcTraverser.destroy();

        if (!mDetectors.isEmpty()) {
            // Iterates over an array copy because destroyDetector removes from the same set, which
            // would break iteration over the set itself.
            for (Object obj : mDetectors.toArray()) {
                LogEx.e("", "remain detector: " + obj);
                IdcBizLoader.getInstance().destroyDetector((IdcPublic.Detector)obj);
            }
            mDetectors.clear();
        }

        // Guards the release in case the comm manager was never created or is already gone.
        if (IdcCommManager.isCreated()) {
            IdcCommManager.get().removeStateListener(mCommListener);
            IdcCommManager.release();
        }
    }

    @Override
    public IdcPublic.CommClient getComm() {
        return IdcCommManager.get();
    }

    // device and cmd modules live only while the comm connection is up
    private IdcPublic.CommStateListener mCommListener = new IdcPublic.CommStateListener() {

        @Override
        public void onConnected() {
            // Modules come up before commands; onError tears them down in the opposite order.
            ModuleManager.create();

            CmdManager.init();
        }

        @Override
        public void onError(IdcPublic.IdcCommErr errCode) {
            CmdManager.shutdown();

            ModuleManager.destroy();
        }
    };

    @Override
    public IdcPublic.CmdClient getCmd() {
        // Fails rather than returning null when the link has not connected yet or has since
        // failed.
        Preconditions.checkTrue("will not available until idc comm established",
                CmdManager.isInitialized());
        return CmdManager.getInstance();
    }

    @Override
    public IdcPublic.DeviceStore getDevices() {
        Preconditions.checkTrue("will not available until idc comm established",
                ModuleManager.isCreated());
        return ModuleManager.get();
    }

    @Override
    public boolean getTag() {
        // True exactly while the command manager exists, which is between a connect and the next
        // error.
        return CmdManager.isInitialized();
    }

    @Override
    public IdcPublic.Detector createDetector(
            String target, int timeout_ms, IdcPublic.DetectorCallback detectorCallback) {

        IdcPublic.Detector detector = new IdcDetector(target, timeout_ms, detectorCallback);
        // Rejects a detector that the tracking set already considers equal to the new one.
        Preconditions.checkTrue("duplicated create", !this.mDetectors.contains(detector));
        this.mDetectors.add(detector);
        return detector;
    }

    @Override
    public void destroyDetector(IdcPublic.Detector detector) {
        Preconditions.checkNotEmptyFlag(null != detector);

        // Cancels only detectors this object still tracks, so destroying the same one twice does
        // nothing the second time.
        if (this.mDetectors.remove(detector)) {
            ((IdcDetector)detector).cancel();
        }
    }

    @Override
    public IdcPublic.Traverser getTraverser() {
        return IdcTraverser.getInstance();
    }
}
