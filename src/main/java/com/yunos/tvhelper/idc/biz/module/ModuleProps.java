/*
 * Holds the version, numeric id and extra property string that ModuleManager copies from an info
 * packet and ModuleConn reads.
 */
package com.yunos.tvhelper.idc.biz.module;

class ModuleProps {

    static class ModuleInfo {

        public int version;
        public int id;
        public String prop;

        @Override
        public String toString() {

            return "[ver: " + this.version + ", id: " + this.id + ", prop: " + this.prop + "]";
        }

    }

}
