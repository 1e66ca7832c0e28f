/*
 * Carries a package name under the key pkg, as a second JSON string after the command request ID
 * from CmdReqIdPacket. The parent part is encoded and decoded first, and reading the name is
 * skipped when the ID part fails.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPackagePacket extends CmdReqIdPacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public LaunchPackagePacket()
	{
		super(PacketFactory.LAUNCH_PACKAGE);
	}
	
	@Override
	public void param_preEncode()
	{
		// Also builds the parent's cached ID string, which param_length and param_encode count and
		// write ahead of this one.
		super.param_preEncode();
		JSONObject json = new JSONObject();
		try
		{
			json.put("pkg", packageName);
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
			packageName = jsonObj.getString("pkg");
			// A missing pkg throws from getString, and an empty one is thrown here, so both end in
			// the catch and return false.
			if(!StringUtils2.isNotEmpty(packageName))
			{
				throw new JSONException("null package");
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
		return super.param_toString() + ", package: " + packageName;
	}
	
	private String json;
	
	public String packageName;
}
