/*
 * Holds integer resource identifiers grouped by resource kind (drawable, layout, string, style,
 * xml), in the nested-class form of an Android R class, so code can refer to these resources by
 * constant.
 */
package com.youku.oneplayer;

public final class AppResources {
public static final class drawable{
public static final int ic_launcher=0x7f020095;
}public static final class layout{
public static final int layer_frame_layout=0x7f04002f;
public static final int layer_relative_layout=0x7f040030;
}public static final class string{
public static final int app_name=0x7f080088;
}public static final class style{
public static final int AppBaseTheme=0x7f0a000b;
public static final int AppTheme=0x7f0a00ad;
}public static final class xml{
public static final int default_layer_config=0x7f070000;
}}
