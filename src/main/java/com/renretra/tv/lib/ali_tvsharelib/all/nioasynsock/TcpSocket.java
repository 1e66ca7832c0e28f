package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/***
 * 提供异步方式访问的tcp socket.
 * <p/>Application should specify a listener when one object of this class is
 * constructed.
 * <p/>1)所有的回调函数都是在looper中调用的
 * <p/>2)回调总是晚于请求的时刻到达（至少在当前线程的handler当前派发消息结束之后）
 */
public class TcpSocket extends AsyncSocket
{
  private NioListeners.TcpListener listener;
  /**
   * True only for sockets wrapping an accepted NioTcpDev. These start without a listener and take
   * one through setListener.
   */
  private boolean accepted;

  private String logTag()
  {
      return  LogEx.tag(this);
  }

  /***
   * 创建一个作为客户端使用的socket
   * @param listener 套接字的回调接口
   */
  public TcpSocket(NioListeners.TcpListener listener)
    throws IOException
  {
    Preconditions.checkTrue("no tcp socket listener", listener != null);
    this.listener = listener;

    // The base constructor has already created and registered the NioTcpDev, so getTcpDev works
    // here.
    getTcpDev().setName(this.listener.toString());
  }

  TcpSocket(NioTcpDev nioTcpDev) {
    super(nioTcpDev);
    accepted = true;
  }

  /***
   * 为accept得到的socket设置回调接口，只能调用一次。
   *
   * @param listener
   */
  public void setListener(NioListeners.TcpListener listener)
  {
    Preconditions.checkTrue("no accepted tcp socket listener", listener != null);
    Preconditions.checkTrue("not an accepted socket", accepted);
    Preconditions.checkTrue("duplicated call", this.listener == null);

    this.listener = listener;

    getTcpDev().setName(this.listener.toString());
  }


  /***
   * 发起连接到服务器端的动作完成时候， 回调onConnect(result)会调用，
   * 如果result 为true，则表示连接成功，否则为连接失败。
   */
  public void connect(SocketAddress address) {
    checkThread("tcp connect");
    getTcpDev().connect2(address);
  }

  /***
   * 发送数据的动作完成时候， 回调onSend(data, result)会调用，
   * data表示发送字节的缓存，result表示发送的结果，如果result 为true，则表示发送成功，否则为发送失败。
   *
   * @param data the data buffer that want to send
   */
  public void send(ByteBuffer data) {
    checkThread("tcp send");
    getTcpDev().send(data);
  }

  /***
   * 接收数据的动作完成时候， 回调onRecv(data, result)会调用，
   * data表示接收到的字节缓存，result表示接收的结果，如果result 为true，则表示接收成功，否则为接收失败。
   *
   * @param data the data buffer that store the recv-data
   * @param readfull 如果这个参数设置为false，接收到任意长度的数据都会回调；
   * 否则要等接收的数据填满data buffer的剩余空间才回调完成。
   */
  public void recv(ByteBuffer data, boolean readfull) {
    checkThread("tcp recv");
    getTcpDev().recv(data, readfull);
  }

  public final Socket getSocket()
  {
    // The channel is non-blocking, so blocking stream reads and writes on this Socket cannot be
    // used.
    return ((SocketChannel) getTcpDev().getChannel()).socket();
  }

  @Override
  NioDev createDev()
    throws IOException
  {
    return new NioTcpDev();
  }

  NioTcpDev getTcpDev()
  {
    return (NioTcpDev) getDev();
  }

  /**
   * Runs on the owner thread's looper. The op codes are the ones NioTcpDev requests: 8 connect, 4
   * send, 1 recv. The attachment is the buffer passed to send or recv.
   */
  @Override
  void onOpDone(int op, NioDef.NioOpResult res)
  {
    if (8 == op) {
      listener.onConnect(this, res.isSucc());
    } else if (4 == op) {
      listener.onSend(this, res.isSucc(), (ByteBuffer) res.attachment);
    } else if (1 == op) {
      listener.onRecv(this, res.isSucc(), (ByteBuffer) res.attachment);
    } else {
      Preconditions.checkNotEmptyFlag(false);
    }
  }
}
