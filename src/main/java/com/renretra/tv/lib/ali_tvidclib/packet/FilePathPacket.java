/*
 * Carries one file path as a second JSON string after the command request ID. param_preEncode,
 * param_length, param_encode and param_decode each call CmdReqIdPacket first and then handle a
 * string holding only the path.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePathPacket extends CmdReqIdPacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public FilePathPacket()
	{
		super(PacketFactory.FILE_PATH);
	}
	
	@Override
	public void param_preEncode()
	{
		super.param_preEncode();
		JSONObject json = new JSONObject();
		try
		{
			json.put("path", path);
		}
		catch (JSONException ex)
		{
			LogEx.e(logTag(), "JSONException: " + ex);
			throw new RuntimeException(ex);
		}
		this.json = json.toString();
	}
	
	@Override
	public int param_length()
	{
		int sz = super.param_length();
		// Summing both sizes makes the length match the two strings param_encode writes.
		sz += BufferCodec.stringSize(json);
		return sz;
	}
	
	@Override
	public void param_encode(ByteBuffer buf)
	{
		super.param_encode(buf);
		BufferCodec.putString(json, buf);
	}
	
	@Override
	public boolean param_decode(ByteBuffer buf)
	{
		if (!super.param_decode(buf)) { return false; }
		json = BufferCodec.getString(buf);
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			path = jsonObj.getString("path");
			// A path that StringUtils2.isNotEmpty rejects is treated like malformed JSON, so
			// decode returns false.
			if(!StringUtils2.isNotEmpty(path))
			{
				throw new JSONException("null path");
			}
		}
		catch (JSONException ex)
		{
			LogEx.e(logTag(), "JSONException: " + ex);
			return false;
		}
		return true;
	}
	
	@Override
	public String param_toString()
	{
		return super.param_toString() + ", path: " + path;
	}
	
	private String json;
	
	public String path;
}
