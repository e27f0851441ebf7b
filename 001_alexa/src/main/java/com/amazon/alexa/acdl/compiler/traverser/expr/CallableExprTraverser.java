/*
 * Routes a callable expression to the traverser for its concrete kind. It builds a visitor around
 * the shared TraverserFactory and CompilationState and passes it to acceptVisitor. Event, API
 * invocation, Alexa response and dialog invocation expressions each go to their own traverser from
 * the factory. A callable that reaches visitCallableExpr is checked inline with the same steps the
 * API and response traversers use: name, named arguments, an early return on any error, then the
 * node function and the type reference.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NameTraverser;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
@SuppressFBWarnings("BC_UNCONFIRMED_CAST")
public class CallableExprTraverser implements NodeTraverser<CallableExpr> {

  /**
   * Unlike the factory fields of the other traversers, this one is final. The Lombok-generated
   * constructor rejects a null factory with a NullPointerException.
   */
  @NonNull private final TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(
      final CallableExpr callableExpr, final CompilationState compilationState) {
    // A null expression returns an empty list before any visitor is built.
    if (callableExpr == null) {
      return new ArrayList<>();
    }
    // Dispatch to the traverser of the concrete callable kind
    return callableExpr.acceptVisitor(
        new BaseNodeVisitor<List<CompilationError>>() {
          // Each of these overrides passes the node straight to the traverser from the factory and
          // returns its list as is. compilationState is captured from the enclosing call, so a new
          // visitor is made for every traverse.
          @Override
          public List<CompilationError> visitEventExpr(final EventExpr eventExpr) {
            return traverserFactory.getEventExprTraverser().traverse(eventExpr, compilationState);
          }

          @Override
          public List<CompilationError> visitApiInvocationExpr(
              final ApiInvocationExpr apiInvocationExpr) {
            return traverserFactory
                .getApiInvocationExprTraverser()
                .traverse(apiInvocationExpr, compilationState);
          }

          @Override
          public List<CompilationError> visitAlexaResponseExpr(
              final AlexaResponseExpr alexaResponseExpr) {
            return traverserFactory
                .getAlexaResponseExprTraverser()
                .traverse(alexaResponseExpr, compilationState);
          }

          @Override
          public List<CompilationError> visitDialogInvocationExpr(
              final DialogInvocationExpr dialogInvocationExpr) {
            return traverserFactory
                .getDialogInvocationExprTraverser()
                .traverse(dialogInvocationExpr, compilationState);
          }

          // This parameter shadows the outer callableExpr, and the code below uses only the
          // visited node passed in here.
          @Override
          public List<CompilationError> visitCallableExpr(
              final CallableExpr callableExpr) {
              // Traverse Callable target name
              NameTraverser nameTraverser = traverserFactory.getNameTraverser();
              final List<CompilationError> compilationErrors =
                      nameTraverser.traverse(callableExpr.getExpressionName(), compilationState);

              // Traverse parameters
              NamedArgumentExprTraverser namedArgumentExprTraverser =
                      traverserFactory.getNamedArgumentExprTraverser();
              callableExpr
                      .getExpressionArgs()
                      .forEach(
                              namedArgumentExpr -> {
                                  compilationErrors.addAll(
                                          namedArgumentExprTraverser.traverse(namedArgumentExpr, compilationState));
                              });

              // Short circuit if argument traversal had errors
              if (compilationErrors.size() != 0) {
                  // Any name or argument error returns here, so the node function and the type
                  // reference are not reached. For example, one bad target name plus one bad
                  // argument gives exactly two errors.
                  return compilationErrors;
              }

              compilationErrors.addAll(
                      traverserFactory
                              .getFunctionFactory()
                              .getFunction(callableExpr)
                              .apply(callableExpr, compilationState));

              // Type traversal follows the node function, the same order used by the API
              // invocation and Alexa response traversers.
              TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
              compilationErrors.addAll(
                      typeReferenceTraverser.traverse(callableExpr.getType(), compilationState));

              return compilationErrors;
          }
        });
  }
}
