// Stand-in for the UPS SDK's response model (com.youku.upsplayer.module): the Controller node.
package com.youku.upsplayer.module;

public class Controller {
    public int stream_mode;
    public boolean is_phone_stream;
}
