/*
 * Drives name elimination for one compilation unit in a fixed order. First the namespace
 * declaration sets the current namespace in the compilation state. Then the unit-level names and
 * callables are visited with this visitor, and finally the samples of deployable dialogs are
 * visited. The unit-level pass shares the namespaceIntermediateNames map with the superclass, so
 * intermediate names found at unit level are recorded there before any sample is visited. Each
 * sample then gets its own visitor over a copy of that map. Errors from all steps are concatenated
 * in order.
 */
package com.amazon.alexa.acdl.compiler.optimizations.name_elimination;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.NonNull;

public class CompilationUnitVisitor extends ExpressionVisitor {

  private final CompilationState compilationState;
  /**
   * This is the same map object handed to the superclass, so entries stored by the inherited
   * visitNameInitializationExpr land here and are seen by later samples.
   */
  private final Map<String, Expression> namespaceIntermediateNames;

  public CompilationUnitVisitor(
      CompilationState compilationState, Map<String, Expression> intermediateNames) {
    super(compilationState, intermediateNames);
    this.namespaceIntermediateNames = intermediateNames;
    this.compilationState = compilationState;
  }

  @Override
  public List<CompilationError> visitCompilationUnit(@NonNull CompilationUnit compilationUnit) {
    // The list returned by visitNamespaceDecl is mutable, which the following addAll calls rely
    // on.
    List<CompilationError> errors = compilationUnit.getNamespace().acceptVisitor(this);

    // Names are streamed from a snapshot, because visiting an intermediate name calls removeNode
    // on it while the stream is running.
    List<NameInitializationExpr> names = new ArrayList<>(compilationUnit.getNames());
    errors.addAll(
        names.stream().flatMap(expression -> expression.acceptVisitor(this).stream())
            .collect(Collectors.toList()));
    // Callables are visited after the unit-level names, so names they use are already in the map.
    errors.addAll(
        compilationUnit
            .getCallableExprs()
            .stream()
            .flatMap(callableExpr -> callableExpr.acceptVisitor(this).stream())
            .collect(Collectors.toList()));
    // Non-deployable dialogs are skipped entirely, so their samples are never rewritten.
    errors.addAll(
        compilationUnit
            .getDialogExprs()
            .stream()
            .filter(DialogExpr::isDeployable)
            .flatMap(dialogExpr -> dialogExpr.getSampleExprs().stream())
            .flatMap(
                expression -> {
                  // The copy keeps names declared inside one sample from leaking into sibling
                  // samples or back into the namespace map.
                  Map<String, Expression> intermediateNames =
                      new HashMap<>(namespaceIntermediateNames);
                  // Each sample starts with a copy of the names declared in the namespace scope
                  return expression
                      .acceptVisitor(new ExpressionVisitor(compilationState, intermediateNames))
                      .stream();
                })
            .collect(Collectors.toList()));

    return errors;
  }

  @Override
  public List<CompilationError> visitNamespaceDecl(@NonNull NamespaceDecl namespaceDecl) {
    // Sets the namespace, which the state presumably uses to resolve unqualified names; the
    // declaration itself produces no errors.
    compilationState.setCurrentNamespace(namespaceDecl.getName());
    return new ArrayList<>();
  }
}
