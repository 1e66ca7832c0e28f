package com.yunos.tvhelper.ui.bridge;

import android.support.annotation.Nullable;

import com.youku.multiscreen.Client;

import java.util.List;

/**
 * Callbacks and types between the player's casting plugins and the TV helper's casting screens.
 */
public class UiBridgeDef {
    public interface IDevpickerListener {
        /** The device the user picked, or null when the picker closed without a pick. */
        void onDevPicked(@Nullable Client client);
    }

    public interface IPlayerProjPlugin2 {
        void onDefinitionClicked();

        void onDefinitionPopupDismissed();

        void onPanelDismissed();
    }

    public interface IProjDefinitionsPickerListener {
        void onDefinitionPicked(int position);

        List<String> getDefinitions();

        int getSelectedIndex();
    }

    public enum DlnaDevLabel {
        NONE,
        NEW,
        RECOMMEND,
        USED,
    }
}
