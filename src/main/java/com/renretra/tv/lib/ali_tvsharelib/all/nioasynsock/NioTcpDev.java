/*
 * Drives one non-blocking SocketChannel through connect, send and receive, with at most one
 * pending operation of each kind. The public calls check the state, store a pending op object and
 * call requestOp with a code. performOp dispatches on that code: 8 to completeConnect, 4 to
 * completeSend and 1 to completeRecv. Those methods write the outcome into the NioOpResult, clear
 * the pending op once it is complete, and update status2 and ioError. A connect takes status2 from
 * idle to connecting and then to connected or connecterr. send and recv require connected and
 * queue nothing once ioError is set.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SocketChannel;

/***
 * 非阻塞方式的tcp 连接。
 * 发送要等到buffer中剩余的数据全部发送完才完成；
 * 接收是否要等到buffer填满由 recv 的参数决定。
 */
class NioTcpDev extends NioDev
{
  private enum TcpStat
  {
    idle,
    connecting,
    connected,
    connecterr;
  }

  /**
   * Only connect2 leaves idle, and completeConnect never returns to idle, so a device whose
   * connect has finished cannot connect again.
   */
  private TcpStat status2 = TcpStat.idle;
  /**
   * Set when a send or a receive finishes unsuccessfully. Both directions share it, so a failed
   * recv also stops later sends.
   */
  private boolean ioError;
  private ConnectOp connectOp;
  private SendOp sendOp;
  private RecvOp recvOp;

  private String tag()
  {
    return LogEx.tag(this);
  }

  /***
   * 创建一个未连接的tcp对象
   */
  public NioTcpDev()
    throws IOException
  {
    setup();
  }

  /***
   * 用一个已经连接的channel创建tcp对象
   */
  public NioTcpDev(SocketChannel acceptedChan)
    throws IOException
  {
    super(acceptedChan);
    setup();

    // accept得到的channel已经处于连接状态
    status2 = TcpStat.connected;
  }

  private void setup()
  {
    setTimeout(40);
  }


  /***
   * 开始连接，连接结果通过回调函数给出。
   */
  public void connect2(SocketAddress addr)
  {
    Preconditions.checkTrue("no connect address", addr != null);
    Preconditions.checkTrue("invalid socket status", TcpStat.idle == status2);

    if (NioControl.isDebug()) {
      LogEx.debug(tag(), "connect to " + addr);
    }

    status2 = TcpStat.connecting;

    // connectOp must be set before requestOp, because onOpStarted and completeConnect both read
    // connectOp.address.
    Preconditions.checkTrue("overlapped connect op", connectOp == null);
    connectOp = new ConnectOp();
    connectOp.address = addr;

    requestOp(8);
  }

  /***
   * 开始发送，完成后通过回调函数给出结果。
   */
  public void send(ByteBuffer data)
  {
    Preconditions.checkTrue("empty buffer", data != null);
    Preconditions.checkTrue(  "buffer has no remaining space", data.remaining() > 0);
    Preconditions.checkTrue("invalid socket status", TcpStat.connected == status2);
    Preconditions.checkTrue("overlapped send op", sendOp == null);

    // With ioError set, the request is only logged: no op is queued, so no send completion
    // follows.
    if (ioError) {
      LogEx.error(tag(), "TCP IO error");
    } else {
      sendOp = new SendOp();
      sendOp.buffer = data;
      requestOp(4);
    }
  }

  /***
   * 开始接收，完成后通过回调函数给出结果。
   */
  public void recv(ByteBuffer buff, boolean recvfull)
  {
    Preconditions.checkTrue("empty buffer", buff != null);
    Preconditions.checkTrue("buffer has no remaining space", buff.remaining() > 0);
    Preconditions.checkTrue("invalid socket status", TcpStat.connected == status2);
    Preconditions.checkTrue( "overlapped recv op", recvOp == null);

    if (ioError) {
      LogEx.error(tag(), "TCP IO error");
    } else {
      recvOp = new RecvOp();
      recvOp.buffer = buff;
      // When readFully is true, partial reads keep the op pending until the buffer's remaining
      // space is full.
      recvOp.readFully = recvfull;
      requestOp(1);
    }
  }

  @Override
  public SelectableChannel openChannel()
    throws IOException
  {
    return SocketChannel.open();
  }

  @Override
  public void onOpStarted(int op)
  {
    // The non-blocking connect is issued here. Its return value is only logged and its exceptions
    // are caught, so the outcome is decided later in completeConnect.
    if (8 == op)
    {
      Preconditions.checkNotEmptyFlag(TcpStat.connecting == status2);

      boolean ret = false;
      final long startTime = System.currentTimeMillis();
      try {
        // 非阻塞连接，连接结果在 completeConnect 中确认
        ret = channel().connect(connectOp.address);

        if (NioControl.isDebug()) {
          LogEx.debug(tag(), "connect return " + ret + ", time cost: "
            + (System.currentTimeMillis() - startTime) + "ms");
        }
      } catch (IOException e) {
        LogEx.error(tag(), "connect exception: " + e.toString());
      } catch (AssertionError e) {
        LogEx.error(tag(), "AssertionError: "+e.toString()+", addr: "+connectOp.address);
      }
    }
  }

  @Override
  public void performOp(int op, boolean cancelled, NioDef.NioOpResult result)
  {
    if (8 == op) {
      completeConnect(cancelled, result);
    } else if (4 == op) {
      completeSend(cancelled, result);
    } else if (1 == op) {
      completeRecv(cancelled, result);
    } else {
      Preconditions.checkNotEmptyFlag(false);
    }
  }

  private void completeConnect(boolean cancelled, NioDef.NioOpResult result)
  {
    Preconditions.checkNotEmptyFlag(TcpStat.connecting == status2);
    Preconditions.checkNotEmptyFlag(connectOp != null);

    boolean ret = false;
    // do/while(false) lets each failing check break out to the shared code below, which writes the
    // result.
    do {
      if (cancelled) {
        break;
      }

      // A cancelled op counts as failure without calling finishConnect. A channel with no pending
      // connection skips finishConnect and succeeds only if it is already connected.
      if (!channel().isConnectionPending()) {
        ret = channel().isConnected();
        if (!ret) {
          LogEx.warn(tag(), "connection not pending");
        }

        break;
      }

      try {
        // A false return, which finishConnect gives while the connect is still in progress, is
        // treated here as failure and is not left unfinished.
        ret = channel().finishConnect();
      }catch (IOException e) {
        ret = false;

        if (NioControl.isDebug()) {
          LogEx.warn(tag(), "finishConnect IOException: "+e.toString());
        }
      } catch (NullPointerException e) {
        ret = false;

        if (NioControl.isDebug()) {
          LogEx.warn(tag(), "finishConnect NullPointerException: "+e.toString());
        }
      }

      if (!ret) {
        if (NioControl.isDebug()) {
          LogEx.warn(tag(), "finishConnect failed");
        }

        break;
      }

      ret = channel().isConnected();

      if (!ret) {
        if (NioControl.isDebug()) {
          LogEx.warn(tag(), "isConnected failed");
        }

        break;
      }

    } while (false);

    if(NioControl.isDebug()) {
      LogEx.info(tag(), "perform nio tcp connect "+connectOp.address+" return: "+ret);
    }

    result.setResult(ret);
    connectOp =  null;
    // connectOp is cleared and the state becomes final on both outcomes, so a later connect2 fails
    // its idle check.
    status2 = ret ? TcpStat.connected : TcpStat.connecterr;
  }

  // 只发送了部分数据时，本次操作未完成，继续等待发送。
  private void completeSend(boolean cancelled, NioDef.NioOpResult result)
  {
    Preconditions.checkNotEmptyFlag(TcpStat.connected == status2);
    Preconditions.checkNotEmptyFlag(!ioError);
    Preconditions.checkNotEmptyFlag(sendOp != null);

    // The remaining byte count is taken before the write, because write advances the buffer
    // position.
    int bufflen = sendOp.buffer.remaining();
    Preconditions.checkNotEmptyFlag(bufflen > 0);

    int resultlen = -1;
    if (!cancelled) {
      try {
        resultlen = channel().write(sendOp.buffer);
      } catch (IOException e) {
        LogEx.error(tag(), "perform nio tcp socket send failed: " + e.toString());
      }
    }

    boolean success = true;
    boolean completed = false;

    // Example: with 100 bytes remaining, a write of 100 completes with success. A write of 30
    // leaves the op pending with 70 remaining. A write of 0, or the -1 kept after a cancel or an
    // IOException, completes with failure.
    if (resultlen == bufflen) {
      completed = success = true;
    } else if (resultlen > 0 && resultlen < bufflen) {
      completed = false;
      success = true;
    } else {
      success = false;
      completed = true;
    }

    if (completed) {
      result.setResult(success);
      result.attachment = sendOp.buffer;
      sendOp =  null;
    } else {
      // sendOp stays set, so the next performOp resumes from the buffer's advanced position and
      // compares against the smaller remaining count.
      result.setUnfinished();
    }

    ioError = !success;
  }

  private void completeRecv(boolean cancelled, NioDef.NioOpResult result)
  {
    Preconditions.checkNotEmptyFlag(TcpStat.connected == status2);
    Preconditions.checkNotEmptyFlag(!ioError);
    Preconditions.checkNotEmptyFlag(recvOp != null);

    int bufflen = recvOp.buffer.remaining();
    Preconditions.checkNotEmptyFlag(bufflen > 0);

    // -2 keeps a cancel or an IOException apart from -1, end of stream, which is the only case
    // logged as a graceful close by the peer.
    int resultlen = -2;
    if (!cancelled) {
      try {
        resultlen = channel().read(recvOp.buffer);
      } catch (IOException e) {
        LogEx.error(tag(), "perform nio tcp socket recv failed: " + e.toString());
      }
    }

    boolean success = true;
    boolean completed = false;

    // Example: with 100 bytes remaining, a read of 40 completes at once if readFully is false. If
    // it is true, the op stays pending and the next read must return the remaining 60. A read of
    // 0, -1 or -2 completes with failure.
    if (resultlen == bufflen) {
      completed = success = true;
    } else if (resultlen > 0 && resultlen < bufflen) {
      completed = !recvOp.readFully;
      success = true;
    } else {
      if (-1 == resultlen) {
        LogEx.info(tag(), "peer close this connection gracefully");
      }

      success = false;
      completed = true;
    }

    if (completed) {
      result.setResult(success);
      result.attachment = recvOp.buffer;
      recvOp =  null;
    } else {
      result.setUnfinished();
    }

    ioError = !success;
  }

  private SocketChannel channel()
  {
    return (SocketChannel) getChannel();
  }

  private class ConnectOp
  {
    SocketAddress address;
  }

  private class SendOp
  {
    ByteBuffer buffer;
  }

  private class RecvOp
  {
    ByteBuffer buffer;
    boolean readFully;
  }
}
