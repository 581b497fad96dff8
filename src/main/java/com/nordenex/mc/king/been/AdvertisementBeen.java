/*
 * Holds an advertisement's name, image path and link URL, fixed at construction and with no
 * accessors.
 */
package com.nordenex.mc.king.been;

/**
 * 广告
 */
public class AdvertisementBeen {
	private String name;
	private String imagePath;
	private String url;

	public AdvertisementBeen(String name, String imagePath, String url) {
		this.name = name;
		this.imagePath = imagePath;
		this.url = url;
	}
}
