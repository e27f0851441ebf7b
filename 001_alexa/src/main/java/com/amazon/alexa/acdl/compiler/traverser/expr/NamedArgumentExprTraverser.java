/*
 * Checks a named argument in the same order as a name initialization: name, argument expression,
 * the factory's function for the node, then its type reference. All errors are gathered into one
 * list in that order, and no step is skipped when an earlier one fails.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Traverser for
 * {@link NamedArgumentExpr}.
 */

@AllArgsConstructor
public class NamedArgumentExprTraverser implements NodeTraverser<NamedArgumentExpr> {

  /**
   * Supplies every child traverser and the node function; the constructor rejects null.
   */
  @NonNull
  private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(NamedArgumentExpr node,
      @NonNull CompilationState compilationState) {
    if (null == node) {
      return new ArrayList<>();
    }

    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> compilationErrors = nameTraverser.traverse(node.getName(), compilationState);

    ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();
    compilationErrors.addAll(expressionTraverser.traverse(node.getExpression(), compilationState));

    compilationErrors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(node)
        .apply(node, compilationState));

    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    compilationErrors.addAll(typeReferenceTraverser.traverse(node.getType(), compilationState));

    return compilationErrors;
  }
}
