/*
 * Declares the view and presenter interfaces that link the DLNA device picker view to its plugin,
 * which hears dismissal and the chosen device.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.multiscreen.Client;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public class DevicePickerContract {

    interface DevicePickerView extends BaseView<DevicePickerPresenter> {

    }

    interface DevicePickerPresenter extends BasePresenter {

        void onDismiss();

        void onDeviceSelected(Client client);

    }

}
