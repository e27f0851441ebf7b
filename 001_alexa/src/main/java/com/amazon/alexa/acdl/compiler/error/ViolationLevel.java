package com.amazon.alexa.acdl.compiler.error;

import lombok.Getter;

/**
 * ACDL compilation error and warning levels.
 */
public enum ViolationLevel {
  ERROR("error"),
  WARNING("warning");

  @Getter
  private final String value;

  ViolationLevel(String value) {
    this.value = value;
  }
}
