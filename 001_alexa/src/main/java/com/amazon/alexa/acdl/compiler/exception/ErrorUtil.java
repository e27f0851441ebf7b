/*
 * Static helpers that build a CompilationError through its builder for the common cases: no
 * attributes, or one attribute whose value comes from a Name or a String. A further helper wraps a
 * missing-name error in a one-element list. Two resolveDefaultQualifier overloads drop a "default"
 * qualifier from a name. Each builder call succeeds only when the error code declares exactly the
 * attributes that are passed.
 */
package com.amazon.alexa.acdl.compiler.exception;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ErrorUtil {
  private static final String DEFAULT_QUALIFIER = "default.";

  private ErrorUtil() {
  }

  public static CompilationError createError(final ErrorCode errorCode, final ErrorAttribute errorAttribute,
      final Name name, final Range range) {
    // The Name is turned into its toString form, and CompilationError then strips a leading
    // "default." from it.
    return CompilationError.builder()
        .errorCode(errorCode)
        .attributeMap(ImmutableMap.of(errorAttribute, name.toString()))
        .range(range)
        .build();
  }

  public static CompilationError createError(final ErrorCode errorCode, final ErrorAttribute errorAttribute,
      final String value, final Range range) {
    return CompilationError.builder()
        .errorCode(errorCode)
        .attributeMap(ImmutableMap.of(errorAttribute, value))
        .range(range)
        .build();
  }

  /**
   * This helper suits only error codes that declare no attributes; any other code makes the
   * constructor throw.
   */
  public static CompilationError createError(final ErrorCode errorCode, final Range range) {
    return CompilationError.builder()
        .errorCode(errorCode)
        .attributeMap(new HashMap<>())
        .range(range)
        .build();
  }

  /**
   * The error is placed at the range of the undefined name itself.
   */
  public static List<CompilationError> createMissingNameDefinitionError(final Name name) {
    return Collections.singletonList(createError(ErrorCode.MISSING_NAME_DEFINITION, ErrorAttribute.NAME, name,
        name.getRange()));
  }

  public static String resolveDefaultQualifier(final Name name) {
    // With qualifier "default" and identifier "X" this returns "X"; any other qualifier, or none,
    // keeps the full toString form.
    if (name.getQualifier().isPresent() && name.getQualifier().get().equals("default")) {
      return name.getIdentifier();
    }
    return name.toString();
  }

  public static String resolveDefaultQualifier(final String name) {
    // The dot is part of the prefix, so "default.City" becomes "City" and "defaultCity" stays as
    // it is; only one prefix is removed, so "default.default.X" becomes "default.X".
    if (name.startsWith(DEFAULT_QUALIFIER)) {
      return name.substring(DEFAULT_QUALIFIER.length());
    } else {
      return name;
    }
  }
}
