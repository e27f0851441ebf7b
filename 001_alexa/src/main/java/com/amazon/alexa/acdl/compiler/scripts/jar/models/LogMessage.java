/*
 * Immutable message text paired with its MessageType. It is created only through the all-arguments
 * constructor, since no builder is declared.
 */
package com.amazon.alexa.acdl.compiler.scripts.jar.models;

import com.amazon.alexa.acdl.compiler.scripts.jar.enums.MessageType;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public final class LogMessage {
  private final String message;
  private final MessageType type;
}
