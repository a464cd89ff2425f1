/*
 * Plain holder for one downloadable video link, with an optional resolution label, video id and
 * display name; it has only getters and setters.
 */
package com.obbeno.downloader.fast.adapter;

public class Vu_ItemResolution {
	private String resolution,link,idVideo;
    private String nameVideo;

    /**
     * Used when a resolution and id are known; nameVideo stays null.
     */
    public Vu_ItemResolution(String resolution,String link,String idVideo){
        this.resolution=resolution;
        this.link=link;
        this.idVideo=idVideo;
    }
	/**
	 * Used by the page scraper: resolution and idVideo stay null, so readers of getResolution must
	 * expect null.
	 */
	public Vu_ItemResolution(String link,String nameVideo){
		this.link=link;
        this.nameVideo=nameVideo;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setLink(String link) {
		this.link = link;
	}
	public String getLink(){
		return this.link;
	}

	public String getIdVideo() {
		return idVideo;
	}

	public void setIdVideo(String idVideo) {
		this.idVideo = idVideo;
	}
    public void setNameVideo(String nameVideo){
        this.nameVideo=nameVideo;
    }
    public String getNameVideo(){
        return this.nameVideo;
    }
}
