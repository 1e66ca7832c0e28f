package com.yunos.lego;

/**
 * Types of the config handed to LegoApp.init through LegoAppBuilder.
 */
public class LegoAppDef {
    /**
     * Server environment the app talks to; forceEnvPrepare turns ONLINE into PREPARE.
     */
    public enum LegoAppEnv {
        ONLINE,
        PREPARE
    }

    /**
     * Whether an optional module (such as "mtop") is present in this app.
     */
    public static class LegoModStat {
        public boolean mAvailable;

        public LegoModStat(boolean available) {
            mAvailable = available;
        }

        @Override
        public String toString() {
            return "available: " + mAvailable;
        }
    }
}
