package com.yz.core;

/**
 * What a trigger does when it fires.
 */
public abstract class Dispatcher {

    public abstract void dispatch(TriggerBase trigger, SystemEvent event);
}
