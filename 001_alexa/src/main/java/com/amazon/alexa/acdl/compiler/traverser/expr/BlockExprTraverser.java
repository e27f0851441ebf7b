/*
 * Walks a block expression inside its own scope. The compilation state enters a new block before
 * any child expression is visited and leaves it before either return, so each enter is matched by
 * a leave. This holds whether the walk stops early or runs to the end. The node function from the
 * function factory is applied while the block's scope is still open.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/** Traverser for block expressions. */
@AllArgsConstructor
public class BlockExprTraverser implements NodeTraverser<BlockExpr> {
  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(BlockExpr blockExpr, CompilationState compilationState) {
    if (blockExpr == null) {
      return new ArrayList<>();
    }

    List<CompilationError> compilationErrors = new ArrayList<>();

    // Create a new scope
    compilationState.enterNewBlock();

    // Traverse block level expressions
    ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();
    for (Expression expression : blockExpr.getExpressions()) {
      compilationErrors.addAll(expressionTraverser.traverse(expression, compilationState));
      if (compilationErrors.size() != 0) {
        // Short circuit if error found
        compilationState.leaveBlock();
        // Stops at the first expression that yields errors. With three expressions where the
        // second reports one error, the third is never traversed and the block function is not
        // applied. One error is returned.
        return compilationErrors;
      }
    }

    compilationErrors.addAll(
        traverserFactory
            .getFunctionFactory()
            .getFunction(blockExpr)
            .apply(blockExpr, compilationState));

    // Leave new scope
    compilationState.leaveBlock();

    return compilationErrors;
  }
}
