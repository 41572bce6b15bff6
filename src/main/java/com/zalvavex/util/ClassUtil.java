/*
 * Turns a resource name and type into an id within the context's own package, then uses that id to
 * read a string or a color value.
 */
package com.zalvavex.util;

import android.content.Context;

/**
 * 按名称获取资源ID及资源值
 */
public class ClassUtil {

	public static int getIDfromR(Context c,String type,String id) {
		return c.getResources().getIdentifier(id, type, c.getPackageName());
	}
	
	public static String getResourceString(Context c,String name) {
		int id=getIDfromR(c, "string", name);
		String re=c.getResources().getString(id);
		return re;
	}
	
	public static int getResourceColor(Context c,String name) {
		int id=getIDfromR(c, "color", name);
		int color=c.getResources().getColor(id);
		return color;
	}

}
