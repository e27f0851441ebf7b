/*
 * Holds one compiler diagnostic: an error code, its attribute values, an optional source range and
 * file path, and a violation level taken from the code. The Lombok builder goes through the
 * private constructor, which checks the attribute map against the attributes the error code
 * declares and checks that a message exists for the code, throwing IllegalStateException on any
 * mismatch. Stored attribute values have a leading "default." prefix removed. Only filePath can
 * change after construction, through its setter.
 */
package com.amazon.alexa.acdl.compiler.exception;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.error.ErrorMessages;
import com.amazon.alexa.acdl.compiler.error.ViolationLevel;
import com.amazon.alexa.acdl.parser.model.commons.Range;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Getter
@EqualsAndHashCode
public final class CompilationError {
  @NonNull
  private final ErrorCode errorCode;
  @NonNull
  private final Map<ErrorAttribute, String> attributeMap;
  private final Range range;
  @Setter
  private String filePath;
  private final ViolationLevel violationLevel;

  @Builder
  private CompilationError(@NonNull final ErrorCode errorCode, @NonNull final Map<ErrorAttribute, String> attributeMap,
      final Range range, final String filePath) {
    this.errorCode = errorCode;
    this.range = range;
    // The level always comes from the error code, so callers cannot choose a level that disagrees
    // with it.
    this.violationLevel = errorCode.getViolationLevel();
    this.filePath = filePath;

    this.attributeMap = processAttributeMap(errorCode, attributeMap);
  }

  private Map<ErrorAttribute, String> processAttributeMap(final ErrorCode errorCode,
      final Map<ErrorAttribute, String> attributeMap) {
    final Set<ErrorAttribute> errorAttributes = new HashSet<>(errorCode.getAttributes());

    // All the attributes expected to be logged based on the errorCode should be provided in this attributeMap.
    // Otherwise we know there's an implementation gap in regards to ErrorCode and ErrorAttributes.
    if (!attributeMap.keySet().equals(errorAttributes)) {
      // The key sets must match exactly, so a missing key or an extra key both fail; an empty map
      // passes only for a code that declares no attributes.
      throw new IllegalStateException(String.format("The provided error attributes mismatch with the declared error "
              + "attributes in %s.",
          errorCode.toString()));
    }

    // This catches a code that declares the same attribute twice: if it declares NAME twice, a map
    // keyed by NAME passes the check above, but the set size of 1 differs from the declared count
    // of 2, so this throws.
    if (errorAttributes.size() != errorCode.getAttributes().size()) {
      throw new IllegalStateException(String.format("Duplicate error attributes exist in %s.", errorCode.toString()));
    }

    // Every error code is expected to have an associated error message
    if (!ErrorMessages.doesErrorMessageExist(errorCode.toString())) {
      throw new IllegalStateException(String.format("The corresponding error message is missing for %s.",
          errorCode.toString()));
    }

    final Map<ErrorAttribute, String> processedAttributeMap = new HashMap<>();
    for (Map.Entry<ErrorAttribute, String> attribute : attributeMap.entrySet()) {
      // The stored map is a new HashMap with each value passed through the String form of
      // resolveDefaultQualifier, so "default.City" is stored as "City".
      processedAttributeMap.put(attribute.getKey(), ErrorUtil.resolveDefaultQualifier(attribute.getValue()));
    }

    return processedAttributeMap;
  }
}
