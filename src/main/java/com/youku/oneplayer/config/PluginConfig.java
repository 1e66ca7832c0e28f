/*
 * Plain holder for one plugin's settings: its name, layer id, enable and lazy-load flags, and two
 * integer levels. XmlConfigParser fills instances through the setters, or callers build them
 * directly with the constructors.
 */
package com.youku.oneplayer.config;

public class PluginConfig {
  private String name;
  private String layerId;
  private boolean enable;
  /**
   * No constructor takes this flag, so it stays false unless setLazyLoad is called.
   */
  private boolean lazyLoad = false;
  private int level;
  private int initLevel;

  public PluginConfig() {
  }

  public PluginConfig(String name, String layerId, int initLevel, int level, boolean enable) {
    setName(name);
    setLayerId(layerId);
    setEnable(enable);
    setInitLevel(initLevel);
    setLevel(level);
  }

  /**
   * This shorter form sets level to 0 and passes the remaining values through unchanged.
   */
  public PluginConfig(String name, String layerId, int initLevel, boolean enable) {
    this(name, layerId, initLevel, 0, enable);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getLayerId() {
    return layerId;
  }

  public void setLayerId(String layerId) {
    this.layerId = layerId;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public boolean isLazyLoad() {
    return lazyLoad;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public int getInitLevel() {
    return initLevel;
  }

  public void setInitLevel(int initLevel) {
    this.initLevel = initLevel;
  }

  public void setLazyLoad(boolean lazyLoad) {
    this.lazyLoad = lazyLoad;
  }
}
