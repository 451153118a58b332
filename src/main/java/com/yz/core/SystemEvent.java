package com.yz.core;

/**
 * A system event the triggers are run on: the action of the broadcast it came with.
 */
public class SystemEvent {

    public final String action;

    public SystemEvent(String action) {
        this.action = action;
    }
}
