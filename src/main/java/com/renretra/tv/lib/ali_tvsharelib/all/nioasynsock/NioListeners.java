package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/***
 * 异步socket的回调接口列表。
 */
public class NioListeners
{
  /***
   * TCP socket的回调接口。
   */
  public interface TcpListener {
    /**
     * data in onSend and onRecv is the buffer given to send or recv. After recv with readfull
     * false it may be only partly filled. A false result is final: later send or recv requests are
     * only logged and get no callback.
     */
    void onConnect(TcpSocket endpoint, boolean result);

    /***
     * @param endpoint the socket this calling based the operation.
     * @param result the operation succ or not.
     * @param data data buffer those operated.
     */
    void onSend(TcpSocket endpoint, boolean result, ByteBuffer data);

    /***
     * @param endpoint the socket this calling based the operation.
     * @param result the operation succ or not.
     * @param data data buffer those operated.
     */
    void onRecv(TcpSocket endpoint, boolean result, ByteBuffer data);
  }

  /***
   * TCP server的回调接口。
   * accept到的新连接以TcpSocket的形式给出，可以直接通过它进行数据的收发操作。
   */
  public interface SrvListener
  {
    /**
     * dev starts without a listener. Call setListener on it before any operation whose result
     * would be delivered.
     */
    void onAccept(TcpServerEndpoint endpoint, TcpSocket dev);
  }

  /***
   * UDP socket的回调接口
   */
  public interface UdpListener {
    /***
     * @param endpoint the socket this calling based the operation.
     * @param result the operation succ or not.
     * @param data data buffer those operated.
     * @param address the send-address.
     */
    void onSend(UdpSocketEndpoint endpoint, boolean result,
      ByteBuffer data, SocketAddress address);

    /***
     * @param endpoint the socket this calling based the operation.
     * @param result the operation succ or not.
     * @param data data buffer those operated.
     * @param address the src-address.
     */
    void onRecv(UdpSocketEndpoint endpoint, boolean result,
      ByteBuffer data, SocketAddress address);
  }
}
