/*
 * Tests how a Caramel launch picks its screens: launch(null) opens the screen for the current
 * state, and a deep link adds its own screen after it. Failed or offline launches report through
 * the failed flag. Each test sets caramel.base_url and then calls build, so the launch after it
 * talks to that API.
 */
package com.quanetia.caramel;

import android.content.Intent;

import com.quanetia.caramel.views.activity.CaramelActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class LaunchTest extends CaramelTestCase {

    /** The state's screen, then a deep link's screen on top of it. */
    @Test
    public void launchOpensTheStateScreenAndADeepLinkOnTop() throws Exception {
        // With no deep link exactly one screen starts, and the last launch request the server saw
        // carried the token as X-Access-Token.
        List<Intent> started = launch(null);
        assertEquals(1, started.size());
        assertEquals(CaramelActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(urlOf(started.get(0)).contains("/pages/home.html?"));
        assertEquals("demo-token", server.getLaunches().get(server.getLaunches().size() - 1).get("X-Access-Token"));

        String news = server.getOrigin() + "/pages/tab.html?type=navbar,tablayout&title=News";
        // The deep link's screen comes second in the started list, after the state's home screen.
        started = launch(news);
        assertEquals(2, started.size());
        assertTrue(urlOf(started.get(0)).contains("/pages/home.html?"));
        assertEquals(news, urlOf(started.get(1)));
        assertFalse(failed);
    }

    @Test
    public void offlineLaunchUsesTheCacheElseFails() throws Exception {
        // Against an unreachable API with nothing saved yet, no screen starts and failed is set.
        System.setProperty("caramel.base_url", DEAD_API);
        build(null);
        assertTrue(launch(null).isEmpty());
        assertTrue(failed);
        // A build with no properties file (as a page's relaunch makes) keeps the instance.
        new Caramel.Builder(app).build();
        assertTrue(launch(null).isEmpty());

        // One launch against the live server comes first. Its request count is kept so the offline
        // launch after it can be shown to open home without making any new request.
        System.setProperty("caramel.base_url", server.getBaseUrl());
        build(null);
        launch(null);
        int requests = server.getLaunches().size();
        System.setProperty("caramel.base_url", DEAD_API);
        build(null);
        List<Intent> started = launch(null);
        assertFalse(failed);
        assertTrue(urlOf(started.get(0)).contains("/pages/home.html?"));
        assertEquals(requests, server.getLaunches().size());
    }

    @Test
    public void beaconsOfTheLaunchUuidsAreReported() throws Exception {
        String uuid = "8b3a6c2e-4f1d-4c7a-9e2b-5d0f1a7c3e91";
        // The estimote.stub.beacons property gives a beacon as uuid:major:minor. The test waits
        // until the server's beacon reports hold it with major 7 and minor 9.
        System.setProperty("estimote.stub.beacons", uuid + ":7:9");
        launch(null);
        waitFor(() -> server.getBeaconReports().toString().contains("{uuid=" + uuid + ", major=7, minor=9}"));
    }
}
