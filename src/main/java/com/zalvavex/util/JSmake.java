/*
 * Builds an inline script element: the constructor opens the script tag, addJS appends code and
 * returns this for chaining, and toString closes the tag once.
 */
package com.zalvavex.util;

/**
 * 组装外部JS
 */
public class JSmake {
	private static final String BEGIN = "<script type=\"text/javascript\">";
	private static final String END = "</script>";
	private static final String LINE = ";";
	private StringBuffer sb = null;
	public JSmake() {
		sb=new StringBuffer();
		sb.append(BEGIN);
	}

	public JSmake addJS(String js) {
		sb.append(js);
		return this;
	}
	
	@Override
	public String toString() {
		if (!sb.toString().endsWith(END)) {
			sb.append(END);
		}
		return sb.toString();
	}
}
