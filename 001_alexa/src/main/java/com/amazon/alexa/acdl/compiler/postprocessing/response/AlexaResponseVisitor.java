/*
 * Builds the synthetic response action calls, as AlexaResponseExpr nodes with response, act and
 * optional payload arguments, and checks them for errors that are returned as lists of
 * CompilationError. For each expression, validateAlexaResponseExprs gets a ResponseAct from the
 * factory and validates the act, the response argument, the payload and any conflicts with earlier
 * responses. Only after that does it let the act update the AlexaResponseState. That state is
 * shared by all acts and holds the compilation state and a map from response template name to the
 * AlexaResponseExpr list used for conflict checks. Template names are assigned separately through
 * setResponseTemplateName, and conflicts are detected only between expressions whose names match
 * in that map.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.json.JsonUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ConfirmActionAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseActFactory;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.commons.Position;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;

// Super class with common classes having methods to validate response guaranteed clauses, and methods to generate
// the AlexaResponseExpr objects in a CompilationUnit
public abstract class AlexaResponseVisitor extends BaseNodeVisitor<List<CompilationError>> {
    /**
     * Argument names used as keys with getExpressionByArgName and setExpressionByArgName on
     * AlexaResponseExpr; APL and APLA below are instead member names inside a multiModalResponse
     * object literal.
     */
    protected static final String ARG_RESPONSE = "response";
    protected static final String ARG_ARGUMENTS = "arguments";
    protected static final String ARG_ACT = "act";
    protected static final String ARG_NEXT_ACT = "nextAct";
    protected static final String ARG_PAYLOAD = "payload";
    protected static final String APL = "apl";
    protected static final String APLA = "apla";

    /**
     * Shared state passed to every ResponseAct this class obtains, so acts read and update the
     * same template map and compilation state.
     */
    @Getter(AccessLevel.PROTECTED)
    @NonNull
    private final AlexaResponseState alexaResponseState;

    /**
     * Every ResponseAct in this class is obtained through this factory, always together with
     * alexaResponseState.
     */
    @Getter(AccessLevel.PROTECTED)
    private final ResponseActFactory responseActFactory = new ResponseActFactory();

    protected AlexaResponseVisitor(final AlexaResponseState alexaResponseState) {
        this.alexaResponseState = alexaResponseState;
    }

    protected CompilationState getCompilationState() {
        return alexaResponseState.getCompilationState();
    }

    // Generates a AlexaResponseExpr from response, response action and arguments
    protected AlexaResponseExpr generateAlexaResponseExprFromResponseAct(final Expression arguments,
            final Expression response, final TypeReference actType) {
        // The act literal has exactly one member, "arguments", holding the given arguments, and
        // takes actType as its type.
        ObjectLiteral act = ObjectLiteral.builder()
                .type(actType)
                .values(Collections
                        .singletonList(
                                MemberValuePair.builder().key(new Name(ARG_ARGUMENTS)).value(arguments).build()))
                .build();
        // The response must already belong to a CompilationUnit, or get() throws; the unit is
        // needed to type the empty payload below.
        final CompilationUnit compilationUnit = response.findCompilationUnit().get();
        // Passing a null payload adds no payload argument, so setPayloadIfAbsent always inserts a
        // typed empty ObjectLiteral here.
        final AlexaResponseExpr generatedAlexaResponseExpr = generateAlexaResponseExpr(response, act, null);
        setPayloadIfAbsent(generatedAlexaResponseExpr, compilationUnit);
        // Marks the expression as generated by the compiler, not written by the user.
        generatedAlexaResponseExpr.setUserDefined(false);
        return generatedAlexaResponseExpr;
    }

    // Validates a list of AlexaResponseExpr present in a CompilationUnit
    protected List<CompilationError> validateAlexaResponseExprs(final ListExpr alexaResponseExprs) {
        final List<CompilationError> compilationErrors = new ArrayList<>();

        // Every element must be an AlexaResponseExpr, or the cast fails.
        alexaResponseExprs.getExpressions()
                .stream()
                .map(AlexaResponseExpr.class::cast)
                .forEach(responseExpr -> {
                    // Each expression must carry an act argument that is an ObjectLiteral, or
                    // get() or the cast throws.
                    final ObjectLiteral act = (ObjectLiteral) responseExpr.getExpressionByArgName(new Name(ARG_ACT))
                            .get();
                    final ResponseAct responseAct = getResponseActFactory().getAct(act, getAlexaResponseState());
                    // Validation runs before the act updates the shared state, so the checks see
                    // only what earlier expressions left in it.
                    compilationErrors.addAll(validateResponseAction(responseExpr));
                    responseAct.updateAlexaResponseState();
                });

        return compilationErrors;
    }

    // Responsible for validating the act, response and payload arguments in a AlexaResponseExpr
    protected List<CompilationError> validateResponseAction(final AlexaResponseExpr alexaResponseExpr) {
        final List<CompilationError> compilationErrors = new ArrayList<>();
        final Optional<Expression> act = alexaResponseExpr.getExpressionByArgName(new Name(ARG_ACT));
        // The act argument is required; a missing one makes get() throw.
        final ResponseAct responseAct = responseActFactory.getAct((ObjectLiteral) act.get(), alexaResponseState);

        final Optional<Expression> nextAct = alexaResponseExpr.getExpressionByArgName(new Name(ARG_NEXT_ACT));
        // The nextAct is used only when it is an ObjectLiteral; when it is absent or any other
        // expression, the act is validated on its own.
        if (nextAct.isPresent() && nextAct.get() instanceof ObjectLiteral) {
            final ResponseAct nextResponseAct = getResponseActFactory().getAct((ObjectLiteral) nextAct.get(),
                    alexaResponseState);
            compilationErrors.addAll(responseAct.validateAct(nextResponseAct));
        } else {
            compilationErrors.addAll(responseAct.validateAct());
        }

        final Optional<Expression> response = alexaResponseExpr.getExpressionByArgName(new Name(ARG_RESPONSE));
        // The response argument is required; at most one error comes back, for a response that is
        // neither apla nor multiModalResponse.
        validateResponseArg(response.get()).ifPresent(compilationErrors::add);

        compilationErrors.addAll(responseAct.validatePayload(alexaResponseExpr));
        compilationErrors.addAll(validateConflictingResponsesAndConflictingPayloads(alexaResponseExpr, responseAct));
        return compilationErrors;
    }

    // When a response with the same template name was seen before, compares the responses (except for confirm
    // actions) and the payload types against the previous ones to detect conflicts.
    private List<CompilationError> validateConflictingResponsesAndConflictingPayloads(
            final AlexaResponseExpr alexaResponseExpr, final ResponseAct responseAct) {
        final List<CompilationError> compilationErrors = new ArrayList<>();
        // With no earlier entry under this template name there is nothing to compare, and an empty
        // list is returned.
        final String responseTemplateName = alexaResponseExpr.getResponseTemplateName();
        if (alexaResponseState.getResponseTemplateMap().containsKey(responseTemplateName)) {
            final List<AlexaResponseExpr> previousAlexaResponses = alexaResponseState.getResponseTemplateMap()
                    .get(responseTemplateName);
            final Optional<Expression> response = alexaResponseExpr.getExpressionByArgName(new Name(ARG_RESPONSE));
            // Only the first earlier response with this name is compared, while payloads are
            // compared against all earlier entries.
            final Optional<Expression> previousResponse = previousAlexaResponses.get(0)
                    .getExpressionByArgName(new Name(ARG_RESPONSE));
            // Confirm actions skip this check because setResponseTemplateName already puts their
            // response text into the template name.
            if (!(responseAct instanceof ConfirmActionAct)) {
                compilationErrors.addAll(validateConflictingResponse(response.get(), previousResponse.get()));
            }

            final ObjectLiteral payload = (ObjectLiteral) alexaResponseExpr
                    .getExpressionByArgName(new Name(ARG_PAYLOAD)).get();
            // Earlier entries with no payload or a nothing payload contribute no types; the rest
            // are cast to ObjectLiteral.
            final List<ObjectLiteral> previousPayloads = previousAlexaResponses.stream()
                    .map(responseExpr -> responseExpr.getExpressionByArgName(new Name(ARG_PAYLOAD)))
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .filter(expression -> !expression.equals(LiteralUtils.getNothing()))
                    .map(ObjectLiteral.class::cast)
                    .collect(Collectors.toList());
            compilationErrors.addAll(validateConflictingPayloadTypes(payload, previousPayloads));
        }

        return compilationErrors;
    }

    // Generate a response expression and an action call
    protected AlexaResponseExpr generateAlexaResponseExpr(final Expression response, final ObjectLiteral act,
            final Expression payload) {
        final NamedArgumentExpr responseArg = generateNamedArgumentExpr(new Name(ARG_RESPONSE), response);
        final NamedArgumentExpr actArg = generateNamedArgumentExpr(new Name(ARG_ACT), act);
        // Arguments are ordered response, act, then payload when given; the list must stay mutable
        // so the payload can be appended.
        final List<NamedArgumentExpr> actionArgs = new ArrayList<>(Arrays.asList(responseArg, actArg));

        if (payload != null) {
            actionArgs.add(generateNamedArgumentExpr(new Name(ARG_PAYLOAD), payload));
        }

        // The generated node always calls the RESPONSE action.
        return AlexaResponseExpr.alexaResponseBuilder()
                .actionName(new Name(AskConversationsCompilationUnitBuilder.RESPONSE))
                .actionArgs(actionArgs)
                .build();
    }

    // Sets an empty payload in generated AlexaResponseExpr
    protected void setPayloadIfAbsent(final AlexaResponseExpr alexaResponseExpr,
            final CompilationUnit compilationUnit) {
        Optional<Expression> payload = alexaResponseExpr.getExpressionByArgName(new Name(ARG_PAYLOAD));
        // A missing payload and a nothing payload are both replaced by an empty ObjectLiteral; an
        // existing payload of any other kind is left untouched.
        if (!payload.isPresent() || payload.get().equals(LiteralUtils.getNothing())) {
            ObjectLiteral emptyPayload = ObjectLiteral.builder().build();
            // The empty literal is typed against the given compilation unit before it is attached.
            TypeUtil.setTypeForObjectLiteral(emptyPayload, getCompilationState(), compilationUnit);
            alexaResponseExpr.setExpressionByArgName(new Name(ARG_PAYLOAD), emptyPayload);
        }
    }

    // Reports a conflict when the response differs from the previous response with the same template name.
    protected List<CompilationError> validateConflictingResponse(final Expression response,
            final Expression previousResponse) {
        final List<CompilationError> errors = new ArrayList<>();
        // File path and range come from the earlier response, so the reported error points at that
        // earlier declaration.
        final Optional<CompilationUnit> compilationUnit = previousResponse.findCompilationUnit();
        final String filePath = compilationUnit.get().getFilePath();
        final Optional<Range> range = previousResponse.getValidRange();
        // Responses are compared with equals; equal responses yield an empty list.
        if (!response.equals(previousResponse)) {
            if (range.isPresent()) {
                final Position startPosition = range.get().getBegin();
                errors.add(CompilationError.builder()
                        .errorCode(ErrorCode.CONFLICTING_RESPONSE)
                        .attributeMap(ImmutableMap.of(ErrorAttribute.FILE_NAME, JsonUtil.getFileNameFromFilePath(
                                filePath), ErrorAttribute.LINE_NUMBER, Integer.toString(startPosition.getLine()),
                                ErrorAttribute.LOCATION, Integer.toString(startPosition.getColumn())))
                        .build());
            } else {
                // Without a valid range the position cannot be reported, so an internal compiler
                // error naming the current response is added.
                errors.add(
                        ErrorUtil.createError(ErrorCode.INTERNAL_COMPILER_ERROR, ErrorAttribute.EXPRESSION,
                                response.toString(), null));
            }
        }
        return errors;
    }

    // Reports payload arguments that have the same name but a different type than in previous payloads.
    protected List<CompilationError> validateConflictingPayloadTypes(final ObjectLiteral payload,
            final List<ObjectLiteral> previousPayloads) {
        final List<CompilationError> errors = new ArrayList<>();
        // Builds a map from argument name to type across all earlier payloads. When a name
        // repeats, the merge keeps the first type seen: earlier payloads {a: String} and {a:
        // Number} map a to String.
        final Map<String, TypeReference> previousTypes = previousPayloads
                .stream()
                .flatMap(previousPayload -> previousPayload.getValues().stream())
                .collect(Collectors.toMap(p -> p.getKey().toString(), p -> p.getValue().getType(), (t1, t2) -> t1));
        // No merge function is given here, so one payload with the same key twice makes
        // Collectors.toMap throw IllegalStateException.
        final Map<String, TypeReference> currentTypes = payload.getValues().stream()
                .collect(Collectors.toMap(p -> p.getKey().toString(), p -> p.getValue().getType()));
        for (Map.Entry<String, TypeReference> item : currentTypes.entrySet()) {
            final TypeReference previousType = previousTypes.get(item.getKey());
            // Only names present in both the current and earlier payloads are compared; new or
            // dropped names never cause an error.
            if (previousType != null && !item.getValue().equals(previousType)) {
                // The parent of the earlier type is taken as the earlier payload value, which
                // locates the error in that file and position; its parent and compilation unit
                // must exist, or get() throws.
                final Node payloadValue = previousType.getParentNode().get();
                final CompilationUnit compilationUnit = payloadValue.findCompilationUnit().get();
                final String filePath = compilationUnit.getFilePath();
                final Optional<Range> range = payloadValue.getValidRange();
                if (range.isPresent()) {
                    final Position startPosition = range.get().getBegin();
                    errors.add(CompilationError.builder()
                            .errorCode(ErrorCode.CONFLICTING_PAYLOAD_TYPES)
                            .attributeMap(ImmutableMap.of(ErrorAttribute.FILE_NAME, JsonUtil.getFileNameFromFilePath(
                                    filePath), ErrorAttribute.LINE_NUMBER, Integer.toString(startPosition.getLine()),
                                    ErrorAttribute.LOCATION, Integer.toString(startPosition.getColumn()),
                                    ErrorAttribute.ARGUMENT_NAME, item.getKey()))
                            .build());
                } else {
                    // With no valid range, an internal compiler error naming the earlier value is
                    // added in place of the positioned error.
                    errors.add(
                            ErrorUtil.createError(ErrorCode.INTERNAL_COMPILER_ERROR, ErrorAttribute.EXPRESSION,
                                    payloadValue.toString(), null));
                }
            }
        }
        return errors;
    }

    // Validates the response argument
    protected Optional<CompilationError> validateResponseArg(final Expression response) {
        // Types are compared by their string form; only apla and multiModalResponse pass, and
        // anything else is reported as MISSING_APLA_IN_RESPONSE at the response's range.
        if (!response.getType().toString().equals(AskConversationsCompilationUnitBuilder.APLA) && !response.getType()
                .toString()
                .equals(AskConversationsCompilationUnitBuilder.MULTI_MODAL_RESPONSE)) {
            return Optional.of(CompilationError.builder()
                    .errorCode(ErrorCode.MISSING_APLA_IN_RESPONSE)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.NAME, response.toString()))
                    .range(response.getRange())
                    .build());
        }
        return Optional.empty();
    }

    /**
     * Wraps an expression as a named argument whose type is a copy() of the expression's type.
     */
    private NamedArgumentExpr generateNamedArgumentExpr(final Name name, final Expression expression) {
        return NamedArgumentExpr.builder()
                .type(expression.getType().copy())
                .name(name)
                .expression(expression)
                .build();
    }

    protected Stream<FieldAccessExpr> getArguments(final ListExpr argumentList) {
        // Every element is cast to FieldAccessExpr; the stream is lazy, so a bad element fails
        // only when the stream is consumed.
        return argumentList.getExpressions().stream().map(FieldAccessExpr.class::cast);
    }

    // Sets the response template name for the act, using the nextAct when present
    protected void setResponseTemplateName(final AlexaResponseExpr alexaResponseExpr) {
        final Optional<Expression> act = alexaResponseExpr.getExpressionByArgName(new Name(ARG_ACT));
        // The act must be present and an ObjectLiteral, as in validateResponseAction.
        final ResponseAct responseAct = responseActFactory.getAct((ObjectLiteral) act.get(), alexaResponseState);

        final Optional<Expression> nextAct = alexaResponseExpr.getExpressionByArgName(new Name(ARG_NEXT_ACT));
        // Same nextAct rule as in validation: a nextAct is passed on only when it is an
        // ObjectLiteral, otherwise null.
        if (nextAct.isPresent() && nextAct.get() instanceof ObjectLiteral) {
            final ResponseAct nextResponseAct = getResponseActFactory().getAct((ObjectLiteral) nextAct.get(),
                    alexaResponseState);
            setResponseTemplateName(alexaResponseExpr, responseAct, nextResponseAct);
        } else {
            setResponseTemplateName(alexaResponseExpr, responseAct, null);
        }

    }

    // If the template name is not already set, we generate it from the ResponseAct and nextAct.
    // For a confirm action, the response (or the values of a multiModalResponse) is appended to the name.
    protected void setResponseTemplateName(final AlexaResponseExpr alexaResponseExpr, final ResponseAct act,
            final ResponseAct nextAct) {
        // A name that is already set is kept, so calling this again never recomputes the name or
        // appends the response twice.
        if (alexaResponseExpr.getResponseTemplateName() != null) {
            return;
        }

        String responseTemplateName = act.createResponseTemplateName(nextAct);
        if (act instanceof ConfirmActionAct) {
            // For example, a base name "N" and a response printed as "r" give "N_r"; a
            // multiModalResponse whose values print as "a" and "b" gives "N_a_b".
            responseTemplateName = String
                    .format("%s_%s", responseTemplateName, getResponseFromAlexaResponseExpr(alexaResponseExpr));
        }
        alexaResponseExpr.setResponseTemplateName(responseTemplateName);
    }

    private String getResponseFromAlexaResponseExpr(final AlexaResponseExpr alexaResponseExpr) {
        final Expression response = alexaResponseExpr.getExpressionByArgName(new Name(ARG_RESPONSE)).get();
        // A multiModalResponse is expected to be an ObjectLiteral; each member value is printed,
        // passed through resolveDefaultQualifier, and the results are joined with "_" in member
        // order.
        if (response.getType().toString().equals(AskConversationsCompilationUnitBuilder.MULTI_MODAL_RESPONSE)) {
            return ((ObjectLiteral) response)
                    .getValues()
                    .stream()
                    .map(MemberValuePair::getValue)
                    .map(Node::toString)
                    .map(ErrorUtil::resolveDefaultQualifier)
                    .collect(Collectors.joining("_"));
        } else {
            return ErrorUtil.resolveDefaultQualifier(response.toString());
        }
    }

    // Validates the type of the payload argument
    protected List<CompilationError> validatePayloadType(final Expression payload) {
        final List<CompilationError> errors = new ArrayList<>();
        // Only an ObjectLiteral or the nothing literal is accepted; any other payload is reported
        // with its own text as the argument name.
        if (!(payload instanceof ObjectLiteral) && !LiteralUtils.getNothing().equals(payload)) {
            errors.add(CompilationError.builder()
                    .range(payload.getRange())
                    .errorCode(ErrorCode.INVALID_PAYLOAD_PROPERTY_TYPE)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.PAYLOAD_ARGUMENT_NAME, payload.toString()))
                    .build());
        }
        return errors;
    }

    // If a multiModalResponse has no apl, it is replaced by its apla value.
    protected void processResponse(final Expression response) {
        // Only multiModalResponse literals are touched; any other response is left as is.
        if (response.getType().toString().equals(AskConversationsCompilationUnitBuilder.MULTI_MODAL_RESPONSE)) {
            final Optional<Expression> apl = ((ObjectLiteral) response).getExpressionByName(new Name(APL));
            if (!apl.isPresent()) {
                // When apl is absent, apla must be present or get() throws; the multimodal literal
                // is then replaced by that apla expression, so the response becomes plain apla.
                final Expression apla = ((ObjectLiteral) response).getExpressionByName(new Name(APLA))
                        .get();
                response.replaceNode(apla);
            }
        }
    }
}
