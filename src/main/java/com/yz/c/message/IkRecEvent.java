package com.yz.c.message;

import com.yz.c.trigger.event.IkRecTrigger;

/**
 * Posted by IkRecDispatcher; carries the firing trigger and, through it, its config.
 */
public class IkRecEvent {

    public IkRecTrigger trigger;

    public IkRecEvent(IkRecTrigger trigger) {
        this.trigger = trigger;
    }
}
