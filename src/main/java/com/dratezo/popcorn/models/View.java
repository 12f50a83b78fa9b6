package com.dratezo.popcorn.models;

import java.io.Serializable;

/**
 * One banner ad of the ad layer; the key is its ad unit id. Shares its simple name with
 * android.view.View, so callers that import both name this one in full.
 */
public class View implements Serializable {

	private static final long serialVersionUID = -2271365083716541385L;
	private String Key;

	public String getKey() {
		return Key;
	}
}
