package com.yz.c.trigger.event;

import com.yz.core.Dispatcher;
import com.yz.core.SystemEvent;
import com.yz.core.TriggerBase;
import com.yz.c.message.WelcomeBackEvent;

import de.greenrobot.event.EventBus;

public class WelcomeBackDispatcher extends Dispatcher {

   @Override
   public void dispatch(TriggerBase trigger, SystemEvent event) {
      // The cast throws ClassCastException unless trigger is a WelcomeBackTrigger, whose
      // createHandler() builds this dispatcher.
      EventBus.getDefault().post(new WelcomeBackEvent((WelcomeBackTrigger) trigger));
   }
}
