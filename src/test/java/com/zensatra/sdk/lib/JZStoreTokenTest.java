/*
 * Checks when JZStoreToken counts as expired: with no token, with an empty lifetime or empty
 * token, after cleanToken, and once the saved time is as old as the lifetime in seconds.
 */
package com.zensatra.sdk.lib;

import com.zensatra.sdk.SdkHost;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JZStoreTokenTest extends SdkHost {

    @Test
    public void tokenLastsForItsLifetimeOnly() {
        JZStoreToken store = new JZStoreToken(game);
        assertTrue(store.isExpire());
        store.setToken("t1", "7200");
        assertFalse(store.isExpire());
        savedAgo(7190);
        assertFalse(store.isExpire());
        savedAgo(7200);
        assertTrue(store.isExpire());

        store.setToken("t1", "");
        assertTrue(store.isExpire());
        store.setToken("", "7200");
        assertTrue(store.isExpire());
        store.setToken("t1", "7200");
        store.cleanToken();
        assertTrue(store.isExpire());
        assertEquals("", store.getToken());
    }

    /**
     * Back-dates the saved time. With a 7200 s lifetime, 7190 s ago is still valid and 7200 s ago
     * has expired.
     */
    private void savedAgo(long seconds) {
        game.getSharedPreferences(JZStoreToken.PREFS_NAME, 0).edit()
                .putLong(JZStoreToken.KEY_SAVE_TIME, System.currentTimeMillis() - seconds * 1000).commit();
    }
}
