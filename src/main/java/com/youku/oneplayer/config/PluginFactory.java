/*
 * Creates player plugins from their config, looked up by plugin name. A creator registered for
 * that name is used first. Otherwise the default creator is used, which is either one set through
 * setDefaultCreator or one built by reflection from a fixed class name on first need. The first
 * time a name produces a plugin in the process, its class is recorded in a static map and the
 * creation time is logged.
 */
package com.youku.oneplayer.config;

import android.util.Log;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.PlayerPlugin;
import com.youku.oneplayer.api.PlayerFactory;

import java.util.HashMap;

/*
 * 根据传入的PlayerContext, PluginConfig 来创建 PlayerPlugin
 */
public class PluginFactory {

  private static final String LOG_TAG = "PluginFactory";
  private static final String DEFAULT_CREATOR_CLASS = "com.youku.player2.config.DefaultCreator";
  /**
   * This map is static and so shared by all factories, which means each name is timed and logged
   * at most once per process.
   */
  private static HashMap<String, Class> createdClasses = new HashMap<String, Class>(64);
  private HashMap<String, PlayerFactory> creators = new HashMap<String, PlayerFactory>();
  private PlayerFactory defaultCreator;

  public PluginFactory() {
  }

  public PlayerPlugin createPlugin(PlayerContext context, PluginConfig config) {
    PlayerPlugin toCreate = null;
    String pluginName = config.getName();
    long start = System.currentTimeMillis();
    if (creators != null && creators.containsKey(pluginName)) {
      // A registered creator takes precedence over the default creator for this name.
      toCreate = creators.get(pluginName).create(context, config);
    } else {
      // Reflection runs lazily; if it fails the field stays null, this call returns null, and the
      // next call for an unregistered name tries again.
      if (defaultCreator == null) {
        defaultCreator = createDefaultCreator();
      }
      if (defaultCreator != null) {
        toCreate = defaultCreator.create(context, config);
      }
    }
    if(null!=toCreate && !createdClasses.containsKey(pluginName)){
      createdClasses.put(pluginName, toCreate.getClass());
      Log.v(LOG_TAG, String.format("cost %5d ms for create plugin [%s] 1st",(System.currentTimeMillis()-start), pluginName));
    }
    return toCreate;
  }

  public void registerCreator(String pluginName, PlayerFactory creator) {
    creators.put(pluginName, creator);
  }

  /**
   * Removal goes by name alone, whatever creator is passed.
   */
  public void unregisterCreator(String pluginName, PlayerFactory creator) {
    creators.remove(pluginName);
  }

  /**
   * Returns the live map, so changes made through it affect later lookups.
   */
  public HashMap<String, PlayerFactory> getCreators() {
    return creators;
  }

  private PlayerFactory createDefaultCreator() {
    PlayerFactory creator = null;
    try {
      // The three caught exceptions are printed and leave the creator null.
      creator = (PlayerFactory) Class.forName(DEFAULT_CREATOR_CLASS).newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    return creator;
  }

  public void setDefaultCreator(PlayerFactory creator) {
    this.defaultCreator = creator;
  }

  public PlayerFactory getDefaultCreator() {
    return this.defaultCreator;
  }

}
