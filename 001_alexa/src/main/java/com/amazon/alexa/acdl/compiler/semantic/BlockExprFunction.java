/*
 * Semantic step for a block expression. It gives the block the type of its final expression, or
 * the nothing type when the block is empty. It then clears the block names held in the shared
 * compilation state and returns an empty error list.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/** Sets the type of a BlockExpr to the type of its last expression */
public class BlockExprFunction
    implements BiFunction<BlockExpr, CompilationState, List<CompilationError>> {

  @Override
  public List<CompilationError> apply(
      @NonNull BlockExpr blockExpr, @NonNull CompilationState compilationState) {
    if (blockExpr.getExpressions().isEmpty()) {
      blockExpr.setType(TypeUtils.getNothingTypeReference());
    } else {
      List<Expression> expressions = blockExpr.getExpressions();
      // The block takes whatever type the last expression holds at this moment, so that expression
      // needs its type set before this step runs.
      blockExpr.setType(expressions.get(expressions.size() - 1).getType());
    }

    compilationState.clearBlockNames();

    return new ArrayList<>();
  }
}
