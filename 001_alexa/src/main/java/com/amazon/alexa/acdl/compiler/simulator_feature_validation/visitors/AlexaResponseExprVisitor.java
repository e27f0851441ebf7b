/*
 * Checks each Alexa response in a dialog against the simulator's ordering rules, using a shared
 * SimulatorFeatureValidatorInput that ApiInvocationExprVisitor also reads and updates. A
 * user-defined response may not open the dialog, and a confirm-action or confirm-argument act must
 * be followed by an invocation of the confirmed action. Any condition is checked against the
 * latest recorded API invocation, and a notify act must name the invocation recorded for notify.
 * Because the checks read and write shared state in place, their outcome depends on visiting
 * expressions in dialog order.
 */
package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ConfirmActionAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ConfirmArgAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.NotifyAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseActFactory;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class AlexaResponseExprVisitor extends BaseNodeVisitor<List<CompilationError>> {
    private static final String ACT = "act";

    /**
     * Mutable state shared across visitors: previousCoreExpression, latestApiInvocation and
     * lastApiInvocationForNotify are read and changed here and in ApiInvocationExprVisitor.
     */
    @NonNull private final SimulatorFeatureValidatorInput simulatorFeatureValidatorInput;
    /**
     * Turns the response's act object literal into a typed ResponseAct; both private checks build
     * their act through it separately.
     */
    private final ResponseActFactory responseActFactory = new ResponseActFactory();

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull final AlexaResponseExpr alexaResponseExpr) {
        final List<CompilationError> errors = new ArrayList<>();

        // 1. AlexaResponse should not be the first core expression of the dialog
        if (simulatorFeatureValidatorInput.getPreviousCoreExpression() == null
                && alexaResponseExpr.isUserDefined()) {
            // A null previous core expression means no API invocation or user-defined response has
            // been recorded yet; responses that are not user defined are exempt.
            errors.add(
                    ErrorUtil.createError(
                            ErrorCode.INVALID_FIRST_EXPRESSION_ALEXA_RESPONSE, alexaResponseExpr.getRange()));
        }

        // 2. ConfirmAction / ConfirmArg responses must be followed by an invocation of the confirmed action
        validateExprFollowedByApiInvocation(alexaResponseExpr).ifPresent(errors::add);

        // 3. Recalculate previousCoreExpression
        if (alexaResponseExpr.isUserDefined()) {
            // Only user-defined responses count as core expressions, so a response that is not
            // user defined never satisfies the first-expression check of a later API invocation.
            simulatorFeatureValidatorInput.setPreviousCoreExpression(alexaResponseExpr);
        }

        // The condition is validated against the most recent API invocation in the shared state,
        // not against this response.
        if (alexaResponseExpr.getCondition() != null) {
            errors.addAll(
                    alexaResponseExpr
                            .getCondition()
                            .acceptVisitor(
                                    new ConditionalValidator(
                                            simulatorFeatureValidatorInput.getLatestApiInvocation())));
        }

        // Validate NotifyAct contains the name of the previously invoked action
        validateNotifyActionName(alexaResponseExpr).ifPresent(errors::add);

        return errors;
    }

    private Optional<CompilationError> validateNotifyActionName(final AlexaResponseExpr alexaResponseExpr) {
        // Requires every response to carry an act argument that is an object literal; Optional.get
        // throws NoSuchElementException when it is absent.
        final ObjectLiteral act =
                (ObjectLiteral) alexaResponseExpr.getExpressionByArgName(new Name(ACT)).get();
        final ResponseAct responseAct =
                responseActFactory.getAct(
                        act,
                        AlexaResponseState.builder()
                                .compilationState(simulatorFeatureValidatorInput.getCompilationState())
                                .build());

        // A notify act passes only when the invocation recorded for notify has the same expression
        // name. For example, after invoking A, a notify for A passes and clears the record, so a
        // second notify for A with no new invocation fails.
        if (responseAct instanceof NotifyAct) {
            final Name actionName = responseAct.getActionName().get();
            if (simulatorFeatureValidatorInput.getLastApiInvocationForNotify() == null
                    || !simulatorFeatureValidatorInput
                            .getLastApiInvocationForNotify()
                            .getExpressionName()
                            .equals(actionName)) {
                return Optional.of(
                        ErrorUtil.createError(
                                ErrorCode.INVALID_ACTION_NAME_IN_NOTIFY,
                                ErrorAttribute.ACTION_NAME,
                                actionName,
                                alexaResponseExpr.getRange()));
            } else {
                simulatorFeatureValidatorInput.setLastApiInvocationForNotify(null);
            }
        }
        return Optional.empty();
    }

    private Optional<CompilationError> validateExprFollowedByApiInvocation(
            final AlexaResponseExpr alexaResponseExpr) {
        final ObjectLiteral act =
                (ObjectLiteral) alexaResponseExpr.getExpressionByArgName(new Name(ACT)).get();
        final ResponseAct responseAct =
                responseActFactory.getAct(
                        act,
                        AlexaResponseState.builder()
                                .compilationState(simulatorFeatureValidatorInput.getCompilationState())
                                .build());

        // Only confirm-action and confirm-argument acts need a later invocation; every other act
        // passes this check.
        if (responseAct instanceof ConfirmActionAct || responseAct instanceof ConfirmArgAct) {
            final Name actionName = responseAct.getActionName().get();
            // Searches from this response for a following invocation of the action named by the
            // act.
            Optional<ApiInvocationExpr> nextApiInvocationExpr =
                    CompilationUtil.getNextApiInvocationExpr(alexaResponseExpr, actionName);
            if (!nextApiInvocationExpr.isPresent()) {
                // The error is reported at the range of the enclosing sample expression, and get()
                // requires that such an ancestor exists.
                return Optional.of(
                        ErrorUtil.createError(
                                ErrorCode.CONFIRM_TYPE_ALEXA_RESPONSE_MISSING_API_INVOCATION,
                                ErrorAttribute.ACTION_NAME,
                                actionName,
                                alexaResponseExpr.getSampleExprAncestor().get().getRange()));
            }
        }
        return Optional.empty();
    }
}
