/*
 * Entry points of the device-connection bundle: a comm client, command and device access that need
 * an established link, a traverser, and paired creation and destruction of detectors.
 */
package com.yunos.tvhelper.idc.api;

public interface IdcBiz {

    public IdcPublic.CommClient getComm();

    // will not available until idc comm established!
    public IdcPublic.CmdClient getCmd();
    public IdcPublic.DeviceStore getDevices();

    public IdcPublic.Traverser getTraverser();

    public boolean getTag();

    public IdcPublic.Detector createDetector(
            String target, int timeout_ms, IdcPublic.DetectorCallback detectorCallback);

    public void destroyDetector(IdcPublic.Detector detector);
}
