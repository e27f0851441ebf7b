/*
 * Checks an event expression in the same order as a dialog invocation. It traverses the name, then
 * each named argument, and only if those are error-free applies the node's function and traverses
 * its type reference.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for EventExpr nodes.
 */
public @AllArgsConstructor class EventExprTraverser implements NodeTraverser<EventExpr> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(EventExpr eventExpr, CompilationState compilationState) {

    if (eventExpr == null)
      return new ArrayList<>();

    // Traverse the name expression
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> errors = nameTraverser.traverse(eventExpr.getExpressionName(), compilationState);

    // Traverse the named arguments
    NamedArgumentExprTraverser traverser = traverserFactory.getNamedArgumentExprTraverser();
    // Every argument is traversed even after an earlier one fails, so the check below sees the
    // errors of all arguments at once.
    eventExpr.getExpressionArgs().forEach(arg -> errors.addAll(traverser.traverse(arg, compilationState)));

    // Stopping here keeps the function and type-reference steps from running on an event whose
    // name or arguments already failed.
    if (errors.size() != 0)
      return errors;

    errors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(eventExpr)
        .apply(eventExpr, compilationState));

    // Traverse the type
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    errors.addAll(typeReferenceTraverser.traverse(eventExpr.getType(), compilationState));

    return errors;

  }

}
