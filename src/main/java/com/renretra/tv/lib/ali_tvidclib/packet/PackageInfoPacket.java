/*
 * Replies with a package's name, whether it exists and, if it does, its version code and version
 * name. These travel as a second JSON string after the command request ID from CmdRespIdPacket.
 * Encoding writes all four keys every time, while decoding reads the version keys only when
 * existed is true.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInfoPacket extends CmdRespIdPacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public PackageInfoPacket()
	{
		super(PacketFactory.PACKAGE_INFO);
	}
	
	@Override
	public void param_preEncode()
	{
		super.param_preEncode();
		JSONObject json = new JSONObject();
		try
		{
			json.put("pkg", packageName);
			json.put("existed", existed);
			json.put("vercode", versionCode);
			json.put("vername", versionName);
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
			if(!StringUtils2.isNotEmpty(packageName))
			{
				throw new JSONException("null package");
			}
			existed = jsonObj.getBoolean("existed");
			// This returns success early: versionCode and versionName are not read and keep
			// whatever they held before, which is 0 and null on a fresh packet.
			if(!existed)
			{
				LogEx.i(logTag(), "package not existed");
				return true;
			}
			// For an existing package both version keys are required, and a missing one fails the
			// whole decode.
			versionCode = jsonObj.getInt("vercode");
			versionName = jsonObj.getString("vername");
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
		String str = "package: " + packageName + ", existed: " + existed;
		// For example, a missing package prints only its name and existed: false, after the
		// parent's cmd ID text.
		if(existed)
		{
			str += ", ver code: " + versionCode;
			str += ", ver name: " + versionName;
		}
		return super.param_toString() + "; " + str;
	}
	
	private String json;
	
	public String packageName;
	public boolean existed;
	public int versionCode;
	public String versionName;
}
