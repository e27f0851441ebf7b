/*
 * Process-wide counter, starting at 0, that PayloadGenerator increments to give each type a
 * different name.
 */
package com.amazon.alexa.acdl.askir.utils;

public class StaticIndexer {
  public static int index = 0;
}
