/*
 * Stores and looks up IPlayerService instances by string name.
 */
package com.youku.oneplayer.api;

public interface ServiceRegistry {

    void setService(String name, IPlayerService service);

    IPlayerService getService(String name);
}
