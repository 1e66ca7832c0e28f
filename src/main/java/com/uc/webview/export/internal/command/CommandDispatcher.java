/*
 * Defines a one-method command interface: a caller passes an integer code, such as the constants
 * below, and an argument array to invoke, then casts the returned Object itself.
 */
package com.uc.webview.export.internal.command;

import com.uc.webview.export.annotations.Api;

@Api
public interface CommandDispatcher {

   /**
    * Each constant's value equals the number in its name; the values are sparse, grouped below 25
    * and in the hundreds.
    */
   int CODE_1 = 1;
   int CODE_2 = 2;
   int CODE_3 = 3;
   int CODE_4 = 4;
   int CODE_7 = 7;
   int CODE_8 = 8;
   int CODE_9 = 9;
   int CODE_10 = 10;
   int CODE_11 = 11;
   int CODE_12 = 12;
   int CODE_13 = 13;
   int CODE_14 = 14;
   int CODE_15 = 15;
   int CODE_16 = 16;
   int CODE_17 = 17;
   int CODE_20 = 20;
   int CODE_21 = 21;
   int CODE_22 = 22;
   int CODE_23 = 23;
   int CODE_24 = 24;
   int CODE_101 = 101;
   int CODE_102 = 102;
   int CODE_201 = 201;
   int CODE_202 = 202;
   int CODE_301 = 301;
   int CODE_302 = 302;
   int CODE_303 = 303;
   int CODE_401 = 401;

   /** Handles the command identified by the given code with the given arguments. */
   Object invoke(int code, Object[] args);
}
