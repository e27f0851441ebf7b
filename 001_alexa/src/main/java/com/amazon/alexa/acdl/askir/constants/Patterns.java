/*
 * NULL holds the four-letter text "null", not a null reference.
 */
package com.amazon.alexa.acdl.askir.constants;

public class Patterns {
    public static final String NULL = "null";
}
