package com.yz.c.message;

import com.yz.c.trigger.event.WelcomeBackTrigger;

/**
 * Posted by WelcomeBackDispatcher; carries the firing trigger and, through it, its config.
 */
public class WelcomeBackEvent {

    public WelcomeBackTrigger trigger;

    public WelcomeBackEvent(WelcomeBackTrigger trigger) {
        this.trigger = trigger;
    }
}
