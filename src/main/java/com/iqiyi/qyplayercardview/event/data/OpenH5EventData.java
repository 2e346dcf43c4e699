/*
 * Serializable value object describing an H5 page to open: a title, a URL, and the flags openFull
 * and fromFull, both false until set. The fields are package-private, so classes outside this
 * package must use the getters and setters.
 */
package com.iqiyi.qyplayercardview.event.data;

import java.io.Serializable;

public class OpenH5EventData implements Serializable{
	String title;
	String url;
	boolean openFull=false;
	boolean fromFull=false;;
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
	public boolean isFromFull() {
		return fromFull;
	}
	public boolean isOpenFull() {
		return openFull;
	}
	public void setFromFull(boolean fromFull) {
		this.fromFull = fromFull;
	}
	public void setOpenFull(boolean openFull) {
		this.openFull = openFull;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
