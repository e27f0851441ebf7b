/*
 * Visits each expression of a sample and collects compilation errors, opening a new block in the
 * compilation state before the first expression and leaving it after the last. Dialog invocations,
 * name initializations and other expressions each go to their own visitor. Only the latter two
 * contribute errors, and both share the renames map from Name to NameExpr; nested dialog
 * expressions are not visited at all.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SampleExprVisitor extends BaseNodeVisitor<List<CompilationError>> {
  private final CompilationState compilationState;
  private final Map<Name, NameExpr> renames;

  public SampleExprVisitor(
      final CompilationState compilationState, final Map<Name, NameExpr> renames) {
    this.compilationState = compilationState;
    this.renames = renames;
  }

  @Override
  public List<CompilationError> visitSampleExpr(final SampleExpr sampleExpr) {
    // Every sample expression is checked inside this block, and leaveBlock closes it only after
    // the last one.
    compilationState.enterNewBlock();

    final List<CompilationError> errors = new ArrayList<>();

    // Each visitor is created once per sample and reused for every expression of its kind.
    // Invocations are inlined with an empty sample-name set, as NameInitializationExprVisitor
    // does, and give no errors.
    final DialogInvocationExprVisitor dialogInvocationExprVisitor =
        new DialogInvocationExprVisitor(compilationState, new HashSet<>());
    final NameInitializationExprVisitor nameInitializationExprVisitor =
        new NameInitializationExprVisitor(compilationState, renames);
    final ExpressionVisitor expressionVisitor = new ExpressionVisitor(compilationState, renames);

    // Expressions are checked in their written order, so each visitor sees the effects of earlier
    // initializations recorded in the compilation state and the renames map.
    for (final Expression expression : sampleExpr.getSampleExpressions()) {
      if (expression instanceof DialogInvocationExpr) {
       // The result of visiting an invocation is discarded, so it adds nothing to errors.
       expression.acceptVisitor(dialogInvocationExprVisitor);
      } else if (expression instanceof NameInitializationExpr) {
       errors.addAll(expression.acceptVisitor(nameInitializationExprVisitor));
      } else if (expression instanceof DialogExpr) {
        //nested dialogs are skipped
        continue;
      } else {
        errors.addAll(expression.acceptVisitor(expressionVisitor));
      }
    }

    // Reached only when no visitor throws; the list holds errors in the order their expressions
    // appear.
    compilationState.leaveBlock();

    return errors;
  }
}
