/*
 * Checks a sample expression inside its own block of compilation state. Each sample expression is
 * traversed in order, the first one with errors ends the loop, and the factory's function for the
 * node runs before the block is left.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Traverser for {@link SampleExpr}
 */
@AllArgsConstructor
public class SampleExprTraverser implements NodeTraverser<SampleExpr> {

  @NonNull
  private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(SampleExpr node, CompilationState compilationState) {
    if (null == node) {
      return new ArrayList<>();
    }

    List<CompilationError> compilationErrors = new ArrayList<>();
    compilationState.enterNewBlock();
    ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();

    for (Expression sampleExpression : node.getSampleExpressions()) {
      compilationErrors.addAll(expressionTraverser.traverse(sampleExpression, compilationState));
      // For three expressions where the second reports errors, the third is never traversed.
      if (compilationErrors.size() != 0) {
        break;
      }
    }

    // The node's function still runs after a failed sample, inside the block, and its errors are
    // added to the earlier ones.
    compilationErrors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(node)
        .apply(node, compilationState));

    compilationState.leaveBlock();

    return compilationErrors;
  }
}
