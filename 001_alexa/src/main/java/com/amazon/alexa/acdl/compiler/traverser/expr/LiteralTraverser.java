/*
 * Routes a literal node to the traverser for its concrete kind, fetched from the shared factory,
 * and returns that traverser's errors unchanged. A null node yields an empty list, and any kind
 * without a case fails fast.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.Literal;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Traverser for
 * {@link Literal}.
 */
@AllArgsConstructor
public class LiteralTraverser implements NodeTraverser<Literal> {

  @NonNull
  private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(Literal node, CompilationState compilationState) {
    if (null == node) {
      return new ArrayList<>();
    }

    String nodeName = node.getClass().getSimpleName();

    // Matching is on the exact simple class name, so a subclass of either literal type has its own
    // name and falls through to the exception.
    switch (nodeName) {
      case "SimpleLiteral":
        return traverserFactory.getSimpleLiteralTraverser()
            .traverse((SimpleLiteral) node, compilationState);
      case "ObjectLiteral":
        return traverserFactory.getObjectLiteralTraverser()
            .traverse((ObjectLiteral) node, compilationState);
    }

    throw new IllegalStateException("No literal traverser defined for " + nodeName);
  }
}
