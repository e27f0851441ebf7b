/*
 * Checks a simple literal by traversing only its type reference; no child nodes and no factory
 * function are involved, and that traverser's list is returned as is.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Traverser for
 * {@link SimpleLiteral}.
 */
@AllArgsConstructor
public class SimpleLiteralTraverser implements NodeTraverser<SimpleLiteral> {

  @NonNull
  private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(SimpleLiteral node, CompilationState compilationState) {
    // A null node yields an empty list before getType is called, which would otherwise throw
    // NullPointerException.
    if (null == node) {
      return new ArrayList<>();
    }

    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    return typeReferenceTraverser.traverse(node.getType(), compilationState);
  }
}
