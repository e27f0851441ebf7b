/*
 * Finds the conditional expressions in every dialog's samples and hands each one to a fresh
 * ConditionalExprVisitor, which rewrites its chain of conditions in place. Only top-level sample
 * expressions and the initializers of name declarations are searched. Every method returns an
 * empty error list, so this pass never reports errors.
 */
package com.amazon.alexa.acdl.compiler.optimizations.conditional;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * This pass merges the conditions of chained conditional expressions into boolean expressions
 * and transforms else statements into conditional expressions.
 */
public class ExpressionVisitor extends BaseNodeVisitor<List<CompilationError>> {

  @Override
  public List<CompilationError> visitCompilationUnit(@NonNull CompilationUnit compilationUnit) {
    // Flattens dialogs into their samples and samples into their expressions, then visits each
    // expression and concatenates the per-expression error lists.
    return compilationUnit
        .getDialogExprs()
        .stream()
        .flatMap(dialogExpr -> dialogExpr.getSampleExprs().stream())
        .flatMap(sampleExpr -> sampleExpr.getSampleExpressions().stream())
        .flatMap(expression -> expression.acceptVisitor(this).stream())
        .collect(Collectors.toList());
  }

  @Override
  public List<CompilationError> visitConditionalExpr(@NonNull ConditionalExpr conditionalExpr) {
    // The null previous condition means the first branch of each chain keeps its own condition and
    // is not ANDed with any negation.
    conditionalExpr.acceptVisitor(new ConditionalExprVisitor(null));
    return new ArrayList<>();
  }

  @Override
  public List<CompilationError> visitNameInitializationExpr(
      @NonNull NameInitializationExpr nameInitializationExpr) {
    // Unwraps a declaration such as `let x = if (a) {...}` so that a conditional used as an
    // initializer is rewritten too.
    return nameInitializationExpr.getExpression().acceptVisitor(this);
  }

  @Override
  public List<CompilationError> visitExpression(@NonNull Expression expression) {
    // Any other kind of expression is left untouched and contributes no errors.
    return new ArrayList<>();
  }
}
