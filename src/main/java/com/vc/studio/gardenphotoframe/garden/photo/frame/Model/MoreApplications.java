/*
 * Holds one entry of the more-apps list shown by AppConstant's rate dialog, all strings set in the
 * constructor; that adapter reads the name, the image URL, which also serves as its cache key, and
 * the link opened on a tap.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Model;

public class MoreApplications {
	String id;
	String name;
	String package_name;
	String link;
	String image;
	String live;
	
	public MoreApplications(String id, String name, String package_name, String link, String image, String live) {
		this.id = id;
		this.name = name;
		this.package_name = package_name;
		this.link = link;
		this.image = image;
		this.live = live;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPackage_name() {
		return package_name;
	}
	
	public String getImage() {
		return image;
	}
	
	public String getLink() {
		return link;
	}
}
