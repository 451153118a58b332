package com.yz.c.trigger.event;

import com.yz.core.Dispatcher;
import com.yz.core.SystemEvent;
import com.yz.core.TriggerBase;
import com.yz.c.message.HtVdEvent;

import de.greenrobot.event.EventBus;

public class HtVdDispatcher extends Dispatcher {

   @Override
   public void dispatch(TriggerBase trigger, SystemEvent event) {
      // The cast throws ClassCastException unless trigger is an HtVdTrigger, whose createHandler()
      // builds this.
      EventBus.getDefault().post(new HtVdEvent((HtVdTrigger) trigger));
   }

}
