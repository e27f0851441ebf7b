/*
 * Validates one sample: its expressions are checked in order inside a fresh symbol-table block.
 * Afterwards the sample must end with an Alexa response and must contain an invoke event. The
 * per-expression visitors leave their results in the shared input as previous core expression and
 * last invoke event. This visitor reads them, then clears the sample-scoped data and leaves the
 * block.
 */
package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Visitor to validate/analyze {@link SampleExpr} node.
 */
@AllArgsConstructor
public class SampleExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @NonNull
    private final SimulatorFeatureValidatorInput simulatorFeatureValidatorInput;

    @Override
    public List<CompilationError> visitSampleExpr(@NonNull SampleExpr sampleExpr) {
        List<CompilationError> errors = new ArrayList<>();
        ExpressionVisitor expressionVisitor = new ExpressionVisitor(this.simulatorFeatureValidatorInput);

        // Since samples do not need to be accessed outside of their scope, we can keep their values inside
        // the symbol table for a block. We will remove this information after the sample has been checked.
        simulatorFeatureValidatorInput.getCompilationState().enterNewBlock();

        // Before expression i is visited, the shared input is pointed at expression i+1 so its
        // visitor can look ahead. For three expressions, the next expression is e1, then e2, and
        // stays e2 while e2 itself is visited. A one-expression sample sets no next expression
        // here.
        for (int i = 0; i < sampleExpr.getSampleExpressions().size(); i++) {
            Expression expression = sampleExpr.getSampleExpressions().get(i);
            if (i < sampleExpr.getSampleExpressions().size() - 1) {
                simulatorFeatureValidatorInput.setNextSampleExpression(
                        sampleExpr.getSampleExpressions().get(i + 1));
            }
            errors.addAll(expression.acceptVisitor(expressionVisitor));
        }

        // This reads the state left by the loop, so it must run before clearSampleScopedData and
        // leaveBlock.
        errors.addAll(validateSampleExpr(sampleExpr));

        simulatorFeatureValidatorInput.clearSampleScopedData();
        simulatorFeatureValidatorInput.getCompilationState().leaveBlock();

        return errors;
    }

    // A sample must end with an Alexa response and contain an invocation event.
    private List<CompilationError> validateSampleExpr(SampleExpr sampleExpr) {
        List<CompilationError> errors = new ArrayList<>();
        Expression lastExpr = simulatorFeatureValidatorInput.getPreviousCoreExpression();
        // A null previous expression means the sample had no core expressions. The error then
        // falls back to the sample's own range.
        if (!(lastExpr instanceof AlexaResponseExpr)) {
            errors.add(ErrorUtil.createError(
                    ErrorCode.INVALID_ENDING_EXPRESSION_IN_SAMPLE,
                    lastExpr != null ? lastExpr.getRange() : sampleExpr.getRange()
            ));
        }

        // Only events of type INVOKE_EVENT set this value, so a sample without one is reported
        // once over its whole range.
        if (simulatorFeatureValidatorInput.getLastInvokeEvent() == null) {
            errors.add(ErrorUtil.createError(
                    ErrorCode.MISSING_INVOCATION_EVENT,
                    sampleExpr.getRange()
            ));
        }

        return errors;
    }
}
