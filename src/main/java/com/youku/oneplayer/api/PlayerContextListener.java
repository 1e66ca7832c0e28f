/*
 * Attach and detach callbacks for a PlayerContext, implemented by ActivityCallbackDispatcher to
 * maintain its set.
 */
package com.youku.oneplayer.api;

import com.youku.oneplayer.PlayerContext;

public interface PlayerContextListener {
    void attachContext(PlayerContext context);

    void detachContext(PlayerContext context);
}
