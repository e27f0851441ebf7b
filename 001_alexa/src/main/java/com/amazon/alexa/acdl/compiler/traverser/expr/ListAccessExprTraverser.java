/*
 * Checks a list access in four steps: the accessed expression through the name-expression
 * traverser, the node's function, the index as a simple literal, and the type reference. All
 * errors are gathered in that order.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for ListAccessExpr nodes.
 */
public @AllArgsConstructor class ListAccessExprTraverser implements NodeTraverser<ListAccessExpr> {

  @NonNull private TraverserFactory traverserFactory;

  /**
   * A null state makes Lombok's generated check throw NullPointerException, even when
   * listAccessExpr is itself null.
   */
  @Override
  public List<CompilationError> traverse(ListAccessExpr listAccessExpr,
                                         @NonNull CompilationState compilationState) {

    if (listAccessExpr == null)
      return new ArrayList<>();

    // Traverse the name expression
    NameExprTraverser nameExprTraverser = traverserFactory.getNameExprTraverser();
    List<CompilationError> errors = nameExprTraverser.traverse(listAccessExpr.getExpression(), compilationState);

    errors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(listAccessExpr)
        .apply(listAccessExpr, compilationState));

    // Traverse the index
    SimpleLiteralTraverser simpleLiteralTraverser = traverserFactory.getSimpleLiteralTraverser();
    // The index goes straight to SimpleLiteralTraverser, not through ExpressionTraverser. It is
    // traversed even when the accessed expression or the function reported errors.
    errors.addAll(simpleLiteralTraverser.traverse(listAccessExpr.getIndex(), compilationState));

    // Traverse the type reference
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    errors.addAll(typeReferenceTraverser.traverse(listAccessExpr.getType(), compilationState));

    return errors;

  }

}
