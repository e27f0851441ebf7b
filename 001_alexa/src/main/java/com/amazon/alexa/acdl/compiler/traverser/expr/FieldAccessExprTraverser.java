/*
 * Checks a field access in three steps: its inner expression through the name-expression
 * traverser, then the node's function, then its type reference. Errors are returned in that order.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for FieldAccessExpr nodes.
 */
public @AllArgsConstructor class FieldAccessExprTraverser implements NodeTraverser<FieldAccessExpr> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(FieldAccessExpr fieldAccessExpr,
                                         @NonNull CompilationState compilationState) {

    if (fieldAccessExpr == null)
      return new ArrayList<>();

    // Traverse the name expression
    NameExprTraverser nameExprTraverser = traverserFactory.getNameExprTraverser();
    List<CompilationError> errors = nameExprTraverser.traverse(fieldAccessExpr.getExpression(), compilationState);

    // There is no early return after the inner expression, so the function and type steps run even
    // when the inner expression produced errors.
    errors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(fieldAccessExpr)
        .apply(fieldAccessExpr, compilationState));

    // Traverse the type reference
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    errors.addAll(typeReferenceTraverser.traverse(fieldAccessExpr.getType(), compilationState));

    return errors;

  }

}
