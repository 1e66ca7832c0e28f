/*
 * The contract of the input-boost service: its touch source, input injector, sensor manager and
 * mode listener, plus a readiness check.
 */
package com.yunos.tvhelper.inputboost.api;

public interface IbBizService {

    IbPublic.IbTouchSource getTouchSource();
    IbPublic.IbInputInjector getInputInjector();
    IbPublic.IbSensorManager getSensorManager();

    // 手柄的模式
    IbPublic.IbModeListener getModeListener();

    boolean isReady();

}
