/*
 * Checks where conditional expressions may appear in a sample list, and only when the compilation
 * config enables reusable dialogs. apply passes the node and state to one private rule. That rule
 * reads the sample expressions and the deployable flag of the parent DialogExpr, then returns a
 * list holding zero or one error. In a deployable dialog, a conditional is rejected only when the
 * same list also holds a dialog invocation. In a non-deployable dialog, any conditional is
 * rejected.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class SampleExprFunction implements BiFunction<SampleExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final SampleExpr sampleExpr,
            @NonNull final CompilationState compilationState) {
        return validateUseOfConditionalExpressionWithReusableDialog(sampleExpr, compilationState);
    }

    private List<CompilationError> validateUseOfConditionalExpressionWithReusableDialog(
            final SampleExpr sampleExpr, final CompilationState compilationState) {
        // With the feature flag off, this empty list is returned unchanged, so callers get an
        // empty list rather than null.
        List<CompilationError> errors = new ArrayList<>();
        if (compilationState.getCompilationConfig().isEnableReusableDialog()) {
            final List<Expression> sampleExprs = sampleExpr.getSampleExpressions();
            // Example: samples [invocation, conditional] give
            // INVALID_USE_OF_CONDITIONAL_EXPR_IN_MAIN_DIALOG here, while [conditional] alone gives
            // no error. Expressions wrapped in a NameInitializationExpr also count, through
            // ValidationUtils.
            if (isParentDialogDeployable(sampleExpr)) {
                if ((ValidationUtils
                          .hasExpressionOfExpressionTypeTInList(sampleExprs, DialogInvocationExpr.class)) &&
                          (ValidationUtils.hasExpressionOfExpressionTypeTInList(sampleExprs, ConditionalExpr.class))) {
                    errors.add(
                            ErrorUtil.createError(ErrorCode.INVALID_USE_OF_CONDITIONAL_EXPR_IN_MAIN_DIALOG,
                            sampleExpr.getRange()));
                }
            } else if (ValidationUtils
                           .hasExpressionOfExpressionTypeTInList(sampleExprs, ConditionalExpr.class)) {
                errors.add(
                        ErrorUtil.createError(
                        ErrorCode.CONDITIONAL_EXPR_NOT_SUPPORTED_WITHIN_REUSABLE_DIALOG,
                        sampleExpr.getRange()));
            }
        }
        return errors;
    }

    /**
     * A node without a parent is treated as deployable, so it gets the milder check that needs
     * both expression kinds before reporting.
     */
    private boolean isParentDialogDeployable(SampleExpr sampleExpr) {
        if (!sampleExpr.getParentNode().isPresent()) {
            /*
             * This should not happen ideally. All the SampleExpr nodes will always have a DialogExpr parent.
             */
            return true;
        } else {
            // Because of this cast, a parent of any other node class throws ClassCastException
            // instead of returning a flag.
            DialogExpr dialogExpr = (DialogExpr)(sampleExpr.getParentNode().get());
            return dialogExpr.isDeployable();
        }
    }
}
