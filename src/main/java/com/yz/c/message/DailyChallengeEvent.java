package com.yz.c.message;

import com.yz.c.trigger.event.DailyChallengeTrigger;

/**
 * Posted by DailyChallengeDispatcher; carries the firing trigger and, through it, its config.
 */
public class DailyChallengeEvent {

    public DailyChallengeTrigger trigger;

    public DailyChallengeEvent(DailyChallengeTrigger trigger) {
        this.trigger = trigger;
    }
}
