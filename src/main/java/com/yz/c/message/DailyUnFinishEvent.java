package com.yz.c.message;

import com.yz.c.trigger.event.DailyUnFinishTrigger;

/**
 * Posted by DailyUnFinishDispatcher; carries the firing trigger and, through it, its config.
 */
public class DailyUnFinishEvent {

    public DailyUnFinishTrigger trigger;

    public DailyUnFinishEvent(DailyUnFinishTrigger trigger) {
        this.trigger = trigger;
    }
}
