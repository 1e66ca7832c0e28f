/*
 * Bundle entry point that ties the input-boost services to the IDC connection. Loading creates the
 * command sender and sensor reporter and subscribes to IDC comm state. Each IDC connect creates IB
 * and then ListenerHub, and for a LAN device opens the IB connection; an IDC error tears them down
 * in reverse. The touch source and mode listener therefore exist only between connect and error,
 * while the injector and sensor manager last for the whole load.
 */
package com.yunos.tvhelper.inputboost.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.yunos.lego.LegoBundle;
import com.yunos.tvhelper.idc.api.IdcBizLoader;
import com.yunos.tvhelper.idc.api.IdcPublic;
import com.yunos.tvhelper.inputboost.api.IbBizService;
import com.yunos.tvhelper.inputboost.api.IbPublic;
import com.yunos.tvhelper.inputboost.biz.commands.CommandSender;
import com.yunos.tvhelper.inputboost.biz.listeners.ListenerHub;
import com.yunos.tvhelper.inputboost.biz.main.IB;
import com.yunos.tvhelper.inputboost.biz.sensors.SensorReporter;

class InputBoostBiz extends LegoBundle implements IbBizService {
    private String logTag() {
        return LogEx.tag(this);
    }

    @Override
    protected void onLoad() {
        LogEx.i(logTag(), "hit onBundleCreate");

        CommandSender.create();
        SensorReporter.create();

        IdcBizLoader.getInstance().getComm().addStateListener(idcListener);
    }

    @Override
    protected void onUnload() {
        LogEx.i(logTag(), "hit onBundleDestroy");

        // Unsubscribed before the singletons are destroyed, mirroring onLoad in reverse.
        IdcBizLoader.getInstance().getComm().removeStateListener(idcListener);

        SensorReporter.destroy();
        CommandSender.destroy();
    }

    @Override
    public IbPublic.IbTouchSource getTouchSource() {
        Preconditions.checkTrue("will not available until idc comm established", ListenerHub.isCreated());
        return ListenerHub.getInstance();
    }

    @Override
    public boolean isReady() {
        // True only after ListenerHub has seen IB connect; false when the hub does not exist, so
        // callers need no precondition.
        return ListenerHub.isCreated() && ListenerHub.getInstance().isEnabled();
    }

    @Override
    public IbPublic.IbModeListener getModeListener() {
        Preconditions.checkTrue("will not available until inputboost available", IB.isCreated());
        return IB.getInstance();
    }

    @Override
    public IbPublic.IbInputInjector getInputInjector() {
        return CommandSender.getInstance();
    }

    @Override
    public IbPublic.IbSensorManager getSensorManager() {
        return SensorReporter.getInstance();
    }

    private IdcPublic.CommStateListener idcListener = new IdcPublic.CommStateListener() {
        public void onConnected() {
            IdcPublic.DevInfo devInfo = IdcBizLoader.getInstance().getComm().getDevInfo();

            LogEx.i(logTag(), "hit onEstablished, dev type: " + devInfo.devType);

            // IB must exist before ListenerHub, whose constructor registers a state listener on
            // IB.
            IB.create();
            ListenerHub.create();

            if (IdcPublic.IdcDevType.LAN == devInfo.devType && IB.isCreated()) {
                // The port comes from the system property tvhelper.ib.port, or 3988 when unset;
                // other device types get IB and the hub but no connect call.
                IB.getInstance().connect(devInfo.ip, Integer.getInteger("tvhelper.ib.port", 3988));
            }
        }

        public void onError(IdcPublic.IdcCommErr error) {
            LogEx.i(logTag(), "hit onDisconnected");

            if (IB.isCreated()) {
                IB.getInstance().disconnect();

                // The hub goes first because its release unregisters from IB.getInstance().
                ListenerHub.destroy();
                IB.destroy();
            }
        }
    };
}
