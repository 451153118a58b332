/*
 * Robolectric tests that run the app's settings service SiSS and ConfigRequest against a backend
 * started from a rewritten copy of stubs/server/config.json. serve() sets the cache lifetime and
 * the item modes, then starts Backend. Each test then checks what ended up in ConfigStore,
 * ConfigLookup, ModeUtils and DeviceUtils, or in the cache entry that CacheManager finds under
 * HttpHelper.getChannelId(). stop() shuts the backend down after each test unless the test already
 * did.
 */
package com.yz.rest;

import android.content.Context;

import com.yz.c.config.ConfigRequest;
import com.yz.c.trigger.ServerTimeSync;
import com.yz.common.util.ConfigStore;
import com.yz.config.remote.ConfigLookup;
import com.yz.model.ConfigEntries;
import com.yz.model.ConfigResults;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import make.Backend;
import make.ptoes.SiSS;
import ym.android.cache.CacheManager;
import west.util.DeviceUtils;
import west.util.ModeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The com.yz.rest requests against the backend stand-in: the settings refresh and the cache's
 * revalidation and fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class RestStackTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @After
    public void stop() throws Exception {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theSettingsRefreshBringsTheServerTimeTheConfigAndTheModes() throws Exception {
        serve(3600);
        // Creates SiSS and delivers one start command with flags 0 and start id 1. The test then
        // has to poll for the outcome.
        Robolectric.buildService(SiSS.class).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms, for up to 15 s, until simple mode is on, as serve() set it in the
        // item config. The assertions below fail if that never happens.
        while (!ModeUtils.isSimpleMode(app) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        long time = ConfigStore.getInstance(app).getServerTime();
        // The stored server time must be within one minute of the local clock.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);
        ServerTimeSync.trySync(app);
        // A second trySync right after the first leaves the stored time unchanged.
        assertEquals(time, ConfigStore.getInstance(app).getServerTime());

        // The server is stopped first, so the values checked below must come from what the refresh
        // stored.
        backend.stop();
        backend = null;
        ConfigEntries.ConfigEntry entry = ConfigLookup.findItem(app, "HtVd");
        assertTrue(entry.enabled());
        // 43200 seconds and limit 2 come from HtVd's entry in the stubs config.
        assertEquals(43200, entry.getDurationSeconds());
        assertEquals(2, entry.getLimitConfig().getLimit());
        assertTrue(ModeUtils.isSimpleMode(app));
        assertTrue(DeviceUtils.isStoreMode(app));
        assertFalse(DeviceUtils.isEntryVisible(app));
    }

    @Test
    public void anExpiredEntryAnswered304IsKeptAndExtended() throws Exception {
        // expired 0 makes the stored entry expired as soon as it is written.
        serve(0);
        ConfigResults.ConfigResult first = (ConfigResults.ConfigResult) new ConfigRequest(app).loadOrFetch();
        assertTrue(CacheManager.find(HttpHelper.getChannelId()).isExpired());

        ConfigResults.ConfigResult again = (ConfigResults.ConfigResult) new ConfigRequest(app).loadOrFetch();
        // max-age 0: six hours
        assertFalse(CacheManager.find(HttpHelper.getChannelId()).isExpired());
        // The cached message still yields as many entries as the first answer did.
        assertEquals(first.getEntries().size(), again.getEntries().size());
    }

    @Test
    public void anExpiredEntryIsUsedWhileTheServerIsGone() throws Exception {
        serve(0);
        new ConfigRequest(app).loadOrFetch();
        backend.stop();
        backend = null;
        // With the server gone, loadOrFetch falls back to the expired entry, and the stubs config
        // has six entries.
        assertEquals(6, ((ConfigResults.ConfigResult) new ConfigRequest(app).loadOrFetch()).getEntries().size());
        // The fallback does not push the expiry forward.
        assertTrue(CacheManager.find(HttpHelper.getChannelId()).isExpired());
    }

    /**
     * Starts the backend stand-in with the config map of stubs/server, kept for expired seconds,
     * and item config modes other than the app's defaults.
     */
    private void serve(int expired) throws Exception {
        // The first replaceAll sets every "expired": n to the given number of seconds. The second
        // rewrites the "9" item's object, up to the last brace on its line, to store mode on,
        // topic entry off and simple mode on.
        String config = new String(Files.readAllBytes(new File("stubs/server/config.json").toPath()),
                StandardCharsets.UTF_8)
                .replaceAll("\"expired\": \\d+", "\"expired\": " + expired)
                .replaceAll("\"9\": \\{.*\\}", "\"9\": {\"store_mode\": 1, \"topic_entry\": 0, \"simple_mode\": 1}");
        Files.write(new File(data.getRoot(), "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        backend = Backend.start(data.getRoot());
    }
}
