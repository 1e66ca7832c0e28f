/*
 * Accumulates response bytes in memory between open and close. Writes outside that window are
 * ignored, and toByteArray returns null once the buffer is closed. A failed write closes the
 * buffer and drops everything it held.
 */
package com.gardazo.phone.net;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

/**
 * Response返回数据缓冲区
 */
public class ResponseBuffer implements Closeable {

	private static final boolean DEBUG = NetFlags.DEBUG;

	private static final String TAG = ResponseBuffer.class.getSimpleName();
	private ByteArrayOutputStream buffer;

	public ResponseBuffer() {
		super();
	}

	/**
	 * Replaces any earlier stream and discards its bytes.
	 */
	public void open() {
		this.buffer = new ByteArrayOutputStream();
	}

	public void write(byte[] data, int length) {
		if (this.buffer != null) {
			try {
				this.buffer.write(data, 0, length);
			}
			catch (Exception ignored) {
				close();
			}
		}
	}

	public byte[] toByteArray() {
		return buffer != null ? buffer.toByteArray() : null;
	}

	@Override
	public void close() {
		try {
			if (this.buffer != null) {
				this.buffer.close();
			}
		}
		catch (Exception ignored) {
		}
		finally {
			// Nulling the field is what makes later writes no-ops and toByteArray return null.
			this.buffer = null;
		}
	}

}
