package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseActFactory;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.commons.Position;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Visitor to validate and perform necessary updates to API invocation expressions.
 */
@AllArgsConstructor
public class ApiInvocationExprVisitor extends BaseNodeVisitor<List<CompilationError>>
{

    @NonNull
    private final AlexaResponseState alexaResponseState;
    private final ResponseActFactory responseActFactory = new ResponseActFactory();

    @Override
    public List<CompilationError> visitApiInvocationExpr(@NonNull final ApiInvocationExpr apiInvocationExpr)
    {
        NameExtractor nameExtractor = new NameExtractor();
        Name apiName = apiInvocationExpr.getExpressionName();
        // The invocation name must resolve to an action declaration, because the lookup result is
        // cast to ActionDecl.
        ActionDecl actionDecl = (ActionDecl) alexaResponseState.getCompilationState().lookupAction(apiName).getLookupResultNode().getNode();
        // Only the first name found in an argument decides whether that argument depends on an
        // event.
        apiInvocationExpr.getExpressionArgs().forEach(namedArgumentExpr -> {
            //Only event expressions are considered
            List<NameExpr> nameExprs = namedArgumentExpr.getExpression().acceptVisitor(nameExtractor);
            // Arguments that contain no names, such as plain literals, are skipped.
            if (!nameExprs.isEmpty()) {
                //Look up the expression the first name refers to
                Optional<Expression> expression = CompilationUtil.getExpressionForName(nameExprs.get(0).getName(), alexaResponseState.getCompilationState());
                if (expression.isPresent() && expression.get() instanceof EventExpr) {
                    //If it is an event, then it is dependent on user input. Find if it is a required arg
                    if (actionDecl.isRequiredArg(namedArgumentExpr.getName())) {
                        FieldAccessExpr actionArgument = ResponseUtil.generateFieldAccessExprForActionArgument(
                                apiName, namedArgumentExpr.getName(), actionDecl.getReturnType());
                        // Only required arguments fed from an event are recorded; optional ones
                        // are not.
                        alexaResponseState.getActionArgumentsNeedRequestResponse().add(actionArgument);
                    }
                }
            }
        });

        return processConfirmResponses(apiInvocationExpr);
    }

    /**
     * Given an API invocation expression, this method updates all confirm response with missing
     * argument keys.
     *
     * @param apiInvocationExpr The API invocation expression whose confirm response is being processed
     */
    private List<CompilationError> processConfirmResponses(final ApiInvocationExpr apiInvocationExpr)
    {
        Name actionName = apiInvocationExpr.getExpressionName();

        List<AlexaResponseExpr> alexaResponses = alexaResponseState.getConfirmResponsesToBeProcessed().get(actionName);
        //Clean up
        alexaResponseState.getConfirmResponsesToBeProcessed().remove(actionName);

        // If no confirm responses are pending for this action, no errors are returned.
        return Optional.ofNullable(alexaResponses)
                .orElse(Collections.emptyList())
                .stream()
                .flatMap(alexaResponse -> processConfirmResponsePayload(apiInvocationExpr, alexaResponse).stream())
                .collect(Collectors.toList());
    }

    /**
     * Update payload for all ConfirmArgs type of response for given invocation expr.
     * Update payload for given confirmAction type of response.
     * @param confirmResponseExpr Any confirm response for given action invocation expr.
     * @return Errors if validation on response fails.
     */
    private List<CompilationError> processConfirmResponsePayload(final ApiInvocationExpr apiInvocationExpr,
                                                                   final AlexaResponseExpr confirmResponseExpr)
    {
        List<CompilationError> errors = new ArrayList<>();

        // Confirm responses must carry both a payload and an act as object literals; get() and the
        // casts fail otherwise.
        ObjectLiteral payload = (ObjectLiteral) confirmResponseExpr.getExpressionByArgName(new Name("payload")).get();
        Optional<Expression> act = confirmResponseExpr.getExpressionByArgName(new Name("act"));
        Set<String> argumentSet = getActionArgumentSet((ObjectLiteral)act.get(), apiInvocationExpr);

        // Each payload key is dropped from the argument set, so only arguments not yet exposed get
        // appended. For example, with arguments {a, b} and a payload holding a, only b is added.
        for (MemberValuePair payloadProperty : payload.getValues()) {
            // Mismatch errors are collected, and the loop still runs for the remaining properties.
            validatePayloadPropertyMatchApiArg(payloadProperty, apiInvocationExpr).ifPresent(errors::add);
            //For each property in payload, it is no longer an action argument
            argumentSet.remove(payloadProperty.getKey().toString());
        }

        //All arguments of action must be consumed either by responses or payload.
        populateMissingPropertiesInPayload(payload, argumentSet, apiInvocationExpr);

        return errors;
    }

    //Needs to return Set<String> instead of Set<Name> . Otherwise it is a mess to remove properties from the set
    private Set<String> getActionArgumentSet(ObjectLiteral act, final ApiInvocationExpr apiInvocationExpr)
    {
        // For ConfirmArgs, the arguments come from the act. For ConfirmAction, they are every
        // argument passed to the invocation. Any other act type yields an empty set, so nothing is
        // added to the payload.
        if (act.getType().toString().equals(AskConversationsCompilationUnitBuilder.CONFIRM_ARGS_ACT)) {
            ResponseAct responseAct = responseActFactory.getAct(act, alexaResponseState);
            //Given all action argument, take one of its names
            return new HashSet<>(responseAct.getActionArgumentNames());
        }
        else if (act.getType().toString().equals(AskConversationsCompilationUnitBuilder.CONFIRM_ACTION_ACT)) {
            return apiInvocationExpr.getExpressionArgs().stream()
                    .map(NamedArgumentExpr::getName)
                    .map(Name::toString)
                    .collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    /**
     * If the API invocation passes an argument with the payload property's name, their values must match.
     * @return An error if the payload property's value differs from the matching API argument.
     */
    private Optional<CompilationError> validatePayloadPropertyMatchApiArg(
            final MemberValuePair payloadProperty, final ApiInvocationExpr apiInvocationExpr)
    {
        //If payload is supposed to expose an argument that is passed to API, their values must match.
        Optional<Expression> argumentInApiInvocation = apiInvocationExpr.getExpressionByArgName(payloadProperty.getKey());
        // Only properties whose key is also passed to the API are checked, using expression
        // equality.
        if (argumentInApiInvocation.isPresent() && !argumentInApiInvocation.get().equals(payloadProperty.getValue())) {
            // The reported line and column point at the API argument, while the error range covers
            // the payload property.
            Position position = argumentInApiInvocation.get().getRange().getBegin();
            return Optional.of(CompilationError.builder().errorCode(ErrorCode.MISMATCHED_PAYLOAD_PROPERTY_VALUE)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.NAME, payloadProperty.getKey().toString(),
                            ErrorAttribute.LINE_NUMBER, Integer.toString(position.getLine()),
                            ErrorAttribute.LOCATION, Integer.toString(position.getColumn())))
                    .range(payloadProperty.getRange())
                    .build());
        }
        return Optional.empty();
    }

    /**
     * If an argument exists in the action argument set, add to payload with its expression value.
     */
    protected void populateMissingPropertiesInPayload(
            ObjectLiteral payload, Set<String> argumentSet, final ApiInvocationExpr apiInvocationExpr)
    {
        // Properties are appended in invocation argument order. Names in the set that the
        // invocation does not pass are never added. Keys and values are copies, so the payload
        // does not share nodes with the invocation.
        for (NamedArgumentExpr arg : apiInvocationExpr.getExpressionArgs()) {
            if (argumentSet.contains(arg.getName().toString())) {
                payload.addMemberValuePair(MemberValuePair.builder()
                        .key(arg.getName().copy())
                        .value(arg.getExpression().copy())
                        .build());
            }
        }
        // The payload type is recomputed after members are added, even when none were added.
        TypeUtil.setTypeForObjectLiteral(
                payload, alexaResponseState.getCompilationState(), payload.findCompilationUnit().get());
    }
}
