package com.yz.c.message;

import com.yz.c.trigger.event.TmVikTrigger;

/**
 * Posted by TmVikDispatcher; carries the firing trigger and, through it, its config.
 */
public class TmVikEvent {

    public TmVikTrigger trigger;

    public TmVikEvent(TmVikTrigger trigger) {
        this.trigger = trigger;
    }
}
