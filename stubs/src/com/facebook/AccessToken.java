// Stand-in for the Facebook SDK's com.facebook.AccessToken, used by Caramel's URLPresenter and
// Popcorn's BaseFacebookActivity (LoginResult.getAccessToken().getToken()/getUserId(), and
// GraphRequest.newMeRequest). The stand-in's LoginManager makes one per login.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String accessToken, String applicationId, String userId,
                       Collection<String> permissions, Date expirationTime) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new IllegalArgumentException("accessToken must not be empty");
        }
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId must not be empty");
        }
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(
                permissions == null ? new HashSet<String>() : new HashSet<>(permissions));
        this.expires = expirationTime == null ? null : new Date(expirationTime.getTime());
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    /** The permissions granted with this token (the stand-in's GraphRequest checks them). */
    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return expires != null && expires.getTime() <= System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + " app:" + applicationId + " permissions:" + permissions
                + " expires:" + expires + "}";
    }
}
