/*
 * Registers a name initialization with the compilation state only when it sits directly under a
 * compilation unit, so top-level names are recorded while names initialized inside nested
 * expressions are skipped without error.
 */
package com.amazon.alexa.acdl.compiler.state.populate;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class NameInitializationExprFunction implements BiFunction<NameInitializationExpr, CompilationState, List<CompilationError>> {
  @Override
  public List<CompilationError> apply(@NonNull NameInitializationExpr nameInitializationExpr, @NonNull CompilationState compilationState) {
    final List<CompilationError> errors = new ArrayList<>();
    // The parent Optional is read with get, so the node must already have a parent; a detached
    // node throws NoSuchElementException here.
    if (nameInitializationExpr.getParentNode().get() instanceof CompilationUnit) {
      final CompilationError error = compilationState.addName(nameInitializationExpr);
      if (error != null) {
        errors.add(error);
      }
    }
    return errors;
  }
}
