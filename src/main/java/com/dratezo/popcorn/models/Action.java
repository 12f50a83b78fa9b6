package com.dratezo.popcorn.models;

import java.io.Serializable;

/**
 * One interstitial ad of the ad layer; the key is its ad unit id.
 */
public class Action implements Serializable {

	private static final long serialVersionUID = 5320948411392711871L;
	private String Key;

	public String getKey() {
		return Key;
	}
}
