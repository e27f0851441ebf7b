/*
 * Entry visitor for the simulator checks. For each compilation unit it visits only the deployable
 * dialogs, with one DialogExprVisitor per unit, and concatenates their error lists in order.
 */
package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class CompilationUnitVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @NonNull private final SimulatorFeatureValidatorInput simulatorFeatureValidatorInput;

    @Override
    public List<CompilationError> visitCompilationUnit(
            final CompilationUnit compilationUnit) {

        // Every dialog of every unit shares the same SimulatorFeatureValidatorInput object, and
        // non-deployable dialogs add no errors here.
        final DialogExprVisitor dialogExprVisitor =
                new DialogExprVisitor(simulatorFeatureValidatorInput);

        return compilationUnit
                .getDialogExprs()
                .stream()
                .filter(DialogExpr::isDeployable)
                .map(dialogExpr -> dialogExpr.acceptVisitor(dialogExprVisitor))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }
}
