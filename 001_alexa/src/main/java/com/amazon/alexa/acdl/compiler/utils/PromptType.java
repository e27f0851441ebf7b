package com.amazon.alexa.acdl.compiler.utils;

import lombok.Getter;

/**
 * Supported prompt types for AlexADL APIs.
 */
@Getter
public enum PromptType {
  APL("APL"),
  /**
   * The string form uses a hyphen, unlike the constant name.
   */
  APL_A("APL-A");
  private final String promptType;

  PromptType(final String type) {
    this.promptType = type;
  }
}
