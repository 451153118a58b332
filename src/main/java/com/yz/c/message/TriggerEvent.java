package com.yz.c.message;

/**
 * Holds no fields, so only its type carries any meaning.
 */
public class TriggerEvent {

}
