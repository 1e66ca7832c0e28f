package com.yunos.tvhelper.ui.bridge.devs;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;
import com.yunos.tvhelper.youku.dlna.api.DlnaApi;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The devices the picker lists: those online now, most used first, then the recent ones of this
 * Wi-Fi that are not online; and the label each one gets.
 */
public class DevsSort {
    private static DevsSort sInst;

    public static DevsSort getInst() {
        if (null == sInst) {
            sInst = new DevsSort();
        }
        return sInst;
    }

    public List<Client> onlineDevs() {
        List<Client> devs = new ArrayList<Client>(DlnaApi.getBiz().getDevs().getDevices());
        Collections.sort(devs, new Comparator<Client>() {
            @Override
            public int compare(Client a, Client b) {
                DlnaPublic.ProgressInfo sa = DlnaApi.getBiz().getRecent().getStats(a);
                DlnaPublic.ProgressInfo sb = DlnaApi.getBiz().getRecent().getStats(b);
                int ret = Long.compare(null != sb ? sb.percent : 0, null != sa ? sa.percent : 0);
                if (0 == ret) {
                    ret = Long.compare(null != sb ? sb.bufferMs : 0, null != sa ? sa.bufferMs : 0);
                }
                return 0 != ret ? ret : a.compareTo(b);
            }
        });
        return devs;
    }

    public List<Client> recentDevs() {
        return DlnaApi.getBiz().getRecent().filterDevices(new DlnaPublic.DevFilter() {
            @Override
            public boolean accepts(Client c, DlnaPublic.ProgressInfo stats) {
                return !DlnaApi.getBiz().getDevs().getDevices().contains(c);
            }
        });
    }

    /**
     * USED for a device projected to before, RECOMMEND for the online one of them used last, NEW
     * for one seen on this Wi-Fi but never used, NONE without a record.
     */
    public UiBridgeDef.DlnaDevLabel getDevLabel(Client c) {
        DlnaPublic.ProgressInfo stats = DlnaApi.getBiz().getRecent().getStats(c);
        if (null == stats) {
            return UiBridgeDef.DlnaDevLabel.NONE;
        } else if (0 == stats.percent) {
            return UiBridgeDef.DlnaDevLabel.NEW;
        }
        for (Client online : DlnaApi.getBiz().getDevs().getDevices()) {
            DlnaPublic.ProgressInfo other = DlnaApi.getBiz().getRecent().getStats(online);
            if (null != other && other.bufferMs > stats.bufferMs) {
                return UiBridgeDef.DlnaDevLabel.USED;
            }
        }
        return DlnaApi.getBiz().getDevs().getDevices().contains(c) ? UiBridgeDef.DlnaDevLabel.RECOMMEND
                : UiBridgeDef.DlnaDevLabel.USED;
    }
}
