/*
 * Replies with a file's attributes, carried as two strings: first the command ID text written by
 * CmdRespIdPacket, then a JSON object of the attributes. Each param_ method calls the parent
 * first, so the length, write and read order all match. The parent's json and this class's json
 * are separate private fields. Decoding stops at the first bad field and returns false.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.BufferCodec;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StringUtils2;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfoPacket extends CmdRespIdPacket
{
	private String logTag()
	{
		return LogEx.tag(this);
	}
	
	public FileInfoPacket()
	{
		super(PacketFactory.FILE_INFO);
	}
	
	@Override
	public void param_preEncode()
	{
		// The parent's string must be built here too, because param_length and param_encode count
		// and write it ahead of this one.
		super.param_preEncode();
		JSONObject json = new JSONObject();
		try
		{
			json.put("path", path);
			json.put("exists", exists);
			json.put("isDirectory", directory);
			json.put("isFile", file);
			json.put("length", length);
			json.put("canExecute", executable);
			json.put("canRead", readable);
			json.put("canWrite", writable);
			json.put("parent", parent);
			json.put("isAbsolute", absolute);
			json.put("absolutePath", absolutePath);
			json.put("canonicalPath", canonicalPath);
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
		// The total is the parent's string size plus the attribute string size, and it must equal
		// what param_encode writes.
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
		// The command ID string comes first in the buffer, so a failure there returns before this
		// class's string is read.
		if (!super.param_decode(buf)) { return false; }
		json = BufferCodec.getString(buf);
		try
		{
			JSONObject jsonObj = new JSONObject(json);
			path = jsonObj.getString("path");
			// A path that StringUtils2.isNotEmpty rejects is thrown into the catch below, so it
			// gets the same false result as malformed JSON.
			if(!StringUtils2.isNotEmpty(path))
			{
				throw new JSONException("null path");
			}
			
			// Every remaining key is mandatory, even when exists is false. Fields are assigned one
			// by one, so a failure partway through leaves the earlier fields already overwritten.
			exists = jsonObj.getBoolean("exists");
			
			directory = jsonObj.getBoolean("isDirectory");
			
			file = jsonObj.getBoolean("isFile");
			
			length = jsonObj.getLong("length");
			
			executable = jsonObj.getBoolean("canExecute");
			
			readable = jsonObj.getBoolean("canRead");
			
			writable = jsonObj.getBoolean("canWrite");
			
			parent = jsonObj.getString("parent");
			
			absolute = jsonObj.getBoolean("isAbsolute");
			
			absolutePath = jsonObj.getString("absolutePath");
			
			canonicalPath = jsonObj.getString("canonicalPath");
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
		String str = "path: " + path + ", existed: " + exists;
		// Attribute details print only when exists is true, and length only when file is true; for
		// example, a missing file prints just its path and existed: false after the parent's cmd
		// ID text.
		if(exists)
		{
			str += ", isDirectory: " + directory + ", isFile: " + file;
			if(file)
			{
				str += ", length: " + length;
			}
			str += ", canExecute: " + executable + ", canRead: " + readable + ", canWrite: " + writable;
			str += ", parent: " + parent + ", isAbsolute: " + absolute + ", absolutePath:" + absolutePath + ", canonicalPath:" + canonicalPath;
		}
		return super.param_toString() + "; " + str;
	}
	
	private String json;
	
	public String path;
	public boolean exists;
	public boolean directory;
	public boolean file;
	public long length;
	public boolean executable;
	public boolean readable;
	public boolean writable;
	public String parent;
	public boolean absolute;
	public String absolutePath;
	public String canonicalPath;
}
