/*
 * Holds the integer ID of the command request that a reply answers, sent as JSON text under
 * cmdReqID. CmdReqIdPacket uses the same key, so both produce the same text for the same ID; for
 * example, 7 becomes {"cmdReqID":7}. The string is cached by param_preEncode, which must run
 * before param_length and param_encode.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdRespIdPacket extends IdcBasePacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public CmdRespIdPacket(int type)
	{
		super(type);
	}
	
	@Override
	public void param_preEncode()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("cmdReqID", cmdReqId);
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
		return BufferCodec.stringSize(json);
	}
	
	@Override
	public void param_encode(ByteBuffer buf)
	{
		BufferCodec.putString(json, buf);
	}
	
	@Override
	public boolean param_decode(ByteBuffer buf)
	{
		json = BufferCodec.getString(buf);
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			// A missing or non-numeric cmdReqID lands in the catch, so the reply is rejected and
			// cmdReqId is left as it was.
			cmdReqId = jsonObj.getInt("cmdReqID");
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
		return "cmd ID: " + cmdReqId;
	}
	
	private String json;
	
	public int cmdReqId;
}
