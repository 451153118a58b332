package com.yz.c.message;

/**
 * Holds no fields, so subscribers can react only to its type.
 */
public class IdleEvent {

    public IdleEvent() {
    }
}
