package com.dratezo.popcorn.models;

import java.io.Serializable;

/**
 * The logged-in user as the facebook API answers it, passed on to the home screen as an intent
 * extra. The fields carry the answer's keys, named in Constants (USER_ID, FACEBOOK_ID, NAME,
 * EMAIL, DOB, PROFILE_PIC).
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = 4633541093257125305L;
	private String user_id;
	private String facebook_id;
	private String name;
	private String email;
	private String dob;
	private String profile_pic;

	public String getUserId() {
		return user_id;
	}
}
