package com.yz.c.message;

/**
 * Wraps one string; text is public and never checked for null.
 */
public class TextEvent {

   public String text;

   public TextEvent(String text) {
      this.text = text;
   }

}
