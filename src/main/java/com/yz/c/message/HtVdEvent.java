package com.yz.c.message;

import com.yz.c.trigger.event.HtVdTrigger;

/**
 * Posted by HtVdDispatcher; carries the firing trigger and, through it, its config.
 */
public class HtVdEvent {

    public HtVdTrigger trigger;

    public HtVdEvent(HtVdTrigger trigger) {
        this.trigger = trigger;
    }
}
