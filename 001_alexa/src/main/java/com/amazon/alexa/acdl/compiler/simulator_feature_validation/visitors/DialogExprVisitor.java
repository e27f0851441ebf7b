package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Visitor to validate/analyze {@link DialogExpr} node.
 */
@AllArgsConstructor
public class DialogExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @NonNull
    private final SimulatorFeatureValidatorInput simulatorFeatureValidatorInput;

    @Override
    public List<CompilationError> visitDialogExpr(DialogExpr dialogExpr) {
        // One sample visitor is shared by all samples. Each sample opens its own block nested
        // inside this one.
        SampleExprVisitor sampleExprVisitor = new SampleExprVisitor(simulatorFeatureValidatorInput);

        // Since samples declared in a dialog do not need to be accessed outside of it, we can keep their values inside
        // the symbol table for a block. We will remove this information after the dialog has been checked.
        simulatorFeatureValidatorInput.getCompilationState().enterNewBlock();
        // The errors are collected eagerly, so every sample is visited before the dialog block is
        // left.
        List<CompilationError> errors = dialogExpr.getSampleExprs().stream()
                .map(sampleExpr -> sampleExpr.acceptVisitor(sampleExprVisitor))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        simulatorFeatureValidatorInput.getCompilationState().leaveBlock();

        return errors;
    }
}
