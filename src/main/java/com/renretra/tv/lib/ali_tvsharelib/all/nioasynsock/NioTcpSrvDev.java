/*
 * Accepts TCP connections on a ServerSocketChannel, one per request, and returns each one as an
 * already connected NioTcpDev. bind2 moves status3 from idle to ready. startAccept then moves it
 * to accepting and queues op 16, which performOp sends to completeAccept. On success the new
 * device goes into the result's attachment and the state returns to ready for the next
 * startAccept. A cancel or any failure sets the state to error, after which neither bind2 nor
 * startAccept passes its state check.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.SelectableChannel;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/***
 * 基于nio的tcp server的实现(异步方式的操作行为，提供回调)。
 */
class NioTcpSrvDev extends NioDev
{
  private enum TcpSrvStat
  {
    idle,
    ready,
    accepting,
    error;
  }

  // status
  private TcpSrvStat status3 = TcpSrvStat.idle;

  private String logTag()
  {
    return LogEx.tag(this);
  }

  /***
   * new 一个tcp server对象之后，需要bind并开始accept客户端连接。
   * accept到的连接以NioTcpDev对象的形式通过回调给出。
   */
  public NioTcpSrvDev()
    throws IOException
  {
      // 默认无socket timeout
      setTimeout(0);

  }

  /***
   * @param sktaddr 要bind的地址信息
   * @throws IOException
   */
  public void bind2(SocketAddress sktaddr)
    throws IOException
  {
    Preconditions.checkNotEmptyFlag(null != sktaddr);
    Preconditions.checkNotEmptyFlag(TcpSrvStat.idle == status3);

    // The state changes only after bind returns, so a bind that throws leaves the device idle and
    // bind2 can be called again.
    channel().socket().bind(sktaddr);
    status3 = TcpSrvStat.ready;
  }

  /***
   * 开始accept一个客户端连接，结果通过回调给出。
   */
  public void startAccept()
  {
    Preconditions.checkNotEmptyFlag(TcpSrvStat.ready == status3);

    status3 = TcpSrvStat.accepting;
    // Each call accepts one connection. After every result, the caller must call startAccept again
    // to keep accepting.
    requestOp(16);
  }

  @Override
  public SelectableChannel openChannel()
    throws IOException
  {
    return ServerSocketChannel.open();
  }

  @Override
  public void onOpStarted(int op)
  {
  }

  @Override
  public void performOp(int op, boolean cancelled, NioDef.NioOpResult result)
  {
    if (16 == op) {
      completeAccept(cancelled, result);
    } else {
      Preconditions.checkNotEmptyFlag(false);
    }
  }

  private void completeAccept(boolean cancelled, NioDef.NioOpResult result)
  {
    Preconditions.checkNotEmptyFlag(TcpSrvStat.accepting == status3);

    NioTcpDev dev = null;
    boolean success = false;

    do {
      if (cancelled) {
        break;
      }

      SocketChannel ch = null;
      try {
        ch = channel().accept();
      } catch (IOException e) {
        LogEx.error(logTag(), "perform nio tcp server socket accept failed: "+e.toString());
        break;
      }

      try {
        // This constructor marks the wrapped channel as connected, so the caller can use it
        // straight away.
        dev = new NioTcpDev(ch);
      } catch (IOException e) {
        LogEx.error(logTag(), "create tcp dev failed: "+e.toString());
        if (null != ch) {
          try {
            // No device owns the accepted channel yet, so it is closed here and not left open.
            ch.close();
          } catch (IOException e2) {
            LogEx.error(logTag(), "close accepted channel failed: "+e2.toString());
          }
        }
        break;
      }

      success = true;
    } while (false);

    if (success) {
      result.setResult(true);
      result.attachment = dev;
      status3 = TcpSrvStat.ready;
    } else {
      result.setResult(false);
      result.attachment = null;
      status3 = TcpSrvStat.error;
    }
  }

  private ServerSocketChannel channel()
  {
    return (ServerSocketChannel) getChannel();
  }
}
