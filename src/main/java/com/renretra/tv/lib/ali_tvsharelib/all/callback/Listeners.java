/*
 * Callback interface that CallbackDispatcher invokes on register and on fire.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.callback;

public class Listeners {
    public interface Listener {
        void onChanged();
    }
}
