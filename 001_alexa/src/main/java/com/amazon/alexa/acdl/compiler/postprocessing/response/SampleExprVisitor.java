/*
 * Checks the samples of each deployable dialog in a compilation unit and returns all compilation
 * errors found, in dialog order and then sample order. Each dialog and each sample is visited
 * inside its own compilation-state block, entered before its children and left after them, so the
 * scopes nest dialog, then sample. Expressions in a sample are checked by a fresh
 * ExpressionVisitor that shares this class's AlexaResponseState. Once a sample's expressions are
 * error-free, that state's sample-scoped sets of required, requested and confirmed action
 * arguments are compared, and the state is then cleared for the next sample.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseAct;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SampleExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    /**
     * Shared with every ExpressionVisitor this class creates; it holds the compilation-state block
     * stack and the per-sample argument sets read below.
     */
    @NonNull
    private final AlexaResponseState alexaResponseState;

    @Override
    public List<CompilationError> visitCompilationUnit(@NonNull CompilationUnit compilationUnit) {
        // Non-deployable dialogs are skipped entirely, so their samples produce no errors and
        // never touch the shared state.
        return compilationUnit
                .getDialogExprs()
                .stream()
                .filter(DialogExpr::isDeployable)
                .flatMap(dialogExpr -> dialogExpr.acceptVisitor(this).stream())
                .collect(Collectors.toList());
    }

    @Override
    public List<CompilationError> visitDialogExpr(@NonNull DialogExpr dialogExpr) {
        alexaResponseState.getCompilationState().enterNewBlock();

        List<CompilationError> errors =
                dialogExpr
                        .getSampleExprs()
                        .stream()
                        .flatMap(sampleExpr -> sampleExpr.acceptVisitor(this).stream())
                        .collect(Collectors.toList());

        alexaResponseState.getCompilationState().leaveBlock();

        return errors;
    }

    @Override
    public List<CompilationError> visitSampleExpr(@NonNull SampleExpr sampleExpr) {
        // The sample's block is opened before any expression is visited and closed only after the
        // sample-scoped state is cleared, so expressions are resolved inside this sample's scope.
        alexaResponseState.getCompilationState().enterNewBlock();

        // A new ExpressionVisitor is made for each sample; it writes into the same
        // alexaResponseState that the checks below read.
        ExpressionVisitor expressionVisitor = new ExpressionVisitor(alexaResponseState);

        List<CompilationError> compilationErrors =
                sampleExpr
                        .getSampleExpressions()
                        .stream()
                        .flatMap(expression -> expression.acceptVisitor(expressionVisitor).stream())
                        .collect(Collectors.toList());

        // The cross-act checks run only when the expressions produced no errors, so a sample with
        // expression errors reports only those.
        if (compilationErrors.isEmpty()) {
            // sample scoped global compilation error checks should be done here
            compilationErrors.addAll(
                    validateRequiredRequestResponseInSample(
                            alexaResponseState.getActionArgumentsNeedRequestResponse(),
                            alexaResponseState.getRequestedActionArguments()));
            compilationErrors.addAll(
                    validateConfirmArgsResponseInSample(
                            alexaResponseState.getConfirmedActionArguments(),
                            alexaResponseState.getRequestedActionArguments()));
        }

        // update sample scoped alexaResponseState here
        alexaResponseState.clearSampleScopedState();
        // This runs after the clear above whether or not errors were found, which balances the
        // block entered at the start of this method.
        alexaResponseState.getCompilationState().leaveBlock();

        return compilationErrors;
    }

    /**
     * Reports each argument that an action needs a request response for but that no act in the
     * sample requested. Requested entries are removed from the first set in place. Each remaining
     * entry becomes one error carrying the argument and action names from the two ResponseAct
     * visitors, at the argument's source range. Example: needed {A.x, A.y} and requested {A.x}
     * leave {A.y}, which gives one error for A.y.
     */
    private List<CompilationError> validateRequiredRequestResponseInSample(
            Set<FieldAccessExpr> actionArgumentsNeedRequestResponse,
            Set<FieldAccessExpr> requestedActionArguments) {
        List<CompilationError> compilationErrors = new ArrayList<>();

        actionArgumentsNeedRequestResponse.removeAll(requestedActionArguments);

        actionArgumentsNeedRequestResponse.forEach(
                requiredArg -> {
                    String actionName = requiredArg.acceptVisitor(new ResponseAct.ActionNameVisitor());
                    String actionArgument = requiredArg.acceptVisitor(new ResponseAct.ActionArgumentVisitor());

                    compilationErrors.add(
                            CompilationError.builder()
                                    .errorCode(
                                            ErrorCode.MISSING_REQUEST_RESPONSE_FOR_REQUIRED_API_ARGUMENT)
                                    .attributeMap(
                                            ImmutableMap.of(
                                                    ErrorAttribute.ARGUMENT_NAME, actionArgument,
                                                    ErrorAttribute.API_NAME, actionName))
                                    .range(requiredArg.getRange())
                                    .build());
                });

        return compilationErrors;
    }

    /**
     * Applies the same set difference to confirmations. Each confirmed argument that no act in the
     * sample requested yields one error, named by the argument expression's toString and placed at
     * its range. The confirmed set passed in is reduced in place; if nothing remains, the list is
     * empty.
     */
    private List<CompilationError> validateConfirmArgsResponseInSample(
            Set<FieldAccessExpr> confirmedActionArguments, Set<FieldAccessExpr> requestedActionArguments) {
        List<CompilationError> compilationErrors = new ArrayList<>();

        confirmedActionArguments.removeAll(requestedActionArguments);

        confirmedActionArguments.forEach(
                confirmedArg ->
                        compilationErrors.add(
                                CompilationError.builder()
                                        .errorCode(ErrorCode.MISSING_REQUEST_RESPONSE_FOR_CONFIRM_ARGS_RESPONSE)
                                        .attributeMap(
                                                ImmutableMap.of(ErrorAttribute.ARGUMENT_NAME, confirmedArg.toString()))
                                        .range(confirmedArg.getRange())
                                        .build()));

        return compilationErrors;
    }
}
