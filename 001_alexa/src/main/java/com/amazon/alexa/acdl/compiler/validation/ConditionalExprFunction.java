/*
 * Checks an if/else expression in three independent passes whose errors are concatenated. The
 * condition must be typed Boolean, and an else branch must have the same type as the then block.
 * When reusable dialogs are enabled inside a deployable dialog, neither block may invoke a dialog.
 * The first pass returns a fresh ArrayList that the later passes append to, and no pass stops
 * another, so one conditional can yield up to three errors.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import lombok.NonNull;

public class ConditionalExprFunction implements BiFunction<ConditionalExpr, CompilationState,
        List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull ConditionalExpr conditionalExpr, @NonNull CompilationState compilationState) {

        List<CompilationError> errors = validateBooleanCondition(conditionalExpr);
        errors.addAll(validateBlockExprType(conditionalExpr));
        errors.addAll(validateUseOfConditionalWithDialogCall(conditionalExpr, compilationState));

        return errors;
    }

    private List<CompilationError> validateBooleanCondition(ConditionalExpr conditionalExpr) {

        List<CompilationError> errors = new ArrayList<>();
        Expression condition = conditionalExpr.getCondition();

        // A condition with no resolved type is skipped rather than reported as non-Boolean;
        // otherwise its type is compared exactly, not through supertypes.
        if(condition.getType() == null) {
            return errors;
        }

        if(!condition.getType().equals(TypeUtils.getBooleanTypeReference())) {
            errors.add(ErrorUtil.createError(ErrorCode.NON_BOOLEAN_CONDITION,
                    ErrorAttribute.EXPRESSION, condition.toString(),
                    condition.getRange()));
        }
        return errors;
    }

    private List<CompilationError> validateBlockExprType(ConditionalExpr conditionalExpr) {

        List<CompilationError> errors = new ArrayList<>();

        TypeReference thenExprType = conditionalExpr.getThenExpr().getType();

        // With no else branch, there is nothing to compare. The error's type name is the toString
        // of a two-element list holding the then type first and the else type second.
        if (conditionalExpr.getElseExpr() != null
                && !conditionalExpr.getElseExpr().getType().equals(thenExprType)) {
            errors.add(ErrorUtil.createError(ErrorCode.MISMATCHED_TYPES_IN_IF_ELSE,
                    ErrorAttribute.TYPE_NAME,
                    Lists.newArrayList(thenExprType, conditionalExpr.getElseExpr().getType())
                            .toString(),
                    conditionalExpr.getRange()));
        }
        return errors;
    }

    /**
     * True when findAncestor finds no enclosing DialogExpr or the one it finds is deployable, so a
     * conditional outside any dialog counts as deployable.
     */
    private boolean isParentDialogDeployable(ConditionalExpr conditionalExpr) {
        Optional<DialogExpr> dialogExpr = conditionalExpr.findAncestor(DialogExpr.class);
        return !dialogExpr.isPresent() || dialogExpr.get().isDeployable();
    }

    private List<CompilationError> validateUseOfConditionalWithDialogCall(ConditionalExpr conditionalExpr, CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();

        // This check runs only when the reusable-dialog flag in the compilation config is on and
        // the enclosing dialog, if any, is deployable; otherwise no error is possible here.
        if (compilationState.getCompilationConfig().isEnableReusableDialog() && isParentDialogDeployable(conditionalExpr)) {
            List<Expression> expressionList = getAllBlockExpressions(conditionalExpr);
            if (ValidationUtils.hasExpressionOfExpressionTypeTInList(expressionList, DialogInvocationExpr.class)) {
                errors.add(ErrorUtil.createError(
                        ErrorCode.INVALID_USE_OF_CONDITIONAL_EXPR_IN_MAIN_DIALOG,
                        conditionalExpr.getRange()));
            }
        }

        return errors;
    }

    /**
     * Collects the direct expressions of the then block plus, when the else branch is a BlockExpr,
     * those of the else block; an else of any other expression kind contributes nothing.
     * Lists.newArrayList builds a new list, so appending the else expressions leaves the then
     * block unchanged.
     */
    private List<Expression> getAllBlockExpressions(ConditionalExpr conditionalExpr) {

        List<Expression> expressionList = Lists.newArrayList(conditionalExpr.getThenExpr().getExpressions());
        Expression elseExpr = conditionalExpr.getElseExpr();

        if (elseExpr instanceof BlockExpr) {
            expressionList.addAll(((BlockExpr) elseExpr).getExpressions());
        }
        return expressionList;
    }
}
