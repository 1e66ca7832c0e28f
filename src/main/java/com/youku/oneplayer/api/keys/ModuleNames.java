/*
 * Short string names for player modules, gathered in one interface so any class can refer to them
 * as constants; each value is the lower-case form of its constant's name.
 */
package com.youku.oneplayer.api.keys;

public interface ModuleNames {
    String PLAYER = "player";
    String ADVERTISEMENT = "advertisement";
    String FUNCTION = "function";
    String PAY = "pay";
    String DLNA = "dlna";
    String SCREEN = "screen";
    String GESTURE = "gesture";
    String AUDIO = "audio";
    String VR = "vr";
    String FLOW = "flow";
    String WATERMARK = "watermark";
    String DETAIL = "detail";
    String QUALITY = "quality";
    String DANMAKU = "danmaku";
    String SYSTEMUI = "systemui";
    String STEREO = "stereo";
    String ACTIVITY = "activity";
    String CACHE = "cache";
    String SERIES = "series";
    String INTERESTS = "interests";
}
