/*
 * Parses the fixed 16-byte start of a packet, stores the key and packet ID through the base class
 * setters, and returns the declared total length. The class only reads headers: each param_ hook
 * passes false to Preconditions.checkNotEmptyFlag and returns a placeholder, so none of them
 * produces a body.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

import java.nio.ByteBuffer;

public final class PacketHeader extends IdcBasePacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	// header layout: magic, key, packet ID, total length (4 ints); returns the length or -1
	public int readHeader(ByteBuffer b)
	{
		Preconditions.checkNotEmptyFlag(null != b);
		Preconditions.checkNotEmptyFlag(0 == b.position());
		// Sixteen bytes is four 4-byte ints.
		Preconditions.checkNotEmptyFlag(b.capacity() - b.position() >= 16);
		
		int magic = b.getInt();
		if(magic != 130311)
		{
			LogEx.e(logTag(), "invalid magic number: " + magic);
			return -1;
		}
		
		// The key and packet ID are stored before the length is checked. They are already set even
		// when -1 is returned for a short length, such as a declared 12.
		setKey(b.getInt());
		setPacketID(b.getInt());
		int length = b.getInt();
		// A length under 16 cannot even cover this header.
		if(length < 16)
		{
			LogEx.e(logTag(), "invalid packet length: " + length);
			return -1;
		}
		return length;
	}
	
	@Override
	public void param_preEncode()
	{
		Preconditions.checkNotEmptyFlag(false);
	}
	
	@Override
	public int param_length()
	{
		Preconditions.checkNotEmptyFlag(false);
		return 0;
	}
	
	@Override
	public void param_encode(ByteBuffer buf)
	{
		Preconditions.checkNotEmptyFlag(false);
	}
	
	@Override
	public boolean param_decode(ByteBuffer buf)
	{
		Preconditions.checkNotEmptyFlag(false);
		return false;
	}

	@Override
	public String param_toString()
	{
		Preconditions.checkNotEmptyFlag(false);
		return null;
	}
}
