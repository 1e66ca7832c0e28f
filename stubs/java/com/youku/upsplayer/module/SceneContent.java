// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the SceneContent node.
package com.youku.upsplayer.module;

public class SceneContent {
    public String content;
}
