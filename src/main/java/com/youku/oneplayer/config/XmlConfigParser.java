/*
 * Reads an XML plugin config from a raw resource or a content URI and collects one PluginConfig
 * per plugin element into a map that keeps file order. load opens the stream, parse walks the pull
 * events, and the start and end tag handlers share the per-plugin fields. Params inside a plugin
 * fill those fields, and the closing plugin tag turns them into a PluginConfig and resets them. A
 * later plugin with the same name replaces an earlier one, and repeated loads on one instance add
 * to the same map.
 */
package com.youku.oneplayer.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlConfigParser {

  private static String LOG_TAG = "ConfigXmlParser";
  /**
   * Per-plugin state, filled by param tags between a plugin's start and end tags and reset to
   * these defaults when the plugin closes.
   */
  private String pluginName = "";
  private boolean inPlugin = false;
  private boolean enabled = false;
  private boolean lazyLoad = false;
  /**
   * Levels are held as text and turned into int only when the plugin closes, which is why their
   * default is the string "0".
   */
  private String level = "0";
  private String className = "";
  private String paramName = "";
  private String initLevel = "0";
  private String layer = "";

  /**
   * A LinkedHashMap keeps plugins in file order even though the getter's declared type is HashMap.
   */
  private HashMap<String, PluginConfig> plugins = new LinkedHashMap<String, PluginConfig>(20);

  public HashMap<String, PluginConfig> getPlugins() {
    return plugins;
  }

  /**
   * A null uri does nothing. An android.resource URI with type and name segments is read from raw
   * resources, and any other scheme goes through the content resolver. A stream that cannot be
   * opened leaves the map unchanged.
   */
  public void load(Context context, Uri uri) {

    if (uri == null) {
      return;
    }
    Log.v(LOG_TAG, "load config form " + uri.toString());
    // parse the xml file to get <plugin> info.
    InputStream is = null;
    try {
      if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
        // android.resource URIs are read from raw resources
        List<String> segments = uri.getPathSegments();
        if (segments != null && segments.size() == 2) {
          // The name is looked up first under the package of the Context's class, and then under
          // the app's package name if that gives id 0.
          int id =
              context.getResources().getIdentifier(segments.get(1), segments.get(0),
                  context.getClass().getPackage().getName());
          if (id == 0) {
            id =
                context.getResources().getIdentifier(segments.get(1), segments.get(0),
                    context.getPackageName());
            if (id == 0) {
              Log.e(LOG_TAG, uri.toString() + " is missing!");
              return;
            }
          }
          is = context.getResources().openRawResource(id);
        }
      } else {
        ContentResolver resolver = context.getContentResolver();
        try {
          is = resolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
          Log.e(LOG_TAG, "parseFile " + uri.toString() + " FileNotFoundException :" + e.getMessage());
        }
      }

      // An XmlPullParserException from setInput is caught below and logged; plugins that were
      // already closed stay in the map.
      if (is != null) {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        parse(parser);
      }
    } catch (XmlPullParserException e) {
      Log.e(LOG_TAG, "parseFile " + uri.toString() + " XmlPullParserException :" + e.getMessage());
    } finally {
      try {
        if (is != null) {
          is.close();
        }
      } catch (IOException e) {
      }
    }
  }

  private void parse(XmlPullParser parser) {

    // Starts at -1, which matches no event type, so the first pass handles nothing and only
    // advances with next().
    int eventType = -1;
    // if event is not END_DOCUMENT, it will process all the node.
    while (true) {
      if (eventType == XmlPullParser.END_DOCUMENT) {
        // if event is END_DOCUMENT, it finished parsing the xml file, so quit the loop.
        break;
      }

      if (eventType == XmlPullParser.START_TAG) {
        handleStartTag(parser);
      } else if (eventType == XmlPullParser.END_TAG) {
        handleEndTag(parser);
      }

      try {
        // A read or parse error ends the walk early, and plugins that had already closed are kept.
        eventType = parser.next();
      } catch (XmlPullParserException e) {
        e.printStackTrace();
        return;
      } catch (IOException e) {
        e.printStackTrace();
        return;
      }
    }

  }

  private void handleStartTag(XmlPullParser parser) {
    String name = parser.getName();
    if (name.equals(ConfigKeys.TAG_PLUGIN)) {
      inPlugin = true;
      // The plugin name becomes the map key when the plugin closes, so a missing name attribute
      // stores the plugin under a null key.
      pluginName = parser.getAttributeValue(null, ConfigKeys.ATTR_NAME);
    } else if (inPlugin) {
      // Only param tags inside an open plugin are read; params outside any plugin are ignored.
      if (name.equals(ConfigKeys.TAG_PARAM)) {
        paramName = parser.getAttributeValue(null, ConfigKeys.ATTR_NAME);
        if (paramName.equals(ConfigKeys.PARAM_INIT_LEVEL)) {
          initLevel = (parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE));
        } else if (paramName.equals(ConfigKeys.PARAM_CLASS)) {
          className = parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE);
        } else if (paramName.equals(ConfigKeys.PARAM_ENABLE)) {
          // Only the exact lowercase "true" turns the flag on; any other value, or a missing
          // attribute, gives false.
          enabled = "true".equals(parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE));
        } else if (paramName.equals(ConfigKeys.PARAM_LAYER)) {
          layer = parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE);
        } else if (paramName.equals(ConfigKeys.PARAM_LEVEL)) {
          // Both level and major_level set level, and both initlevel and minor_level set
          // initLevel, so the last such param in a plugin wins. For example, level value 2
          // followed by major_level value 5 gives level 5.
          level = parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE);
        } else if (paramName.equals(ConfigKeys.PARAM_MINOR_LEVEL)) {
          initLevel = parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE);
        } else if (paramName.equals(ConfigKeys.PARAM_MAJOR_LEVEL)) {
          level = (parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE));
        } else if (paramName.equals(ConfigKeys.PARAM_LAZY_LOAD)) {
          lazyLoad = "true".equals(parser.getAttributeValue(null, ConfigKeys.ATTR_VALUE));
        }
      }
    }

  }

  private void handleEndTag(XmlPullParser parser) {
    String name = parser.getName();
    // Any closing tag other than plugin is ignored, so a config is only stored when its plugin
    // element ends.
    if (name.equals(ConfigKeys.TAG_PLUGIN)) {
      PluginConfig plugin = new PluginConfig();
      plugin.setEnable(enabled);
      // A non-numeric or missing level value makes parseInt throw NumberFormatException, which
      // load does not catch, so it propagates to the caller.
      plugin.setInitLevel(Integer.parseInt(initLevel));
      plugin.setLevel(Integer.parseInt(level));
      plugin.setLayerId(layer);
      plugin.setName(pluginName);
      plugin.setLazyLoad(lazyLoad);
      // put replaces any earlier plugin that has the same name, while its position in the map
      // stays the same.
      plugins.put(pluginName, plugin);

      // reset information.
      pluginName = "";
      // Resetting here makes the next plugin start from the defaults instead of inheriting this
      // plugin's params.
      className = "";
      inPlugin = false;
      enabled = false;
      layer = "";
      level = "0";
      initLevel = "0";
      paramName = "";
      lazyLoad = false;
    }
  }

}
