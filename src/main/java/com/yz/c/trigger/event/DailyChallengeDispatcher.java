package com.yz.c.trigger.event;

import com.yz.core.Dispatcher;
import com.yz.core.SystemEvent;
import com.yz.core.TriggerBase;
import com.yz.c.message.DailyChallengeEvent;

import de.greenrobot.event.EventBus;

public class DailyChallengeDispatcher extends Dispatcher {

   @Override
   public void dispatch(TriggerBase trigger, SystemEvent event) {
      // The cast throws ClassCastException unless trigger is a DailyChallengeTrigger, whose
      // createHandler() builds this dispatcher.
      EventBus.getDefault().post(new DailyChallengeEvent((DailyChallengeTrigger) trigger));
   }

}
