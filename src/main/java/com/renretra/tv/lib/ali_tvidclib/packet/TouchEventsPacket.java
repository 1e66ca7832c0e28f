/*
 * Sends a list of touch events as one JSON string: an evts array whose items hold the integers
 * x_scale, y_scale, id and act. param_preEncode turns events into the cached json that
 * param_length and param_encode use, and checks each event first. param_decode rebuilds the list
 * from that text and keeps it only if every item parses and is valid.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouchEventsPacket extends IdcBasePacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public TouchEventsPacket()
	{
		super(PacketFactory.TOUCH_EVENTS);
	}
	
	@Override
	public void param_preEncode()
	{
		JSONObject json = new JSONObject();
		JSONArray evts = new JSONArray();
		try
		{
			for(TouchEvent e : events)
			{
				// An event with an action outside 0 to 2 fails this check before any JSON is built
				// for it.
				Preconditions.checkTrue("invalid touch event", e.isValid());
				JSONObject item = new JSONObject();
				item.put("x_scale", e.xScale);
				item.put("y_scale", e.yScale);
				item.put("id", e.pointerId);
				item.put("act", e.action);
				evts.put(item);
			}
			json.put("evts", evts);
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
			JSONArray evts = jsonObj.getJSONArray("evts");
			int count = evts.length();
			// Parsed events are appended to events without clearing it first, so decoding into a
			// list that already holds events adds to them.
			for(int i = 0; i < count; i++)
			{
				JSONObject item = evts.getJSONObject(i);
				TouchEvent e = new TouchEvent();
				e.xScale = item.getInt("x_scale");
				e.yScale = item.getInt("y_scale");
				e.pointerId = item.getInt("id");
				e.action = item.getInt("act");
				if(e.isValid())
				{
					events.add(e);
				}
				else
				{
					throw new JSONException("invalid touch evt");
				}
			}
		}
		catch (JSONException ex)
		{
			LogEx.e(logTag(), "JSONException: " + ex);
			// On any failure the whole list is emptied, including events added from earlier items
			// and any held before the decode.
			events.clear();
			return false;
		}
		return true;
	}
	
	@Override
	public String param_toString()
	{
		// For example, two events print as cnt: 2, (x, y, id: p, act: a), (x, y, id: p, act: a).
		// The count prefix is added only while s is still empty, that is, before the first item.
		if(events.isEmpty())
		{
			return "Empty";
		}
		
		String s = "";
		for(TouchEvent e : events)
		{
			String detail = "(" + e.xScale + ", " + e.yScale + ", id: " + e.pointerId + ", act: " + e.action + ")";
			if(StringUtils2.isNotEmpty(s))
			{
				s += ", ";
			}
			else
			{
				s += "cnt: " + events.size() + ", ";
			}
			s += detail;
		}
		return s;
	}
	
	private String json;
	
	public static class TouchEvent
	{
		public int xScale;
		public int yScale;
		public int pointerId;
		public int action;
		
		public boolean isValid()
		{
			// Valid actions are 0, 1 and 2, and both encode and decode reject any other value.
			return action >= 0 && action <= 2;
		}
	}
	
	public ArrayList<TouchEvent> events = new ArrayList<>();
}
