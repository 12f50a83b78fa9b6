package com.dratezo.popcorn.models;

import java.io.Serializable;
import java.util.List;

/**
 * The ads of the launch data: Action holds the interstitials, View the banners. Callers pick
 * entries by position, for example the splash takes the first action.
 */
public class AdLayer implements Serializable {

	private static final long serialVersionUID = 8153409466092153617L;
	private List<Action> Action;
	private List<View> View;

	public List<Action> getAction() {
		return Action;
	}

	public List<View> getView() {
		return View;
	}
}
