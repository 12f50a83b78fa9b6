// Stand-in helper (no counterpart in the Facebook SDK) for the stand-in's LoginManager and
// GraphRequest: reads the account that a login answers with from system properties.
//   facebook.stub.account = "id|name|email" or "id|name|email|birthday" (the parts after the id
//     may be left out; birthday as the Graph API gives it, MM/DD/YYYY).
//     Unset or blank: every login is cancelled.
//   facebook.stub.error = a message: every login fails with FacebookException(message) instead.
// It remembers which account each token was issued to, for the stand-in's GraphRequest.
package com.facebook.internal;

import com.facebook.AccessToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubAccount {

    private static final List<String> FIELDS = Arrays.asList("id", "name", "email", "birthday");
    private static final Map<String, StubAccount> accountsByToken = new HashMap<>();

    private final String[] parts;

    private StubAccount(String[] parts) {
        this.parts = parts;
    }

    /** The account that the setting names now, or null when none is set. */
    public static StubAccount fromSettings() {
        String value = System.getProperty("facebook.stub.account");
        return value == null || value.trim().isEmpty() ? null : new StubAccount(value.trim().split("\\|", 4));
    }

    /** The message of the failure that the setting asks for, or null. */
    public static String errorFromSettings() {
        String value = System.getProperty("facebook.stub.error");
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /** A token for this account, remembered for forToken. */
    public AccessToken issueToken() {
        String token = "stub-token-" + getId();
        synchronized (accountsByToken) {
            accountsByToken.put(token, this);
        }
        return new AccessToken(token);
    }

    /** The account that a token was issued to, or null. */
    public static StubAccount forToken(String token) {
        synchronized (accountsByToken) {
            return accountsByToken.get(token);
        }
    }

    public String getId() {
        return getField("id");
    }

    /** The account's Graph field ("id", "name", "email" or "birthday"); empty when not set. */
    public String getField(String field) {
        int index = FIELDS.indexOf(field);
        return index >= 0 && index < parts.length ? parts[index].trim() : "";
    }
}
