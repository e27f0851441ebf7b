/*
 * Checks a dialog invocation by traversing the invoked name and each named argument. Only when
 * those produce no errors does it apply the node's function and then traverse its type reference.
 * Errors from every step are appended to the list returned by the name traverser.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * NodeTraverser for DialogInvocationExpr nodes.
 */
public @AllArgsConstructor class DialogInvocationExprTraverser implements NodeTraverser<DialogInvocationExpr> {

  @NonNull private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(DialogInvocationExpr dialogInvocationExpr,
                                         CompilationState compilationState) {

    if (dialogInvocationExpr == null)
      return new ArrayList<>();

    // Traverse the dialog expression name
    NameTraverser nameTraverser = traverserFactory.getNameTraverser();
    List<CompilationError> errors = nameTraverser.traverse(dialogInvocationExpr.getExpressionName(), compilationState);

    // Traverse the arguments
    NamedArgumentExprTraverser namedArgumentTraverser = traverserFactory.getNamedArgumentExprTraverser();
    // Arguments are traversed in list order and errors from all of them are kept, so one bad
    // argument does not hide another.
    dialogInvocationExpr.getExpressionArgs()
        .forEach(arg -> errors.addAll(namedArgumentTraverser.traverse(arg, compilationState)));

    // Any name or argument error returns here, so the function and type-reference steps only see
    // invocations whose parts traversed cleanly. The type reference is handled after the function
    // step.
    if (errors.size() != 0)
      return errors;

    errors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(dialogInvocationExpr)
        .apply(dialogInvocationExpr, compilationState));

    // Traverse the type
    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    errors.addAll(typeReferenceTraverser.traverse(dialogInvocationExpr.getType(), compilationState));

    return errors;

  }

}
