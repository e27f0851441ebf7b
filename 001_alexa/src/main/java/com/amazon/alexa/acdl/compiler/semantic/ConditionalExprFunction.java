/*
 * Semantic step for a conditional expression that sets its type and reports no errors.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/** Checks if ConditionalExpr is semantically correct */
public class ConditionalExprFunction
    implements BiFunction<ConditionalExpr, CompilationState, List<CompilationError>> {

  @Override
  public List<CompilationError> apply(
      @NonNull ConditionalExpr conditionalExpr, @NonNull CompilationState compilationState) {
    // The result type is copied from the then branch alone, and the other branch is not read here.
    conditionalExpr.setType(conditionalExpr.getThenExpr().getType());
    return new ArrayList<>();
  }
}
