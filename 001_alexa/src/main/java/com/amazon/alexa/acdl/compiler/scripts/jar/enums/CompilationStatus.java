/*
 * Two-valued outcome of a compilation, either PASSED or FAILED.
 */
package com.amazon.alexa.acdl.compiler.scripts.jar.enums;

public enum CompilationStatus {
  PASSED,
  FAILED
}
