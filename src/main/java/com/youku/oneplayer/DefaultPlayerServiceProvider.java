/*
 * Holds player services by name in an unsynchronized HashMap. setService replaces any service
 * already under that name, and getService returns null for a name never set.
 */
package com.youku.oneplayer;

import com.youku.kubus.Keep;
import com.youku.oneplayer.api.IPlayerService;
import com.youku.oneplayer.api.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DefaultPlayerServiceProvider implements ServiceRegistry{

    private Map<String, IPlayerService> mServices = new HashMap<String, IPlayerService>();

    @Override
    public IPlayerService getService(String name) {
        return mServices.get(name);
    }

    @Override
    public void setService(String name, IPlayerService service) {
        mServices.put(name, service);
    }
}
