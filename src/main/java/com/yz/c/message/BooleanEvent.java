package com.yz.c.message;

/**
 * Wraps one flag; enabled is public and can change after construction.
 */
public class BooleanEvent {
    public boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
