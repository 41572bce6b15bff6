/*
 * Builds one HTML element as text: the constructor writes the opening tag, added text and nested
 * builders follow, and toString closes the element.
 */
package com.zalvavex.util;

public class HtmlMaker {
	private String begin = null;
	private String end = null;
	private StringBuffer sb = null;

	public HtmlMaker(String begin) {
		this.begin = "<" + begin + ">";
		this.end = "</" + begin + ">";
		sb = new StringBuffer();
		sb.append(this.begin);
	}

	/**
	 * 追加字符串被标签对比
	 * 
	 * @param data
	 */
	public void addContent(String data) {
		sb.append(data);
	}

	/**
	 * 添加另一个HTML拼装结果数据至本对象
	 * 
	 * @param h
	 */
	public void addHtml(HtmlMaker h) {
		sb.append(h.toString());
	}

	@Override
	public String toString() {
		// The check keeps repeated toString calls from adding a second closing tag.
		if (!sb.toString().endsWith(end)) {
			sb.append(end);
		}
		return sb.toString();
	}

}
