// Stand-in helper (no counterpart in the Facebook SDK) for the stand-in's LoginManager and
// GraphRequest: reads the account that a login answers with from system properties.
//   facebook.stub.account = "id|name|email" or "id|name|email|birthday" (or with "," between
//     them; the parts after the id may be left out; birthday as the Graph API gives it, MM/DD/YYYY).
//     Unset or blank: every login is cancelled.
// It also remembers which account each token was issued to, for the stand-in's GraphRequest.
//   facebook.stub.error = a message: every login fails with FacebookException(message) instead.
package com.facebook.internal;

import java.util.HashMap;
import java.util.Map;

public final class StubAccount {

    public static final String ACCOUNT_PROPERTY = "facebook.stub.account";
    public static final String ERROR_PROPERTY = "facebook.stub.error";

    private static final Map<String, StubAccount> accountsByToken = new HashMap<>();

    private final String id;
    private final String name;
    private final String email;
    private final String birthday;

    private StubAccount(String id, String name, String email, String birthday) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.birthday = birthday;
    }

    /** The account that the setting names now, or null when none is set. */
    public static StubAccount fromSettings() {
        String value = System.getProperty(ACCOUNT_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String separator = value.indexOf('|') >= 0 ? "\\|" : ",";
        String[] parts = value.split(separator, 4);
        String id = parts[0].trim();
        if (id.isEmpty()) {
            throw new IllegalArgumentException(ACCOUNT_PROPERTY + " names no user id: " + value);
        }
        String name = parts.length > 1 ? parts[1].trim() : "";
        String email = parts.length > 2 ? parts[2].trim() : "";
        String birthday = parts.length > 3 ? parts[3].trim() : "";
        return new StubAccount(id, name, email, birthday);
    }

    /** Records that a token was issued to this account. */
    public void issued(String token) {
        synchronized (accountsByToken) {
            accountsByToken.put(token, this);
        }
    }

    /** The account that a token was issued to, or null. */
    public static StubAccount forToken(String token) {
        synchronized (accountsByToken) {
            return accountsByToken.get(token);
        }
    }

    /** The message of the failure that the setting asks for, or null. */
    public static String errorFromSettings() {
        String value = System.getProperty(ERROR_PROPERTY);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getBirthday() {
        return birthday;
    }

    @Override
    public String toString() {
        return id + "|" + name + "|" + email + "|" + birthday;
    }
}
