// Stand-in for UT's crash listener interface (com.ut.mini.crashhandler.IUTCrashCaughtListner).
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
