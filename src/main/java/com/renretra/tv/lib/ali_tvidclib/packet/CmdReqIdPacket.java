/*
 * Carries one integer command request ID, written and read as a JSON text string under the key
 * cmdReqID. param_preEncode builds that text and caches it in json. param_length and param_encode
 * both read the cached string, so param_preEncode must run before either of them. param_decode
 * parses the same key back into cmdReqId.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdReqIdPacket extends IdcBasePacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public CmdReqIdPacket(int type)
	{
		super(type);
	}
	
	@Override
	public void param_preEncode()
	{
		JSONObject json = new JSONObject();
		try
		{
			// A JSONException is rethrown unchecked, so json is not updated and encoding stops
			// here.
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
			// getInt throws when cmdReqID is missing or not a number, so decode returns false and
			// cmdReqId keeps its previous value.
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
