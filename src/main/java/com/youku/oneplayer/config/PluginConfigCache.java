/*
 * Returns plugin config maps keyed by URI string. An XML config is parsed only on the first
 * request for a URI, and at most five parsed maps are kept in a static LRU cache shared by every
 * instance. The parser field holds whichever parser this instance ran last, and printPlugins logs
 * that parser's result.
 */
package com.youku.oneplayer.config;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Iterator;

public class PluginConfigCache {
  private static LruCache<String, HashMap<String, PluginConfig>> cache =
      new LruCache<String, HashMap<String, PluginConfig>>(5);
  private static final String LOG_TAG = "PluginConfigLoader";
  XmlConfigParser parser = new XmlConfigParser();
  Context context;

  public PluginConfigCache(Context context) {
    this.context = context;
  }

  public HashMap<String, PluginConfig> getPluginConfig(Uri uri) {
    String key = uri.toString();
    HashMap<String, PluginConfig> map = cache.get(key);
    if (map == null) {
      // A new parser is made on each miss because XmlConfigParser keeps adding to one map, so a
      // reused parser would merge plugins from different files.
      parser = new XmlConfigParser();
      parser.load(context, uri);
      map = parser.getPlugins();
      // The cached value is the parser's own map, so every caller of the same URI receives that
      // same instance.
      cache.put(key, map);
    }
    return map;
  }

  public HashMap<String, PluginConfig> getPluginConfig(String uriString) {
    return getPluginConfig(Uri.parse(uriString));
  }

  /**
   * Logs the plugins from the last parse this instance ran, not from the last URI requested; if
   * every request so far hit the cache, the map is empty and nothing is logged.
   */
  public void printPlugins() {
    HashMap<String, PluginConfig> plugins = parser.getPlugins();
    if (plugins != null && plugins.size() > 0) {
      Iterator<PluginConfig> iterator = plugins.values().iterator();
      while (iterator.hasNext()) {
        PluginConfig plugin = iterator.next();
        Log.v(LOG_TAG, "plugin config name: " + plugin.getName() + ", layerId: "
            + plugin.getLayerId() + ", initLevel: " + plugin.getInitLevel() + ", level "
            + plugin.getLevel() + ", enable " + plugin.isEnable());
      }
    }
  }
}
