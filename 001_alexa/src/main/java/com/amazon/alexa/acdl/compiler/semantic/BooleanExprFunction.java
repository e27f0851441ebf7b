/*
 * Semantic step for a boolean expression that assigns it the boolean type reference from TypeUtils
 * and reports no errors.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/** Checks if BooleanExpr is semantically correct */
public class BooleanExprFunction
    implements BiFunction<BooleanExpr, CompilationState, List<CompilationError>> {

  @Override
  public List<CompilationError> apply(
      @NonNull BooleanExpr booleanExpr, @NonNull CompilationState compilationState) {
    // No operand or content is inspected here, so the type is set the same way for every boolean
    // expression.
    booleanExpr.setType(TypeUtils.getBooleanTypeReference());
    return new ArrayList<>();
  }
}
