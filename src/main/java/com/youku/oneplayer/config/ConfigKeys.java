/*
 * String constants naming the XML tags, attributes and param names that XmlConfigParser matches
 * when it reads plugin config. A plugin element carries a name attribute and holds param children:
 * each param's name picks the field to set, and its value supplies the data.
 */
package com.youku.oneplayer.config;

public class ConfigKeys {
    public static final String TAG_PLUGIN = "plugin";
    public static final String TAG_PARAM = "param";

    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";
    public static final String PARAM_LEVEL = "level";
    public static final String PARAM_INIT_LEVEL = "initlevel";
    public static final String PARAM_MAJOR_LEVEL = "major_level";
    public static final String PARAM_MINOR_LEVEL = "minor_level";
    public static final String PARAM_CLASS = "class";
    public static final String PARAM_ENABLE = "enable";
    public static final String PARAM_LAZY_LOAD = "lazy_load";
    public static final String PARAM_LAYER = "layer";
}
