/*
 * Checks a conditional expression by traversing its condition and its then-block first. Only when
 * those are error-free does it go on to the else branch and then the node's function from the
 * function factory. All errors are gathered in one list.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for ConditionalExpr nodes.
 */
public @AllArgsConstructor class ConditionalExprTraverser implements NodeTraverser<ConditionalExpr> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(ConditionalExpr conditionalExpr,
                                         CompilationState compilationState) {

    // A missing node gives an empty mutable list rather than null, so callers can addAll the
    // result without a check.
    if (conditionalExpr == null)
      return new ArrayList<>();

    List<CompilationError> errors = new ArrayList<>();

    // Traverse the conditional
    ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();
    errors.addAll(expressionTraverser.traverse(conditionalExpr.getCondition(), compilationState));

    // Traverse the body of the then expression
    BlockExprTraverser blockExprTraverser = traverserFactory.getBlockExprTraverser();
    errors.addAll(blockExprTraverser.traverse(conditionalExpr.getThenExpr(), compilationState));

    // Errors in the condition or the then-block stop the walk here, so neither the else branch nor
    // this node's function runs on a broken conditional.
    if (!errors.isEmpty())
      return errors;

    // Traverse the else-expression
    if (conditionalExpr.getElseExpr() instanceof ConditionalExpr)
      errors.addAll(traverse((ConditionalExpr) conditionalExpr.getElseExpr(), compilationState));
    else if (conditionalExpr.getElseExpr() instanceof BlockExpr)
      errors.addAll(blockExprTraverser.traverse((BlockExpr) conditionalExpr.getElseExpr(), compilationState));

    errors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(conditionalExpr)
        .apply(conditionalExpr, compilationState));

    return errors;

  }

}
