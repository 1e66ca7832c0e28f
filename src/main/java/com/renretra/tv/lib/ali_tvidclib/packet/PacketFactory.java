/*
 * Maps integer packet type codes to packet classes. The public constants are the type codes,
 * spaced 100 apart and grouped in the 10000s, the 20000s, and 21100 to 21400. isKnownType lets a
 * caller screen a code, and create builds a new packet object for it. The two methods list the
 * types separately, so adding a type needs a constant, a case in isKnownType and a branch in
 * create.
 */
package com.renretra.tv.lib.ali_tvidclib.packet;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.Preconditions;

public class PacketFactory
{
	/**
	 * This code is package-private and appears in neither isKnownType nor create, so
	 * isKnownType(9999) returns false and create(9999) takes the unknown-type path.
	 */
	static final int RESERVED_TYPE = 9999;
	public static final int LOGIN_REQ = 10000;
	public static final int DEVICE_INFO = 10100;
	public static final int SEQUENCE = 10200;
	public static final int DEPRECATED = 10400;
	public static final int OP_CMD_KEY = 10500;
	public static final int IME_START_INPUT = 10600;
	public static final int EMPTY = 10700;
	public static final int CURSOR = 10800;
	public static final int ACTION_ID = 10900;
	public static final int DEV_NAME = 11000;
	public static final int DDH_PARAM = 11100;
	public static final int TOUCH_EVENTS = 11200;
	public static final int EVENT = 11300;
	
	public static final int MODULE_INFO = 20000;
	public static final int MODULE_DATA = 20100;
	public static final int SYNC_MODULE = 20200;
	public static final int FINISH_MODULE = 20300;
	public static final int LAUNCH_STH = 20400;
	public static final int LAUNCH_PACKAGE = 20500;
	public static final int PACKAGE_INFO = 20600;
	public static final int FILE_PATH = 20700;
	public static final int FILE_INFO = 20800;
	public static final int RESIZE_IMAGE = 20900;
	public static final int IMAGE_DATA = 21000;
	
	public static final int GET_PROP = 21100;
	public static final int SET_PROP = 21200;
	public static final int PROP_REPLY = 21300;
	public static final int PROP_RESULT = 21400;
	
	
	/**
	 * Returns true for exactly the 28 public type codes that create handles. RESERVED_TYPE and any
	 * other value, such as 10300 or 0, return false.
	 */
	public static boolean isKnownType(int type)
	{
		switch(type)
		{
			case LOGIN_REQ:
			case DEVICE_INFO:
			case SEQUENCE:
			case DEPRECATED:
			case OP_CMD_KEY:
			case IME_START_INPUT:
			case EMPTY:
			case CURSOR:
			case ACTION_ID:
			case DEV_NAME:
			case DDH_PARAM:
			case TOUCH_EVENTS:
			case EVENT:
			case MODULE_INFO:
			case MODULE_DATA:
			case SYNC_MODULE:
			case FINISH_MODULE:
			case LAUNCH_STH:
			case LAUNCH_PACKAGE:
			case PACKAGE_INFO:
			case FILE_PATH:
			case FILE_INFO:
			case RESIZE_IMAGE:
			case IMAGE_DATA:
			case GET_PROP:
			case SET_PROP:
			case PROP_REPLY:
			case PROP_RESULT:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Tests the codes in turn and returns a new instance of the matching class. For example, 20500
	 * returns a LaunchPackagePacket, whose constructor passes LAUNCH_PACKAGE to the base class.
	 * Each call builds a fresh object.
	 */
	public static IdcBasePacket create(int type)
	{
		if(LOGIN_REQ == type)
		{
			return new IdcPacket_LoginReq();
		}
		if(DEVICE_INFO == type)
		{
			return new DeviceInfoPacket();
		}
		if(SEQUENCE == type)
		{
			return new SequencePacket();
		}
		if(DEPRECATED == type)
		{
			return new IdcPacket_Deprecated();
		}
		if(OP_CMD_KEY == type)
		{
			return new IdcRawPacket_OpCmd_Key();
		}
		if(IME_START_INPUT == type)
		{
			return new IdcRawPacket_Ime_StartInput();
		}
		if(EMPTY == type)
		{
			return new EmptyPacket();
		}
		if(CURSOR == type)
		{
			return new CursorPacket();
		}
		if(ACTION_ID == type)
		{
			return new ActionIdPacket();
		}
		if(DEV_NAME == type)
		{
			return new DevNamePacket();
		}
		if(DDH_PARAM == type)
		{
			return new DdhParamPacket();
		}
		if(TOUCH_EVENTS == type)
		{
			return new TouchEventsPacket();
		}
		if(EVENT == type)
		{
			return new EventPacket();
		}
		if(MODULE_INFO == type)
		{
			return new ModuleInfoPacket();
		}
		if(MODULE_DATA == type)
		{
			return new ModuleDataPacket();
		}
		if(SYNC_MODULE == type)
		{
			return new SyncModulePacket();
		}
		if(FINISH_MODULE == type)
		{
			return new FinishModulePacket();
		}
		if(LAUNCH_STH == type)
		{
			return new IdcPacket_Cmd_LaunchSth();
		}
		if(LAUNCH_PACKAGE == type)
		{
			return new LaunchPackagePacket();
		}
		if(PACKAGE_INFO == type)
		{
			return new PackageInfoPacket();
		}
		if(FILE_PATH == type)
		{
			return new FilePathPacket();
		}
		if(FILE_INFO == type)
		{
			return new FileInfoPacket();
		}
		if(RESIZE_IMAGE == type)
		{
			return new ResizeImagePacket();
		}
		if(IMAGE_DATA == type)
		{
			return new ImageDataPacket();
		}
		if(GET_PROP == type)
		{
			return new GetPropPacket();
		}
		if(SET_PROP == type)
		{
			return new SetPropPacket();
		}
		if(PROP_REPLY == type)
		{
			return new PropReplyPacket();
		}
		if(PROP_RESULT == type)
		{
			return new PropResultPacket();
		}
		// Reached only for a code that no branch matches. The false flag goes to Preconditions,
		// and if that call returns, the caller gets null, so screening codes with isKnownType
		// first avoids this path.
		Preconditions.checkNotEmptyFlag(false);
		return null;
	}
}
