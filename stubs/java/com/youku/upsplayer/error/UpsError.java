// Stand-in for the UPS SDK's result status (com.youku.upsplayer.error.UpsError), one class for the
// three packages callers imported it from. UpsClient always hands one to its callback.
package com.youku.upsplayer.error;

import com.youku.upsplayer.module.ExtraInfo;

public class UpsError {
    public boolean success;
    public int code;
    public String message;
    public ExtraInfo extraInfo;
    public String secondsVid;
}
