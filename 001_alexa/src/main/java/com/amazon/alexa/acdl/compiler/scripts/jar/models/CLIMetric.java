/*
 * Immutable named metric that holds a long value, with a Lombok-generated builder, constructor and
 * getters.
 */
package com.amazon.alexa.acdl.compiler.scripts.jar.models;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Getter
@AllArgsConstructor
@Builder
public class CLIMetric {
  private final String name;
  private final long value;
}
