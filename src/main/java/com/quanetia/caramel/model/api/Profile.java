package com.quanetia.caramel.model.api;

/**
 * The user's profile part of the launch info. It is passed on as is; nothing reads into it.
 */
public class Profile {
}
