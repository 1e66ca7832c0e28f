/*
 * Device picker for casting. open stores the listener in a static field, and onCreate moves it
 * into the new instance, which is how it passes through startActivity. Discovery is started on
 * create; each change notice rebuilds the list as online devices followed by recent ones and
 * updates the title. Each instance calls the listener at most once: with the picked online device,
 * or with null when the activity is destroyed without a pick, except across a configuration
 * change, where the listener goes back to the static field for the next instance.
 */
package com.yunos.tvhelper.ui.bridge.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gardazo.phone.R;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.ui.bridge.devs.DevsSort;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the TVs online on this Wi-Fi, each with its label, then the recent ones that are not
 * online; a tap on an online one picks it and closes the picker.
 */
public class DevpickerActivity extends Activity {
    /**
     * Holds the listener only between open and the next onCreate, or across a configuration
     * change; a second open before that replaces it.
     */
    private static UiBridgeDef.IDevpickerListener sListener;

    /**
     * Cleared by pick, so the listener is called once at most.
     */
    private UiBridgeDef.IDevpickerListener mListener;
    /**
     * Backing list of the adapter: online devices first, then recent ones, as filled by
     * mDevsListener.
     */
    private final List<Client> mDevs = new ArrayList<Client>();
    private ArrayAdapter<Client> mAdapter;
    private TextView mTitle;

    public static void open(Activity caller, UiBridgeDef.IDevpickerListener listener) {
        sListener = listener;
        caller.startActivity(new Intent(caller, DevpickerActivity.class));
    }

    private final DlnaPublic.Listener mDevsListener = new DlnaPublic.Listener() {
        @Override
        public void onChanged() {
            // The whole list is rebuilt on each change; the title shows the no-device text when
            // both parts are empty.
            mDevs.clear();
            mDevs.addAll(DevsSort.getInst().onlineDevs());
            mDevs.addAll(DevsSort.getInst().recentDevs());
            mTitle.setText(mDevs.isEmpty() ? R.string.devpicker_no_dev : R.string.devpicker_title);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken and cleared at once, so a later open is not delivered to this instance.
        mListener = sListener;
        sListener = null;
        setContentView(R.layout.devpicker_activity);
        mTitle = (TextView) findViewById(R.id.devpicker_title);
        mAdapter = new ArrayAdapter<Client>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mDevs) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Name on the first line and label on the second; for example, a recent device
                // that is not online shows the offline label.
                Client dev = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(dev.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(labelOf(dev));
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.devpicker_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Client dev = mDevs.get(position);
                // Recent devices that are not online are listed but a tap on them is ignored; an
                // online one is reported and the picker closes.
                if (DlnaApi.getBiz().getDevs().getDevices().contains(dev)) {
                    pick(dev);
                    finish();
                }
            }
        });
        // The listener is added before discovery starts, so no change notice sent after start is
        // missed.
        DlnaApi.getBiz().getDevs().addListener(mDevsListener);
        DlnaApi.getBiz().getDevs().start();
    }

    @Override
    protected void onDestroy() {
        DlnaApi.getBiz().getDevs().removeListener(mDevsListener);
        // When the activity is being recreated, the listener goes back to the static field for the
        // new instance to take in onCreate. Otherwise the picker is closing, and pick(null)
        // reports that, which does nothing if a device was already picked, since pick cleared
        // mListener.
        if (isChangingConfigurations()) {
            sListener = mListener;
        } else {
            pick(null);
        }
        super.onDestroy();
    }

    private void pick(Client dev) {
        UiBridgeDef.IDevpickerListener listener = mListener;
        mListener = null;
        if (null != listener) {
            listener.onDevPicked(dev);
        }
    }

    private String labelOf(Client dev) {
        // The online check comes first, so a device not in the current device list is labeled
        // offline whatever DevsSort says; a NONE label gives an empty string.
        if (!DlnaApi.getBiz().getDevs().getDevices().contains(dev)) {
            return getString(R.string.devpicker_label_offline);
        }
        switch (DevsSort.getInst().getDevLabel(dev)) {
            case NEW:
                return getString(R.string.devpicker_label_new);
            case RECOMMEND:
                return getString(R.string.devpicker_label_recommend);
            case USED:
                return getString(R.string.devpicker_label_used);
            default:
                return "";
        }
    }
}
