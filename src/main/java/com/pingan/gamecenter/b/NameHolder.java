/*
 * Holds a single public url string set by the constructor; its accessors are private.
 */
package com.pingan.gamecenter.b;

public final class NameHolder {
	public String url;
	
	public NameHolder(String url){
		this.url = url;
	}
    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

}
