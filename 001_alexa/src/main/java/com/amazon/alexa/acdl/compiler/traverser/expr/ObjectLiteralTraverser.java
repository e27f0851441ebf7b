/*
 * Checks an object literal by traversing each member/value pair, then, only if no pair reported
 * errors, applying the factory's function for the literal and checking its type reference.
 */
package com.amazon.alexa.acdl.compiler.traverser.expr;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.NodeTraverser;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.compiler.traverser.TypeReferenceTraverser;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Traverser for {@link ObjectLiteral}
 */
@AllArgsConstructor
public class ObjectLiteralTraverser implements NodeTraverser<ObjectLiteral> {

  @NonNull
  private TraverserFactory traverserFactory;

  @Override
  public List<CompilationError> traverse(ObjectLiteral node, CompilationState compilationState) {
    if (null == node) {
      return new ArrayList<>();
    }

    List<CompilationError> compilationErrors = new ArrayList<>();
    MemberValuePairTraverser memberValuePairTraverser = traverserFactory.getMemberValuePairTraverser();
    // forEach does not stop at a failing pair: with three pairs where the first reports one error,
    // the other two are still traversed and their errors kept.
    node.getValues()
        .forEach(v -> compilationErrors.addAll(memberValuePairTraverser.traverse(v, compilationState)));

    // Any pair error returns early, so the literal's function and type check run only when every
    // member is error-free; an empty values list passes straight through to them.
    if (compilationErrors.size() != 0) {
      return compilationErrors;
    }

    compilationErrors.addAll(traverserFactory.getFunctionFactory()
        .getFunction(node)
        .apply(node, compilationState));

    TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
    compilationErrors.addAll(typeReferenceTraverser.traverse(node.getType(), compilationState));

    return compilationErrors;
  }
}
