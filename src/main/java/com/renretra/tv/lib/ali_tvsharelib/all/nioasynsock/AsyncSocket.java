/*
 * Wraps a NioDev and moves its completion callbacks onto the thread that created the socket. The
 * device reports each finished operation to devListener, which packs the op code and result into
 * an IoEvent and posts it through a Handler bound to the creating thread's Looper. handleMessage
 * then passes the event to the subclass's onOpDone, unless the socket was closed in the meantime.
 * Construction needs a Looper on the current thread, and close, setTimeout and getDev must be
 * called from that same thread.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtils;

import java.io.IOException;

/***
 * 基于nio机制的异步socket实现(提供回调)的基类。
 *
 * <p/>NioDev 的操作结果被包装成 IoEvent, 通过 handler 投递到创建socket的线程,
 * 再由 onOpDone() 交给子类处理。
 */
abstract class AsyncSocket
{
  private static final int MSG_EVENT = 1;

  /**
   * checkThread compares the calling thread against this checker, which is created when the socket
   * is constructed.
   */
  private ThreadUtils.ThreadChecker threadGuard = ThreadUtils.createChecker();

  /**
   * Built during field initialization, so it binds to the Looper of the constructing thread, and
   * every device completion is delivered there.
   */
  private MsgHandler handler = new MsgHandler(this);
  private NioDef.NioOpCallback devListener = new NioDef.NioOpCallback()
  {
    @Override
    public void onOpDone(int op, NioDef.NioOpResult res)
    {
      IoEvent ev = new IoEvent();

      ev.what = op;
      ev.result = res;
      // devListener may run on any thread the device calls back on. Posting the event defers
      // onOpDone to the handler's thread, after the message currently being dispatched finishes.
      Message msg = handler.obtainMessage(MSG_EVENT, ev);
      handler.sendMessage(msg);
    }
  };
  private NioDev dev;

  private String logTag()
  {
    return LogEx.tag(this);
  }

  /***
   * 创建一个新的NioDev并绑定到这个socket上。
   *
   * @throws IOException
   */
  AsyncSocket()
    throws IOException
  {
    // createDev is abstract and is called from the base constructor, so it runs before the
    // subclass's own fields are initialized and must not rely on them.
    bindDev(createDev());
  }

  AsyncSocket(NioDev dev)
  {
    bindDev(dev);
  }

  private void bindDev(NioDev dev)
  {
    Preconditions.checkNotEmptyFlag(dev != null);
    // 异步socket 应该在looper线程中创建, 这包括了主线程.
    Preconditions.checkTrue("asyn socket should only be created in a looped thread",
      Looper.myLooper() != null);

    this.dev = dev;
    // The callback is attached before register, so any completion after registration already has a
    // listener.
    this.dev.setCallback(devListener);
    this.dev.register();
  }

  final public void close()
  {
    checkThread("socket close");

    if (dev != null) {
      dev.requestClose();
      dev = null;
    }

    // Removing queued events stops completions that were already posted from reaching onOpDone
    // after close. Events posted later are dropped by the null check on dev in handleMessage.
    handler.removeMessages(MSG_EVENT);
  }

  public final void setTimeout(int ms)
  {
    checkThread("set timeout");
    dev.setTimeout(ms);
  }

  final NioDev getDev()
  {
    checkThread("get nio dev");
    Preconditions.checkNotEmptyFlag(dev != null);
    return dev;
  }

  final public void checkThread(String op)
  {
    if (!threadGuard.isOwnerThread()) {
      Preconditions.checkTrue(
        op+" can only be called in the same thread as the socket created",
        false);
    }
  }

  private static class MsgHandler extends Handler
  {
    private AsyncSocket owner;

    public MsgHandler(AsyncSocket socket)
    {
      owner = socket;
    }

    @Override
    public void handleMessage(Message msg)
    {
      Preconditions.checkNotEmptyFlag(MSG_EVENT == msg.what);

      super.handleMessage(msg);

      // A completion that arrives after close is only logged, and the subclass never sees it.
      if (owner.dev == null) {
        LogEx.warn(owner.logTag(), "the socket has been closed");
      } else {
        IoEvent ev = (IoEvent) msg.obj;
        owner.onOpDone(ev.what, ev.result);
      }
    }
  }

  private class IoEvent
  {
    public int what;
    public NioDef.NioOpResult result;
  }

  abstract void onOpDone(int op, NioDef.NioOpResult res);

  abstract NioDev createDev()
    throws IOException;
}
