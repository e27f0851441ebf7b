/*
 * Kind of a message, as a warning, an error or a success.
 */
package com.amazon.alexa.acdl.compiler.scripts.jar.enums;

public enum MessageType {
  WARN,
  ERROR,
  SUCCESS
}
