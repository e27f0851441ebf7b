/*
 * Fallback semantic step that accepts any node and returns a new empty error list, without
 * touching the node or the compilation state.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/** default function defaulting to a method which returns empty list of errors */
public class DefaultFunction implements BiFunction<Node, CompilationState, List<CompilationError>> {

  @Override
  public List<CompilationError> apply(@NonNull Node node, @NonNull CompilationState compilationState) {
    return new ArrayList<>();
  }
}
