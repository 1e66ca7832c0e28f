/*
 * Runs a non-blocking DatagramChannel with at most one pending send and one pending receive. bind3
 * moves status4 from idle to ready. send2 and recv require ready, store a pending op and call
 * requestOp with 4 or 1, which performOp sends to completeSend or completeRecv. Each completion is
 * final after a single attempt. It puts the buffer in attachment and the peer address in data. A
 * failure sets status4 to error and sets ioError, after which send2 and recv fail their state
 * check.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.io.IOException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;

/***
 * 非阻塞方式的udp 数据操作。
 */
class NioUdpDev extends NioDev
{
  private enum UdpStat
  {
    idle,
    ready,
    error;
  }

  private UdpStat status4 = UdpStat.idle;
  private boolean ioError;
  private SendOp sendOp;
  private RecvOp recvOp;

  private String tag()
  {
    return  LogEx.tag(this);
  }

  /***
   * new 一个udp socket对象
   */
  public NioUdpDev()
    throws IOException
  {
    setTimeout(40);
  }

  /***
   * 这个是udp server 端用来bind的接口
   */
  public void bind3(SocketAddress addr)
    throws SocketException
  {
    Preconditions.checkTrue("no bind address", addr != null);
    Preconditions.checkTrue("invalid socket status", UdpStat.idle == status4);

    // The state changes only after bind succeeds, so a bind that throws leaves the device idle and
    // bind3 can be called again.
    channel().socket().bind(addr);
    status4 = UdpStat.ready;
  }

  /***
   * 这个是udp client端用来发送的接口, 发送结果通过回调函数给出。
   */
  public void send2(ByteBuffer data, SocketAddress dstaddr)
  {
    Preconditions.checkTrue("empty buffer", data != null);
    Preconditions.checkTrue("buffer has no remaining space", data.remaining() > 0);
    Preconditions.checkTrue("no send address", dstaddr !=  null);
    // send2 also requires ready, so even a socket that only sends must be bound through bind3
    // first.
    Preconditions.checkTrue("invalid socket status", UdpStat.ready == status4);
    Preconditions.checkTrue("overlapped send op", sendOp == null);

    // With ioError set, the request is only logged and no send completion follows.
    if (ioError) {
      LogEx.error(tag(), "UDP IO error");
    } else {
      sendOp = new SendOp();
      sendOp.buffer = data;
      sendOp.address = dstaddr;
      requestOp(4);
    }
  }

  /***
   * 这个是udp server端用来接收数据的接口。 收取完毕之后,通过回调函数给出结果。
   */
  public void recv(ByteBuffer buff)
  {
    Preconditions.checkTrue("empty buffer", buff != null);
    Preconditions.checkTrue("buffer has no remaining space", buff.remaining() > 0);
    Preconditions.checkTrue("invalid socket status", UdpStat.ready == status4);
    Preconditions.checkTrue("overlapped recv op", recvOp == null);

    if (ioError) {
      LogEx.error(tag(), "UDP IO error");
    } else {
      recvOp = new RecvOp();
      recvOp.buffer = buff;
      requestOp(1);
    }
  }

  @Override
  public SelectableChannel openChannel()
    throws IOException
  {
    return DatagramChannel.open();
  }

  @Override
  public void onOpStarted(int op)
  {
  }

  @Override
  public void performOp(int op, boolean cancelled, NioDef.NioOpResult result)
  {
    if (4 == op) {
      completeSend(cancelled, result);
    } else if (1 == op) {
      completeRecv(cancelled, result);
    } else {
      Preconditions.checkNotEmptyFlag(false);
    }
  }

  // 数据的发送长度跟接口给出的不一样时，认为有异常，不处理。
  private void completeSend(boolean cancelled, NioDef.NioOpResult result)
  {
    Preconditions.checkNotEmptyFlag(UdpStat.ready == status4);
    Preconditions.checkNotEmptyFlag(!ioError);
    Preconditions.checkNotEmptyFlag(sendOp != null);

    // The remaining byte count is read before send, because send advances the buffer position.
    int buffLen = sendOp.buffer.remaining();
    Preconditions.checkNotEmptyFlag(buffLen > 0);

    int resultLen = -1;
    if (!cancelled) {
      try {
        // A datagram is sent whole or not at all. Example: with 512 bytes remaining, a result of
        // 512 is success. A result of 0, when the non-blocking channel has no room, or the -1 kept
        // after a cancel or an IOException, is failure, and no retry follows.
        resultLen = channel().send(sendOp.buffer, sendOp.address);
      } catch (IOException e) {
        LogEx.error(tag(), "perform nio udp socket send failed: " + e.toString());
      }
    }

    boolean success = true;

    if (resultLen == buffLen) {
      success = true;
    } else {
      success = false;
    }

    result.setResult(success);
    result.attachment = sendOp.buffer;
    // data carries the destination, so the send callback can report which address the buffer was
    // sent to.
    result.data = sendOp.address;
    sendOp =  null;
    // After a failure the device stays in error, so no further sends or receives can start on it.
    status4 = success ? UdpStat.ready : UdpStat.error;

    ioError = !success;
  }

  private void completeRecv(boolean cancelled, NioDef.NioOpResult result)
  {
    Preconditions.checkNotEmptyFlag(UdpStat.ready == status4);
    Preconditions.checkNotEmptyFlag(!ioError);
    Preconditions.checkNotEmptyFlag(recvOp != null);

    int bufflen = recvOp.buffer.remaining();
    Preconditions.checkNotEmptyFlag(bufflen > 0);

    // receive returns null when no datagram is waiting. That case, a cancel and an IOException all
    // leave address null and count as failure.
    SocketAddress address = null;
    if (!cancelled) {
      try {
        address = channel().receive(recvOp.buffer);
      } catch (IOException e) {
        LogEx.error(tag(), "perform nio udp socket receive failed: " + e.toString());
      }
    }

    boolean success = false;
    // receive truncates a datagram that is longer than the buffer's remaining space, and such a
    // receive still counts as success here.
    if (address != null) {
      success = true;
    } else {
      success = false;
    }

    result.setResult(success);
    result.attachment = recvOp.buffer;
    // data holds the sender's address for the receive callback.
    result.data =  address;
    recvOp =  null;
    status4 = success ? UdpStat.ready : UdpStat.error;

    ioError = !success;
  }

  private DatagramChannel channel()
  {
    return (DatagramChannel) getChannel();
  }

  private class SendOp
  {
    ByteBuffer buffer;
    SocketAddress address;
  }


  private class RecvOp
  {
    ByteBuffer buffer;
  }

}
