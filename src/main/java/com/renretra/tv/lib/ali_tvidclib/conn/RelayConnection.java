/*
 * Implements Connection over a caller-supplied Transport. Outgoing bytes are written to the
 * transport in chunks, and incoming bytes are pushed in through appendRecvData and buffered until
 * a read is pending. send and recv only record the request and post a message to an Android
 * Handler, so completion is never reported from inside send or recv themselves. At most one send,
 * one recv and one connect may be outstanding. Each arms a timeout message when created, and its
 * finish method cancels that message and calls the listener. A connect completes only through
 * finishConnect or its timeout.
 */
package com.renretra.tv.lib.ali_tvidclib.conn;

import android.os.Handler;
import android.os.Message;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/*
 * 通过Transport收发数据的连接
 */
public class RelayConnection extends Connection {
	public interface Transport {
		/*
		 * 返回值: -2: 忙; 0: 完成; 其他: 出错
		 */
		public int write(byte[] data, int offset, int len);

		public void onAttached(RelayConnection conn);

		public void onClose();
	};

	/* ---------------------------
	 * 以下部分时有关Trans层的接口
	 */
	private Transport transport;

	private boolean accepted;
	private String peer;

	private SendOp sendOp;
	private RecvOp recvOp;
	private ConnectOp connectOp;
	/**
	 * Bytes from the transport that no read has taken yet; when non-null it sits at position 0
	 * with its whole capacity remaining.
	 */
	private ByteBuffer pendingBuf; // used for recv

	private static final int MSG_SEND = 1;
	private static final int MSG_RECV = 2;
	private static final int MSG_CONNECT_TIMEOUT = 10;
	private static final int MSG_SEND_TIMEOUT = 20;
	private static final int MSG_RECV_TIMEOUT = 30;
	private int timeoutMs; // >0 for timeoutMs; == 0 for forever
	/**
	 * The no-argument Handler constructor binds to the creating thread's Looper, so this object
	 * must be created on a thread with a Looper, and all messages run there.
	 */
	private Handler mHandler = new EventHandler(this);

	private static class EventHandler extends Handler {
		private RelayConnection owner;

		public EventHandler(RelayConnection owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Flush messages do the pending work, and each timeout finishes the pending operation
			// with failure.
			if (MSG_SEND == msg.what) {
				this.owner.flushSend();
			} else if (MSG_RECV == msg.what) {
				this.owner.flushRecv();
			} else if (MSG_CONNECT_TIMEOUT == msg.what) {
				LogEx.e(owner.tag2(), "relay connect timeout");
				this.owner.finishConnect(false);
			} else if (MSG_SEND_TIMEOUT == msg.what) {
				LogEx.e(owner.tag2(), "relay send timeout");
				this.owner.finishSend(false);
			} else if (MSG_RECV_TIMEOUT == msg.what) {
				LogEx.e(owner.tag2(), "relay recv timeout");
				this.owner.finishRecv(false);
			}
		}
	}

	private String tag2() {
		return LogEx.tag(this);
	}

	/* -----------------------
	 * implement Connection
	 */
	public RelayConnection(Transport transport, String peer, boolean accepted) {
		Preconditions.checkNotEmptyFlag(transport != null);
		Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(peer));
		LogEx.i(tag2(), "peer: " + peer + ", is accepted: " + accepted);
		this.transport = transport;
		this.peer = peer;
		this.accepted = accepted;
	}

	@Override
	void reset() {
		LogEx.i(tag2(), "hit");
		this.peer = null;
		this.accepted = false;
		this.timeoutMs = 0;

		// Ops are cleared before their timers are cancelled, so a pending send or recv is dropped
		// without a completion call.
		if (this.sendOp != null) {
			SendOp op = this.sendOp;
			this.sendOp = null;
			op.cancelTimer();
		}
		if (this.recvOp != null) {
			RecvOp op = this.recvOp;
			this.recvOp = null;
			op.cancelTimer();
		}

		// Removing every message kind means no queued flush or timeout runs after close.
		this.mHandler.removeMessages(MSG_SEND);
		this.mHandler.removeMessages(MSG_RECV);
		this.mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
		this.mHandler.removeMessages(MSG_SEND_TIMEOUT);
		this.mHandler.removeMessages(MSG_RECV_TIMEOUT);
		// The field is cleared first, so transport.onClose runs at most once.
		if (this.transport != null) {
			Transport tr = this.transport;

			this.transport = null;
			tr.onClose();
		}
	}

	@Override
	public boolean isAccepted() {
		return accepted;
	}

	@Override
	public void setTimeout(int seconds) {
		LogEx.i(tag2(), "timeout: " + seconds);
		Preconditions.checkNotEmptyFlag(seconds > 0);
		// Seconds become milliseconds, so 40 becomes 40000; only operations created afterwards use
		// it, since each op arms its timer in its constructor.
		this.timeoutMs = seconds * 1000;
	}

	/*
	 * request connect, ConnectListener will be notified on connect result
	 */
	@Override
	public void startConnect() {
		// The connect timer starts before the transport is attached, and the result must come
		// through finishConnect or the timeout.
		Preconditions.checkTrue("overlapped op", this.connectOp == null);

		this.connectOp = new ConnectOp();
		this.transport.onAttached(this);
	}

	/*
	 * send data to peer
	 */
	@Override
	public void send(ByteBuffer buf) {
		Preconditions.checkTrue("invalid buf",
				buf != null && buf.remaining() > 0);
		Preconditions.checkTrue("overlapped op", this.sendOp == null);

		this.sendOp = new SendOp();
		this.sendOp.buffer = buf;

		// The actual writing happens later in flushSend on the handler's thread.
		this.mHandler.sendEmptyMessage(MSG_SEND);
	}

	/*
	 * receive data from peer
	 */
	@Override
	public void recv(ByteBuffer buf, boolean overwrite) {
		Preconditions.checkTrue("invalid buf",
				buf != null && buf.remaining() > 0);
		Preconditions.checkTrue("overlapped op", this.recvOp == null);

		this.recvOp = new RecvOp();
		this.recvOp.buffer = buf;
		// The overwrite flag is stored in filled: when true the read waits until the buffer is
		// full, and when false it completes as soon as any bytes are copied.
		this.recvOp.filled = overwrite;

		this.mHandler.sendEmptyMessage(MSG_RECV);
	}

	/*
	 * notify the peer info, now string type, whatever it is
	 */
	@Override
	public String getPeer() {
		Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(peer));
		return this.peer;
	}

	/* -----------------------------------
	 * self
	 */
	public void tag() {
		// Resumes a send that stopped on a busy transport; with no stalled send it does nothing.
		if (this.sendOp != null && this.sendOp.busy) {
			this.sendOp.busy = true;
			this.flushSend();
		}
	}

	/*
	 * 传输层有数据过来
	 */
	public void appendRecvData(byte[] data) {
		Preconditions.checkNotEmptyFlag(data != null && data.length > 0);
		// New data goes after the pending bytes, so 10 pending plus 6 new gives a 16-byte buffer
		// at position 0; copying pendingBuf.array() in full depends on the position-0,
		// full-capacity rule.
		if (this.pendingBuf == null) {
			this.pendingBuf = ByteBuffer.wrap(data);
		} else {
			ByteBuffer newBuf = ByteBuffer.allocate(this.pendingBuf.capacity()
					+ data.length);
			newBuf.put(this.pendingBuf.array());
			newBuf.put(data);
			((Buffer) newBuf).rewind();
			this.pendingBuf = newBuf;
		}

		Preconditions.checkNotEmptyFlag(this.pendingBuf.remaining() == this.pendingBuf
				.capacity());
		// Tries to satisfy a pending read at once, on the caller's thread.
		this.flushRecv();
	}

	private void flushSend() {
		Preconditions.checkNotEmptyFlag(this.sendOp != null);
		int ret = 0;
		boolean success = true;

		// Writes in chunks of at most 4096 bytes from the current position, so a 10000-byte buffer
		// goes out as 4096, 4096 and 1808, with the position advancing after each accepted chunk.
		while (this.sendOp.buffer.remaining() > 0) {
			final int MAX_SIZE = 4096;
			int curLen = Math.min(this.sendOp.buffer.remaining(), MAX_SIZE);

			ret = this.transport.write(this.sendOp.buffer.array(),
					this.sendOp.buffer.position(), curLen);
			if (ret == 0) {
				((Buffer) this.sendOp.buffer).position(this.sendOp.buffer.position()
						+ curLen);
			} else if (-2 == ret) {
				// On busy the op stays pending with its position kept and its timer running; tag()
				// resumes it, or the send timeout fails it.
				LogEx.i(
						tag2(),
						"busy now, total len: " + this.sendOp.buffer.capacity()
								+ ", cur pos: " + this.sendOp.buffer.position());
				this.sendOp.busy = true;
				success = false;
				break;
			} else {
				LogEx.e(tag2(),
						"send failed, total len: "
								+ this.sendOp.buffer.capacity()
								+ ", cur pos: " + this.sendOp.buffer.position());
				success = false;
				break;
			}
		}

		// Any result other than busy finishes the op, with success only if every byte was
		// accepted.
		if (ret != -2) {
			this.finishSend(success);
		}
	}

	private void finishSend(boolean result) {
		Preconditions.checkNotEmptyFlag(this.sendOp != null);
		SendOp op = this.sendOp;
		ByteBuffer buf = op.buffer;

		// The op is cleared before the listener runs, so the listener can start the next send from
		// inside onSent.
		this.sendOp = null;
		op.cancelTimer();
		this.listener.onSent(this, result, buf);
	}

	private void flushRecv() {
		boolean success = false;

		/* only when a recv is pending and data is waiting */
		if ((this.recvOp != null) && (this.pendingBuf != null)) {
			Preconditions.checkNotEmptyFlag(this.pendingBuf.position() == 0);

			// If everything pending fits, it is all copied and pendingBuf is emptied; otherwise
			// only as many bytes as the read has room for are copied, and the rest move to a new
			// buffer at position 0. For example, 40 pending bytes with 16 bytes of room copy 16
			// and leave a 24-byte pendingBuf.
			if (this.recvOp.buffer.remaining() >= this.pendingBuf.remaining()) {
				this.recvOp.buffer.put(this.pendingBuf);
				this.pendingBuf = null;
			} else {
				((Buffer) this.pendingBuf).position(this.recvOp.buffer.remaining());
				/* this is the correct method */
				this.recvOp.buffer.put(this.pendingBuf.array(), 0,
						this.pendingBuf.position());

				ByteBuffer newBuf = ByteBuffer
						.allocate(this.pendingBuf.remaining());
				newBuf.put(this.pendingBuf);
				((Buffer) newBuf).rewind();
				this.pendingBuf = newBuf;
			}

			// A read waiting for a full buffer completes only when it has no room left, while any
			// other read completes on the first copy; an incomplete read stays pending for the
			// next appendRecvData.
			if (this.recvOp.buffer.remaining() == 0) {
				success = true;
			} else if (!recvOp.filled) {
				success = true;
			}

			if (success) {
				this.finishRecv(true);
			}
		}
	}

	private void finishRecv(boolean result) {
		Preconditions.checkNotEmptyFlag(this.recvOp != null);
		RecvOp op = this.recvOp;
		ByteBuffer buf = op.buffer;

		// Cleared before the callback, so IdcConnection can request its next read inside onRecv.
		this.recvOp = null;
		op.cancelTimer();
		this.listener.onRecv(this, result, buf);
	}

	/**
	 * Public so the connect can be completed from outside; it requires a connect started by
	 * startConnect.
	 */
	public void finishConnect(boolean result) {
		Preconditions.checkNotEmptyFlag(this.connectOp != null);
		ConnectOp op = this.connectOp;

		this.connectOp = null;
		op.cancelTimer();
		this.listener.onConnected(this, result);
	}

	/**
	 * Arms its timeout on creation when a timeout is set; cancelTimer removes it by message kind,
	 * which works because at most one recv is outstanding.
	 */
	private class RecvOp {
		public ByteBuffer buffer;
		public boolean filled;

		public RecvOp() {
			if (RelayConnection.this.timeoutMs > 0) {
				RelayConnection.this.mHandler.sendEmptyMessageDelayed(
						MSG_RECV_TIMEOUT, RelayConnection.this.timeoutMs);
			}
		}

		public void cancelTimer() {
			RelayConnection.this.mHandler.removeMessages(MSG_RECV_TIMEOUT);
		}
	}

	/**
	 * Same timer scheme as RecvOp; busy marks a send stalled on the transport.
	 */
	private class SendOp {
		public ByteBuffer buffer;
		public boolean busy;

		public SendOp() {
			if (RelayConnection.this.timeoutMs > 0) {
				RelayConnection.this.mHandler.sendEmptyMessageDelayed(
						MSG_SEND_TIMEOUT, RelayConnection.this.timeoutMs);
			}
		}

		public void cancelTimer() {
			RelayConnection.this.mHandler.removeMessages(MSG_SEND_TIMEOUT);
		}
	}

	/**
	 * Same timer scheme for the single outstanding connect.
	 */
	private class ConnectOp {
		public ConnectOp() {
			if (RelayConnection.this.timeoutMs > 0) {
				RelayConnection.this.mHandler.sendEmptyMessageDelayed(
						MSG_CONNECT_TIMEOUT, RelayConnection.this.timeoutMs);
			}
		}

		public void cancelTimer() {
			RelayConnection.this.mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
		}
	}
}
