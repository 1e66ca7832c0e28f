/*
 * Turns a byte-level Connection into a packet channel run by a small state machine: IDLE moves to
 * CONNECTING on connect(), then to CONNECTED on success (or straight to CONNECTED for an accepted
 * connection), and to ERROR on failure, close or reset. Outgoing packets wait in a queue and go
 * out one at a time, each next write started from the previous write's completion callback.
 * Incoming data is read as a 16-byte header, checked against the connection key, then read as a
 * whole packet. That packet is decoded by PacketFactory and handed to the listeners, after which
 * the next header read starts. All Connection callbacks arrive through connCallback and drive this
 * loop.
 */
package com.renretra.tv.lib.ali_tvidclib.conn;

import android.support.annotation.NonNull;

import com.renretra.tv.lib.ali_tvidclib.packet.IdcBasePacket;
import com.renretra.tv.lib.ali_tvidclib.packet.PacketFactory;
import com.renretra.tv.lib.ali_tvidclib.packet.PacketHeader;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class IdcConnection {
	public enum IdcConnectionStat {
		IDLE,
		CONNECTING,
		CONNECTED,
		ERROR
	}

	public interface ConnectListener {
		public void onConnectResult(IdcConnection conn, boolean result);
	}

	public interface ConnectionListener {
		public void onPacket(IdcConnection conn, IdcBasePacket packet);

		public void onError(IdcConnection conn);
	}

	private String tag() {
		return LogEx.tag(this);
	}

	/**
	 * Most operations require CONNECTED; once ERROR is set, nothing moves the state back.
	 */
	private IdcConnectionStat state;

	private Connection connection;

	private ConnectListener connectListener;

	/**
	 * Each ordinary listener must remove itself when told of an error, and all must be gone before
	 * reset().
	 */
	private HashSet<ConnectionListener> connListeners;

	/**
	 * At most one extra listener, called after the ordinary ones; it may stay registered through
	 * an error but must be cleared before reset().
	 */
	private ConnectionListener supremeListener;

	/**
	 * -130324 marks a key not yet assigned; setKey may replace it once, and each packet is stamped
	 * with the value current when it is queued.
	 */
	private int connKey;

	/**
	 * Packets are added at the head and sent from the tail, so the tail is the packet in flight
	 * and order is first in, first out.
	 */
	private LinkedList<IdcBasePacket> sendQueue;

	private enum RecvStat {
		IDLE,
		RECV_HEADER,
		RECV_BODY
	}

	/**
	 * IDLE between packets, RECV_HEADER while the 16-byte header read is pending, RECV_BODY while
	 * the rest of the packet is pending.
	 */
	private RecvStat recvStat;
	/**
	 * Holds the last decoded header so decodeBody can read its packet ID.
	 */
	private PacketHeader packetHeader; // used to cache

	/*
	 * set listener to the Connection
	 */
	private Connection.Listener connCallback = new Connection.Listener() {

		public void onConnected(Connection conn, boolean result) {
			IdcConnection.this.onConnected(result);
		}

		public void onSent(Connection conn, boolean result, ByteBuffer buf) {
			IdcConnection.this.onSent(result, buf);
		}

		public void onRecv(Connection conn, boolean result, ByteBuffer buf) {
			// A huge length in a header makes decodeHeader allocate that many bytes; running out
			// of memory is then handled as if the connection closed.
			try {
				IdcConnection.this.onRecv(result, buf);
			} catch (OutOfMemoryError e) {
				LogEx.e(tag(), "OutOfMemoryError: " + e.toString());
				this.onClosed(conn);
			}
		}

		@Override
		public void onClosed(Connection conn) {
			// Closing while connecting reports a failed connect, and closing while connected
			// reports an error; in IDLE or ERROR nothing is reported.
			if (IdcConnectionStat.CONNECTING == IdcConnection.this.state) {
				IdcConnection.this.onConnected(false);
			} else if (IdcConnectionStat.CONNECTED == IdcConnection.this.state) {
				IdcConnection.this.notifyError();
			}
		}

	};

	/*
	 * notify: delegate connection's listener to IdcConnection
	 */
	public IdcConnection(Connection conn) {
		Preconditions.checkNotEmptyFlag(conn != null);
		this.state = IdcConnectionStat.IDLE;

		this.connListeners = new HashSet<ConnectionListener>();
		this.connKey = -130324; // key not assigned yet
		this.sendQueue = new LinkedList<IdcBasePacket>();

		this.recvStat = RecvStat.IDLE;
		this.packetHeader = new PacketHeader();

		this.connection = conn;

		this.connection.attachListener(this.connCallback);
		// An accepted connection is usable at once, so it skips connect() and gets the
		// connected-phase timeout of 40 seconds.
		if (this.connection.isAccepted()) {
			this.state = IdcConnectionStat.CONNECTED;
			this.connection.setTimeout(IdcConnection
					.typeDelay(this.connection.getClass()));
		} else {
			this.state = IdcConnectionStat.IDLE;
		}
	}

	public void reset() {
		// ERROR is set first so the onClosed callback fired by conn.close() below reports nothing.
		this.state = IdcConnectionStat.ERROR;
		this.connectListener = null;

		// A listener still registered is logged and fails the check, so callers must remove every
		// listener and clear the supreme listener before resetting.
		if (!this.connListeners.isEmpty()) {
			for (Iterator<ConnectionListener> it = this.connListeners
					.iterator(); it.hasNext();) {
				ConnectionListener l = it.next();

				LogEx.e(tag(), "remain listener: " + l);
			}
			Preconditions.checkTrue("mConnListeners not empty", false);
		}
		Preconditions.checkNotEmptyFlag(this.supremeListener == null);

		this.sendQueue.clear();
		this.recvStat = RecvStat.IDLE;

		// The field is cleared before close(), and onRecv checks it for null to stop its header
		// loop.
		if (this.connection != null) {
			Connection conn = this.connection;
			this.connection = null;

			conn.close();
		}
	}

	public void connect(ConnectListener listener) {
		Preconditions.checkNotEmptyFlag(listener != null);
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.IDLE == this.state);
		Preconditions.checkNotEmptyFlag(this.connectListener == null);

		this.connectListener = listener;

		// The connect timeout is the class's type code in seconds, 10 or 90, unlike the 40 seconds
		// used once connected.
		this.connection.setTimeout(IdcConnection
				.typeCodeOf(this.connection.getClass()));
		this.connection.startConnect();
		// The state becomes CONNECTING only after startConnect returns, so the result must arrive
		// later through onConnected, whose check requires CONNECTING.
		this.state = IdcConnectionStat.CONNECTING;
	}

	private void onConnected(boolean result) {
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTING == this.state);

		if (result) {
			this.state = IdcConnectionStat.CONNECTED;
			this.connection.setTimeout(IdcConnection
					.typeDelay(this.connection.getClass()));
		} else {
			this.state = IdcConnectionStat.ERROR;
		}

		// A failed connect is reported only to the connect listener.
		this.connectListener.onConnectResult(this, result);
	}

	public void addListener(ConnectionListener listener) {
		Preconditions.checkNotEmptyFlag(listener != null);
		// HashSet.add returns false for a listener already present, so adding the same one twice
		// fails the check.
		Preconditions.checkNotEmptyFlag(this.connListeners.add(listener));
	}

	public boolean removeListener(ConnectionListener listener) {
		Preconditions.checkNotEmptyFlag(listener != null);
		return this.connListeners.remove(listener);
	}

	public void setSupremeListener(ConnectionListener listener) {
		Preconditions.checkNotEmptyFlag(listener != null);
		// Only one supreme listener at a time; clearSupremeListener must run before another is
		// set.
		Preconditions.checkNotEmptyFlag(this.supremeListener == null);

		this.supremeListener = listener;
	}

	public void clearSupremeListener() {
		this.supremeListener = null;
	}


	public void startRecv() {
		// Call once after reaching CONNECTED; a second call fails the IDLE check in requestHeader
		// while a read is pending.
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);
		/* start recv packet loop */
		this.requestHeader();
	}

	public void setKey(int key) {
		// The sentinel itself cannot be a key, and a key can be set only once.
		Preconditions.checkNotEmptyFlag(key != -130324);
		Preconditions.checkNotEmptyFlag(-130324 == this.connKey);
		LogEx.i(tag(), "assigned key: " + key);

		this.connKey = key;
	}

	@NonNull
	public <T extends Connection> T castConnection(Class<T> clazz) {
		Preconditions.checkNotEmptyFlag(this.connection != null);
		// Class.cast throws ClassCastException when the connection is not of the requested type;
		// after reset() the field is null and the check fails.
		return clazz.cast(this.connection);
	}

	@NonNull
	public Connection getConnection() {
		return this.castConnection(Connection.class);
	}

	/**
	 * Forces the error path from outside; like notifyError, it needs CONNECTED.
	 */
	public void onHit() {
		LogEx.i(tag(), "hit");
		this.notifyError();
	}

	/* -----------------------------
	 * Methods for send packet
	 */
	public void send(IdcBasePacket packet) {
		Preconditions.checkNotEmptyFlag(packet != null);

		// Writing starts only when the queue was empty; otherwise the in-flight packet's onSent
		// sends the next one. For example, sending A then B while A is in flight leaves [B, A],
		// and A's completion removes A and sends B.
		boolean isEmpty = this.sendQueue.isEmpty();
		packet.setKey(this.connKey);
		this.sendQueue.addFirst(packet);
		if (isEmpty) {
			this.sendNext();
		}
	}

	private void sendNext() {
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);
		Preconditions.checkNotEmptyFlag(!this.sendQueue.isEmpty());

		IdcBasePacket packet = this.sendQueue.getLast();
		LogEx.v(tag(), "send packet: " + packet);

		// Rewinding makes the whole encoded packet, header included, the range the connection
		// writes.
		ByteBuffer buf = packet.encode();
		((Buffer) buf).rewind();
		this.connection.send(buf);
	}

	/*
	 * buf: total buf(including header and body)
	 */
	private void onSent(boolean result, ByteBuffer buf) {
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);
		Preconditions.checkNotEmptyFlag(!this.sendQueue.isEmpty());
		// The tail is the packet that just finished, whether or not the write succeeded.
		this.sendQueue.removeLast();

		if (result) {
			if (!this.sendQueue.isEmpty()) {
				this.sendNext();
			}
		} else {
			LogEx.e(tag(), "send packet failed");
			this.sendQueue.clear(); // error occurred, just clear the send
									// queue.
			this.notifyError();
		}
	}

	/* ----------------------------
	 * Methods for recv packet
	 */
	private void requestHeader() {
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);
		Preconditions.checkNotEmptyFlag(RecvStat.IDLE == this.recvStat);

		// Each header uses a fresh 16-byte buffer; with overwrite true the read completes only
		// once the buffer is full.
		ByteBuffer buf = ByteBuffer.allocate(16);

		this.connection.recv(buf, true);
		this.recvStat = RecvStat.RECV_HEADER;
	}

	private boolean decodeHeader(ByteBuffer buf) {
		boolean result = true;

		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);

		// readHeader yields the total packet length including the 16-byte header, so anything
		// smaller means a bad header.
		int totalLen = this.packetHeader.readHeader(buf);
		if (totalLen < 16) {
			LogEx.e(tag(), "decode header failed");

			result = false;
		} else {
			((Buffer) buf).rewind();
			// Before a key is assigned, only packet IDs 10000 and 10100 pass; after it, a packet
			// carrying any other key is rejected and leads to notifyError.
			int pktKey = this.packetHeader.getKey();
			int pktID = this.packetHeader.getPacketID();

			if (-130324 == this.connKey) {
				/* without a key only these two packet ids may pass */
				if ((pktID == 10000)
						|| (pktID == 10100)) {
					LogEx.i(tag(), "unassigen key, allow pass, packet id: "
							+ pktID);
				} else {
					LogEx.e(tag(), "unassigen key, not allow, packet id: "
							+ pktID);
					return false;
				}
			} else if (pktKey != this.connKey) {
				LogEx.e(tag(), "invalid key " + pktKey + ", expected is "
						+ this.connKey + ", packetID: " + pktID);
				return false;
			}

			// The header bytes go to the front of a buffer of the full length, so the body read
			// fills the rest; for totalLen 100 the read asks for the remaining 84 bytes.
			ByteBuffer wholePkt = ByteBuffer.allocate(totalLen);
			wholePkt.put(buf);

			this.recvStat = RecvStat.RECV_BODY;
			// A header-only packet of exactly 16 bytes needs no second read, so the header buffer
			// goes straight to onRecv, which, now in RECV_BODY, decodes it as the body.
			if (totalLen > 16) {
				this.connection.recv(wholePkt, true);
			} else {
				Preconditions.checkNotEmptyFlag(16 == totalLen);
				this.onRecv(true, buf);
			}
		}

		return result;
	}

	private boolean decodeBody(ByteBuffer buf) {
		boolean success = true;

		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);

		int pktID = this.packetHeader.getPacketID();

		// An unknown packet ID is dropped but still counts as success, so the loop moves on to the
		// next header.
		if (!PacketFactory.isKnownType(pktID)) {
			LogEx.d(tag(), "unrecognized pakcet id " + pktID + ", discard");
		} else {
			IdcBasePacket packet = PacketFactory.create(pktID);

			if (!packet.decode(buf)) {
				LogEx.e(tag(), "decode packet failed, id: " + pktID);
				success = false;
			} else {
				Preconditions.checkNotEmptyFlag((this.packetHeader.getPacketID() == packet.getPacketID()));
				this.dispatch(packet);
			}
		}

		// On a decode failure recvStat stays RECV_BODY, and onRecv reports an error.
		if (success) {
			this.recvStat = RecvStat.IDLE;
		}

		return success;
	}

	private void onRecv(boolean result, ByteBuffer buf) {
		boolean success = false;

		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);

		if (!result) {
			LogEx.e(tag(), "recv failed");
		} else {
			((Buffer) buf).rewind(); // for read Peek

			if (RecvStat.RECV_HEADER == this.recvStat) {
				if (!this.decodeHeader(buf)) {
					LogEx.e(tag(), "recv header failed");
				} else {
					success = true;
				}
			} else if (RecvStat.RECV_BODY == this.recvStat) {
				if (!this.decodeBody(buf)) {
					LogEx.e(tag(), "recv body failed");
				} else {
					// A listener may reset this connection inside dispatch; then connection is
					// null and no further header is requested.
					if (this.connection != null) {
						this.requestHeader();
					} else {
						LogEx.d(tag(), "the connection is closed on callback");
					}
					success = true;
				}
			} else {
				// Data arriving with no read pending breaks the receive invariant.
				Preconditions.checkNotEmptyFlag(false);
				success = true;
			}
		}

		// Any failed read or decode ends in notifyError, which moves the connection to ERROR.
		if (!success) {
			this.notifyError();
		}
	}

	private void dispatch(IdcBasePacket packet) {
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);
		Preconditions.checkNotEmptyFlag(packet != null);

		LogEx.v(tag(), "receive packet: " + packet);

		int count = this.connListeners.size();
		if (count > 0) {
			// Listeners are copied to an array first so each can remove itself from the set during
			// its callback without disturbing the loop.
			Object[] listeners = this.connListeners.toArray();

			for (int i = 0; i < count; ++i) {
				((ConnectionListener) listeners[i]).onPacket(this, packet);
			}
		}

		// The supreme listener gets each packet after all ordinary listeners.
		if (null != this.supremeListener) {
			this.supremeListener.onPacket(this, packet);
		}
	}

	/*
	 * notify usage that connection error. after this, this usage is dead
	 */
	private void notifyError() {
		// Requiring CONNECTED and then setting ERROR means errors are reported at most once per
		// connection.
		Preconditions.checkNotEmptyFlag(IdcConnectionStat.CONNECTED == this.state);
		LogEx.i(tag(), "hit");
		this.state = IdcConnectionStat.ERROR;

		int count = this.connListeners.size();
		if (count > 0) {
			Object[] listeners = this.connListeners.toArray();

			for (int i = 0; i < count; ++i) {
				((ConnectionListener) listeners[i]).onError(this);
			}

			/* listeners are expected to remove themselves on error */
			Preconditions.checkTrue(
					"all connection listener should be removed "
							+ "when error occurred, this is not the duty of supreme listener",
					this.connListeners.isEmpty());
		}

		if (null != this.supremeListener) {
			LogEx.i(tag(), "notify error to supreme listener");
			this.supremeListener.onError(this);
		}
	}

	/* tool functions */
	public static int typeCodeOf(Class<? extends Connection> clazz) {
		// Maps the concrete Connection class to 10 or 90; any other class fails the check, leaving
		// 0.
		int code = 0;

		if (clazz == IdcConnection2.class) {
			code = 10;
		} else if (clazz == RelayConnection.class) {
			code = 90;
		} else {
			Preconditions.checkNotEmptyFlag(false);
		}

		return code;
	}

	public static int typeDelay(Class<? extends Connection> clazz) {
		// Both known classes get 40; any other class fails the check, leaving 0.
		int delay = 0;

		if ((clazz == IdcConnection2.class)
				|| (clazz == RelayConnection.class)) {
			delay = 40;
		} else {
			Preconditions.checkNotEmptyFlag(false);
		}

		return delay;
	}
}
