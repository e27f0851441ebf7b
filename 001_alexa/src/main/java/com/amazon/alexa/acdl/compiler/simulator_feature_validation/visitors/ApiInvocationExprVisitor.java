/*
 * Validates each external API invocation in a dialog for the simulator and then records it in the
 * shared SimulatorFeatureValidatorInput. It rejects an invocation that comes before any core
 * expression. Next it checks that each argument refers to an event field or to an earlier
 * invocation's result. Last, for each event feeding the arguments, it checks that some user sample
 * uses exactly the set of types consumed. The argument and utterance checks run only while no
 * earlier error exists, but the condition check and the state update always run.
 */
package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.NameExtractor;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.compiler.utils.UtteranceSample;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class ApiInvocationExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @NonNull private final SimulatorFeatureValidatorInput simulatorFeatureValidatorInput;

    @Override
    public List<CompilationError> visitApiInvocationExpr(
            @NonNull final ApiInvocationExpr apiInvocationExpr) {

        final List<CompilationError> errors = new ArrayList<>();

        // Used only as the API_NAME attribute of the first-expression error.
        String apiInvocationExprName =
                ErrorUtil.resolveDefaultQualifier(apiInvocationExpr.getExpressionName());

        // 1. ApiInvocationExpr must follow another core expression
        if (simulatorFeatureValidatorInput.getPreviousCoreExpression() == null) {
            errors.add(
                    CompilationError.builder()
                            .errorCode(ErrorCode.INVALID_FIRST_EXPRESSION_API_INVOCATION)
                            .attributeMap(ImmutableMap.of(ErrorAttribute.API_NAME, apiInvocationExprName))
                            .range(apiInvocationExpr.getRange())
                            .build());
        }

        // 2. ApiInvocationExpr args must refer to
        // 		- defined entities
        //		- result of previous api invocation
        // 	    - event expression or its leaf node
        if (errors.isEmpty()) {
            // validateArgument returns null for an accepted argument and one error otherwise, so
            // each argument adds at most one error.
            errors.addAll(
                    apiInvocationExpr
                            .getExpressionArgs()
                            .stream()
                            .map(argument -> validateArgument(argument.getExpression()))
                            .filter(Objects::nonNull)
                            .collect(Collectors.toList()));
        }

        // 3. Validate utterances mapped to the event type of the argument passed to the external
        // actions
        if (errors.isEmpty()) {
            // Skipped after any earlier error, so gatherUsedTypes receives only top-level
            // arguments that validateArgument accepted.
            errors.addAll(
                    validateUtterance(
                            apiInvocationExpr, simulatorFeatureValidatorInput.getCompilationState()));
        }

        // 4. Validate conditional expressions
        if (apiInvocationExpr.getCondition() != null) {
            // Runs even when earlier checks failed, and sees the invocation recorded before this
            // one, because the state is updated only afterwards.
            errors.addAll(
                    apiInvocationExpr
                            .getCondition()
                            .acceptVisitor(
                                    new ConditionalValidator(
                                            simulatorFeatureValidatorInput.getLatestApiInvocation())));
        }

        // 5. Populate the state
        simulatorFeatureValidatorInput.setLatestApiInvocation(apiInvocationExpr);
        // State is updated even when this invocation produced errors; from here on, later
        // expressions are not treated as first in the dialog.
        simulatorFeatureValidatorInput.setPreviousCoreExpression(apiInvocationExpr);
        // Sets the invocation that the next notify response must name; a matching notify in
        // AlexaResponseExprVisitor clears it again.
        simulatorFeatureValidatorInput.setLastApiInvocationForNotify(apiInvocationExpr);

        return errors;
    }

    /**
     * Returns null when the argument is accepted. A field access or name is accepted when its
     * extracted name resolves to an API invocation result, but a name resolving to an event is
     * accepted only as a field access. So a field access on an event passes, while the event's
     * bare name fails.
     */
    private CompilationError validateArgument(Expression expressionArg) {
        if (expressionArg instanceof FieldAccessExpr || expressionArg instanceof NameExpr) {
            // NameExtractor is used to extract the last NameExpr in the FieldAccessExpr
            NameExpr nameExpr = expressionArg.acceptVisitor(new NameExtractor()).get(0);
            Optional<Expression> previousExpr =
                    CompilationUtil.getExpressionForName(
                            nameExpr.getName(), simulatorFeatureValidatorInput.getCompilationState());

            // A name with no recorded expression is reported as an internal compiler error rather
            // than as an invalid argument.
            if (!previousExpr.isPresent()) {
                return ErrorUtil.createError(
                        ErrorCode.INTERNAL_COMPILER_ERROR,
                        ErrorAttribute.EXPRESSION,
                        expressionArg.toString(),
                        expressionArg.getValidRange().get());
            }

            if (previousExpr.get() instanceof ApiInvocationExpr
                    || previousExpr.get() instanceof EventExpr) {
                if (expressionArg instanceof NameExpr && previousExpr.get() instanceof EventExpr) {
                    return invalidExpressionToApiArgument(expressionArg);
                }
                return null;
            } else {
                return invalidExpressionToApiArgument(expressionArg);
            }
        }
        // Any argument that is neither a field access nor a name, such as a literal, is rejected.
        return invalidExpressionToApiArgument(expressionArg);
    }

    /**
     * Creates a map from EventExpr to the userSamples used by the name initialization expr of the given argument of
     * external action invocation. Name initialization expr can be of following types: - EventExpr types, then it is
     * mapped to a set containing the userSample type of the given FieldAccessExpr. - ApiInvocationExpr then a recursive
     * traversal is done to get the EventExpr.
     */
    private List<CompilationError> validateUtterance(
            ApiInvocationExpr expr, CompilationState compilationState) {
        // Each distinct argument is traced back to the events that produced it, and the consumed
        // field names are collected per event. Each event then needs one user sample whose type
        // set equals its collected set, otherwise that event adds one NO_MATCHING_SAMPLE error.
        Set<Expression> usedNames = getUsedNamesFromApiInvocationExpr(expr);
        Map<EventExpr, Set<String>> eventToUsedTypes = new HashMap<>();
        usedNames.forEach(name -> gatherUsedTypes(name, eventToUsedTypes, compilationState));
        // Match used types to user sample
        return eventToUsedTypes
                .entrySet()
                .stream()
                .map(
                        entry ->
                                validateUtteranceSample(
                                        entry.getKey(), entry.getValue(), expr.getRange()))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.toList());
    }

    /** Extracts the name used in external action invocation. */
    private Set<Expression> getUsedNamesFromApiInvocationExpr(ApiInvocationExpr apiInvocationExpr) {
        // Collected into a set, so argument expressions that are equal are traced only once.
        return apiInvocationExpr
                .getExpressionArgs()
                .stream()
                .map(NamedArgumentExpr::getExpression)
                .collect(Collectors.toSet());
    }

    /**
     * Recursive. An argument bound to an event adds the first field of its access to that event's
     * set, and an argument bound to another invocation is replaced by that invocation's own
     * arguments. For example, with b = A(e.x) and the call B(b, e.y), event e collects x and y.
     * Names initialized by any other expression add nothing.
     */
    private void gatherUsedTypes(
            Expression usedName,
            Map<EventExpr, Set<String>> eventToUsedTypes,
            CompilationState compilationState) {
        Name argName = usedName.acceptVisitor(new NameExtractor()).get(0).getName();
        Optional<NameInitializationExpr> nameInitialization =
                compilationState.getNameInitializationExpr(argName);
        // Java assertions are off unless enabled, so in normal runs an absent initialization
        // surfaces as the exception from Optional.get instead.
        assert (nameInitialization.isPresent())
                : "Argument to an external action should refer to a previous API result or an entity produced by an event";
        Expression expression = nameInitialization.get().getExpression();

        if (expression instanceof EventExpr) {
            // Requires an argument bound to an event to be a field access; its first field name is
            // taken as the consumed type.
            String typeName = ((FieldAccessExpr) usedName).getFields().get(0).toString();
            eventToUsedTypes
                    .computeIfAbsent(((EventExpr) expression), k -> new HashSet<>())
                    .add(typeName);
        } else if (expression instanceof ApiInvocationExpr) {
            Set<Expression> usedNames = getUsedNamesFromApiInvocationExpr((ApiInvocationExpr) expression);
            usedNames.forEach(name -> gatherUsedTypes(name, eventToUsedTypes, compilationState));
        }
    }

    private Optional<CompilationError> validateUtteranceSample(
            EventExpr eventExpr, Set<String> userSampleTypes, Range range) {
        Optional<String> matchedSample =
                eventExpr
                        .getUserSamples()
                        .stream()
                        .filter(sample -> matchSample(sample, userSampleTypes, eventExpr.getRange()))
                        .findFirst();
        // With no matching sample, the error names the event by its second argument's text and
        // lists the expected types, at the invocation's range rather than the event's.
        if (!matchedSample.isPresent()) {
            return Optional.of(
                    CompilationError.builder()
                            .errorCode(ErrorCode.NO_MATCHING_SAMPLE)
                            .attributeMap(
                                    ImmutableMap.of(
                                            ErrorAttribute.EVENT_NAME,
                                            eventExpr.getExpressionArgs().get(1)
                                                    .getExpression()
                                                    .toString(),
                                            ErrorAttribute.TYPE_NAME,
                                            userSampleTypes.toString()))
                            .range(range)
                            .build());
        }
        return Optional.empty();
    }

    /**
     * Exact set equality: a sample using types x and y matches only when exactly x and y were
     * consumed, not x alone or x, y and z. Repeated types in a sample collapse in the HashSet.
     */
    private boolean matchSample(String sample, Set<String> userSampleTypes, Range range) {
        UtteranceSample utteranceSample = new UtteranceSample(sample, range);
        Set<String> typesSet = new HashSet<>(utteranceSample.getUserSampleTypes());
        return typesSet.equals(userSampleTypes);
    }

    private CompilationError invalidExpressionToApiArgument(Expression argument) {
        return CompilationError.builder()
                .errorCode(ErrorCode.INVALID_EXPRESSION_TO_API_ARGUMENT)
                .attributeMap(ImmutableMap.of(ErrorAttribute.EXPRESSION, argument.toString()))
                .range(argument.getValidRange().get())
                .build();
    }
}
