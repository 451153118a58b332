/*
 * Robolectric tests of trigger behaviour, driven by a config map that Backend.start serves from a
 * temporary folder. Each test writes config.json through serve(). It then either broadcasts system
 * intents to the registered MnUR receiver and collects what EventBus posts, or calls handle() on a
 * WelcomeBackTrigger or TmVikTrigger directly and checks which screen-on events fire. Posted
 * events go into a synchronized list and release a semaphore, so the test thread can wait for
 * events delivered on another thread. stop() unregisters from EventBus and stops the backend after
 * every test.
 */
package com.yz.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.yz.c.message.TmVikEvent;
import com.yz.c.message.WelcomeBackEvent;
import com.yz.c.trigger.event.TmVikTrigger;
import com.yz.c.trigger.event.WelcomeBackTrigger;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import make.Backend;
import make.ptoer.MnUR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MnUR and the engine: the triggers run on the system events with their entries of the config
 * map, which the backend stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerEngineTest {

    /**
     * A custom broadcast action that MnUR must also be registered for. The first test sends it
     * before screen-on.
     */
    private static final String ALARM = "com.yz.acton.astr.alarm";

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private BackendServer backend;
    /**
     * Synchronized because onEvent may run on the engine's thread while the test thread reads the
     * list.
     */
    private final List<Object> posted = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * Released once per posted event, so tryAcquire(2, ...) waits for two of them.
     */
    private final Semaphore arrivals = new Semaphore(0);

    @After
    public void stop() throws Exception {
        // Guarded because only the first test registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void theEnabledTriggersPostTheirEventsOnScreenOn() throws Exception {
        // Two triggers are enabled and HtVd is disabled, so exactly two events are expected.
        serve("{\"welcomeback\":{\"enabled\":true},\"HtVd\":{\"enabled\":false},\"TmVik\":{\"enabled\":true}}");
        Application app = RuntimeEnvironment.getApplication();
        for (String action : new String[]{ALARM, Intent.ACTION_SCREEN_ON}) {
            // Checks the manifest wiring: exactly one receiver, an MnUR, for each action.
            List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(action));
            assertEquals(action, 1, receivers.size());
            assertTrue(receivers.get(0) instanceof MnUR);
        }
        // Registers after the checks and before broadcasting, so no earlier event is collected.
        // onEvent is the subscriber method.
        EventBus.getDefault().register(this);

        // one engine thread: the alarm's run ends before the screen-on's starts, and TmVik runs last
        app.sendBroadcast(new Intent(ALARM));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Runs the queued broadcasts on the main looper so that the receiver gets them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(arrivals.tryAcquire(2, 20, TimeUnit.SECONDS));
        assertEquals(Arrays.<Class<?>>asList(WelcomeBackEvent.class, TmVikEvent.class), types());
        // posted.get(0) is then the WelcomeBackEvent, and its trigger must report itself as
        // enabled.
        assertTrue(((WelcomeBackEvent) posted.get(0)).trigger.isEnabled());
    }

    @Test
    public void theDelayRunsFromTheFirstMatchingEvent() throws Exception {
        // With a delay of 1 second, the first screen-on starts the delay and does not fire, while
        // one after 1.1 s does.
        serve("{\"welcomeback\":{\"enabled\":true,\"delay\":1}}");
        TriggerBase trigger = new WelcomeBackTrigger(RuntimeEnvironment.getApplication());
        assertEquals(false, screenOn(trigger));
        Thread.sleep(1100);
        assertEquals(true, screenOn(trigger));
    }

    @Test
    public void afterFiringATriggerWaitsItsDuration() throws Exception {
        serve("{\"welcomeback\":{\"enabled\":true,\"duration\":1}}");
        TriggerBase trigger = new WelcomeBackTrigger(RuntimeEnvironment.getApplication());
        // With duration 1, the first screen-on fires and the one right after it does not. One
        // after 1.1 s fires again.
        assertEquals(Arrays.asList(true, false), Arrays.asList(screenOn(trigger), screenOn(trigger)));
        Thread.sleep(1100);
        assertEquals(true, screenOn(trigger));
    }

    @Test
    public void aTriggerFiresOnEveryCountthEvent() throws Exception {
        // count 3 over six screen-ons makes the trigger fire on the third and the sixth.
        serve("{\"welcomeback\":{\"enabled\":true,\"count\":3}}");
        TriggerBase trigger = new WelcomeBackTrigger(RuntimeEnvironment.getApplication());
        List<Boolean> fired = new ArrayList<Boolean>();
        for (int i = 0; i < 6; i++) {
            fired.add(screenOn(trigger));
        }
        assertEquals(Arrays.asList(false, false, true, false, false, true), fired);
    }

    @Test
    public void theMaxCountAndTheDaysLimitBoundTheFirings() throws Exception {
        // maxCount 2 lets WelcomeBack fire twice in all. TmVik's limitConfig limit of 1 lets it
        // fire only once here.
        serve("{\"welcomeback\":{\"enabled\":true,\"maxCount\":2},\"TmVik\":{\"enabled\":true,\"limitConfig\":{\"limit\":1}}}");
        Application app = RuntimeEnvironment.getApplication();
        TriggerBase max = new WelcomeBackTrigger(app);
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(screenOn(max), screenOn(max), screenOn(max)));
        TriggerBase limited = new TmVikTrigger(app);
        assertEquals(Arrays.asList(true, false), Arrays.asList(screenOn(limited), screenOn(limited)));
    }

    public void onEvent(Object event) {
        // Keeps only events whose class is in com.yz.c.message and ignores anything else posted on
        // the default bus.
        if (event.getClass().getPackage().getName().equals("com.yz.c.message")) {
            posted.add(event);
            arrivals.release();
        }
    }

    private boolean screenOn(TriggerBase trigger) {
        // Calls handle directly on the test thread and returns whether the trigger fired for this
        // screen-on.
        return trigger.handle(new SystemEvent(Intent.ACTION_SCREEN_ON));
    }

    private List<Class<?>> types() {
        List<Class<?>> types = new ArrayList<Class<?>>();
        for (Object event : posted) {
            types.add(event.getClass());
        }
        return types;
    }

    /**
     * Starts the backend stand-in with this config map.
     */
    private void serve(String config) throws Exception {
        // Wraps the map as the server's answer, with expired 3600 and an empty itemConfig. The
        // file is written before Backend.start so that the server finds it.
        String json = "{\"expired\":3600,\"config\":" + config + ",\"itemConfig\":{}}";
        Files.write(new File(data.getRoot(), "config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        backend = Backend.start(data.getRoot());
    }
}
