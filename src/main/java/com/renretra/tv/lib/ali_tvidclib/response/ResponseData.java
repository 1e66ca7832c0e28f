/*
 * Plain data classes with public fields and no behavior: a Payload holds integers, a name, extra
 * text, a Status, and a map from integer keys to Items, each carrying a name, id and text fields.
 */
package com.renretra.tv.lib.ali_tvidclib.response;

import java.util.Map;

public class ResponseData {

    public static class Payload {

        public int code;

        public int flags;

        public int size;

        public Map<Integer, Item> items;

        public String name;

        public String extra;

        public Status status;
    }

    public static class Status {

        public boolean ok;

        public String message;

        public String detail;

    }

    public static class Item {

        public String name;

        public int id;

        public String value;

        public String extra;

        public String description;
    }

}
