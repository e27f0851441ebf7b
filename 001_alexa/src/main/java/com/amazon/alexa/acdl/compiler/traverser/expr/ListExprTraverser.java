/*
 * Checks a list literal by traversing each element through the general expression dispatcher. It
 * then applies the list's function and traverses its type reference, returning all errors in that
 * order.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for ListExpr nodes.
 */
public @AllArgsConstructor class ListExprTraverser implements NodeTraverser<ListExpr> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(ListExpr listExpr,
                                         @NonNull CompilationState compilationState) {

    if (listExpr == null)
      return new ArrayList<>();

    // Traverse all the list expressions
    ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();
    // Elements are traversed in list order and flatMap concatenates their error lists, so for [a,
    // b] the errors from a come before those from b. An empty list gives no element errors but
    // still runs the steps below.
    List<CompilationError> errors = listExpr.getExpressions()
        .stream()
        .flatMap(expression -> expressionTraverser.traverse(expression, compilationState).stream())
        .collect(Collectors.toList());

    errors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(listExpr)
        .apply(listExpr, compilationState));

    // Traverse the type reference
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    errors.addAll(typeReferenceTraverser.traverse(listExpr.getType(), compilationState));

    return errors;

  }

}
