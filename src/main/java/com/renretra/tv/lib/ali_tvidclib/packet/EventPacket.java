/*
 * Sends one event record as a JSON string, using fastjson to convert an EventInfo to and from
 * text. param_preEncode serialises info into json for param_length and param_encode to use.
 * param_decode parses into a scratch EventInfo and replaces info only after isValid accepts it, so
 * a failed decode leaves the earlier info in place.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtils;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;
import java.util.Properties;

public class EventPacket extends IdcBasePacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public EventPacket()
	{
		super(PacketFactory.EVENT);
	}
	
	@Override
	public void param_preEncode()
	{
		json = JSONObject.toJSONString(info);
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
		String jsonStr = BufferCodec.getString(buf);
		// A null result means the text could not be mapped to EventInfo, which fails the decode.
		EventInfo tmp = JsonUtils.parseObject(jsonStr, EventInfo.class);
		if(null == tmp)
		{
			return false;
		}
		
		if(tmp.isValid())
		{
			info = tmp;
		}
		else
		{
			LogEx.e(logTag(), "invalid data");
			return false;
		}
		return true;
	}
	
	@Override
	public String param_toString()
	{
		return info.type + " | " + info.value + " | " + info.source + " | " + info.extra; 
	}
	
	@NonNull
	public EventInfo getInfo()
	{
		// Never null: info starts as an empty EventInfo and is only replaced by a parsed object
		// that passed isValid.
		return info;
	}
	
	public static class EventInfo
	{
		public String type;
		public String value;
		public String source;
		public String extra;
		public Properties props;
		
		private String logTag()
		{
			return LogEx.tag(this);
		}
		
		/**
		 * Accepts only a type that StringUtils2.isNotEmpty passes. When props is missing, it also
		 * fills in an empty Properties, so readers of a decoded event get a non-null props.
		 */
		boolean isValid()
		{
			if(!StringUtils2.isNotEmpty(type))
			{
				LogEx.e(logTag(), "null evt");
				return false;
			}
			if(null == props)
			{
				props = new Properties();
			}
			return true;
		}
	}
	
	private String json;
	private EventInfo info = new EventInfo();
}
