/*
 * Has no fields or behaviour beyond an empty no-argument constructor.
 */
package com.dalrolio.aoe.common.util;

/**
 * 图片下载器(SystemData持有)；下载与缓存由com.zalvavex.util.ImageUtil完成
 */
public class ImageDownloader {

	public ImageDownloader() {
	}
}
