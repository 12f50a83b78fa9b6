package com.dratezo.popcorn.models;

import java.io.Serializable;

/**
 * The promotion skin of the search screen. Type is "image" or "video", and URL points at the file.
 */
public class PromotionBG implements Serializable {

	private static final long serialVersionUID = -6428185734906716420L;
	private String Type;
	private String URL;

	public String getType() {
		return Type;
	}

	public String getUrl() {
		return URL;
	}
}
