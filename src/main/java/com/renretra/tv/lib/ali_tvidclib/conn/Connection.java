package com.renretra.tv.lib.ali_tvidclib.conn;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.nio.ByteBuffer;

/*
 * 连接管理
 * 连接建术后,通过IdcConnection来通信
 */
public abstract class Connection {
	public interface Listener {
		public void onConnected(Connection conn, boolean result);

		public void onSent(Connection conn, boolean result, ByteBuffer buf);

		public void onRecv(Connection conn, boolean result, ByteBuffer buf);

		public void onClosed(Connection conn);
	};

	private String tag() {
		return LogEx.tag(this);
	}

	Listener listener;

	/* for subclass, called by close() automatically */
	abstract void reset();

	/* for subclass, set timeout for connction */
	public abstract void setTimeout(int seconds);

	/* send data to peer */
	public abstract void send(ByteBuffer buf);

	/* receive data from peer */
	public abstract void recv(ByteBuffer buf, boolean overwrite);

	/* return true if this connection is accepted by local, else is returned by
	 * local */
	public abstract boolean isAccepted();

	/* request connect, ConnectListener will be notified on connect result */
	public abstract void startConnect();

	public final void close() {
		if (this.listener != null) {
			Listener l = this.listener;

			this.listener = null;
			l.onClosed(this);
			this.reset();
		}
	}

	/*
	 * notify the peer info, now string type, whatever it is
	 */
	public abstract String getPeer();

	/* let connection manager know which listener do connection need to notify */
	final void attachListener(Listener listener) {
		Preconditions.checkNotEmptyFlag(listener != null);
		Preconditions.checkTrue("duplicated called", this.listener == null);
		this.listener = listener;
	}
}
