package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.compiler.postprocessing.response.ResponseUtil;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

/*
 *  Response Dialog act indicates that the system is presenting a course of action (ie, action with a given set of arguments) for the user to accept or reject.
 *    Example: Would you like to order a medium pizza with cheese?
 *  Offer response acts has the following general form:
 *         offer(action:APINAME, arguments=[argument:ARG1, argument:ARG2, ...argument:ARGn]) which represents "Would you like to apply ACTION into ARG1 and ARG2 and ...and ARGn?"
 */
public class OfferAct extends ResponseAct {

    private static final String ARGUMENT = "argument";
    private static final String SOURCE = "source";
    private static final String CARRY_OVER_ARGUMENTS = "carryOverArguments";

    public OfferAct(@NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
        super(act, alexaResponseState);
    }

    @Override
    public String createResponseTemplateName() {
        // get() throws if the act has no action. Empty pieces are dropped, so an offer with no
        // arguments gives "offer_" plus the action name, with no trailing "_".
        String actionName = ErrorUtil.resolveDefaultQualifier(getActionName().get());
        return Stream.of("offer", actionName, String.join("_", getActionArgumentNames()))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.joining("_"));
    }

    @Override
    public List<CompilationError> validateAct() {
        return validateRequestArguments();
    }

    /**
     * Only acts that have an "arguments" entry are checked, and that entry must be a ListExpr or
     * the cast fails. With no entry the result is an empty error list, and the action name is not
     * read at all.
     */
    private List<CompilationError> validateRequestArguments() {
        Optional<Name> actionName = getActionName();
        Optional<Expression> argumentList = getAct().getExpressionByName(new Name("arguments"));
        return argumentList
                .map(expression -> validateArgumentActionName((ListExpr) expression, actionName.get(),
                        ErrorCode.MISMATCHED_ACTION_ARGUMENTS_IN_OFFER_RESPONSE))
                .orElse(new ArrayList<>());
    }


    /**
     * Every carryOverArguments entry must be an ObjectLiteral. Entries with no "argument" are
     * skipped, and each "argument" must be a FieldAccessExpr whose base is a NameExpr.
     */
    public List<CompilationError> validateCarryoverArguments() {
        Name actionName = getActionName().get();
        Optional<Expression> argumentList = getAct().getExpressionByName(new Name(CARRY_OVER_ARGUMENTS));
        List<ObjectLiteral> carryoverArgumentsList = argumentList
                .map(expression -> ((ListExpr) expression)
                        .getExpressions()
                        .stream()
                        .map(ObjectLiteral.class::cast)
                        .collect(Collectors.toList()))
                .orElse(new ArrayList<>());
        List<FieldAccessExpr> arguments = carryoverArgumentsList
                .stream()
                .map(objectLiteral -> objectLiteral.getExpressionByName(new Name(ARGUMENT)))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(FieldAccessExpr.class::cast)
                .collect(Collectors.toList());
        // One MISMATCHED_ACTION_ARGUMENTS_IN_OFFER_RESPONSE error is raised per argument whose
        // base name differs from the offer's action. It is placed at that name's range.
        return arguments
                .stream()
                .map(FieldAccessExpr::getExpression)
                .map(NameExpr::getName)
                .filter(name -> !actionName.equals(name))
                .map(name -> CompilationError.builder()
                        .errorCode(ErrorCode.MISMATCHED_ACTION_ARGUMENTS_IN_OFFER_RESPONSE)
                        .attributeMap(ImmutableMap.of(ErrorAttribute.NAME, name.toString(), ErrorAttribute.ACTION_NAME, actionName.toString()))
                        .range(name.getRange())
                        .build())
                .collect(Collectors.toList());
    }

    /*
    * Example of offer dialog act in the source code which requests user's confirmation to execute the getReport action with argument userId via a reference to field value assuming userId is the second argument of the event getSalesReport:
    * `offer(action:session.getReport, arguments=[argument:session.getReport.userId], carryOverArguments=[carryOverArgument:{argument:session.getReport.userId, source:getSalesReport.userId}])`
    * For this offer model, if user confirms the request with 'yes' utterance, the given API will be activated by the system with the userId value.
    * */
    public void processCarryOverArguments(@NonNull List<NamedArgumentExpr> namedArgumentExprs,
                                          @NonNull ObjectLiteral payload) {
        // The new list is set on the act before the sources are rewritten. The payload step then
        // replaces source nodes inside the carry-over literals built here.
        List<Expression> carryOverArguments = addCarryoverArgumentsValues(namedArgumentExprs);
        getAct().setExpressionByName(new Name(CARRY_OVER_ARGUMENTS), ListExpr.builder()
                .expressions(carryOverArguments)
                .build());
        addCarryOverArgumentSourcesToPayload(carryOverArguments, payload);
    }

    /*
    * Example of carry over arugments:
    * carryOverArguments={
    * carryOverArgument:{source:variable1, argument:session.func1returnType.fieldname1},
    * carryOverArgument:{source:event.fieldname2,argument:session.func2returnType.fieldname2}, carryOverArgument:{source:getParameter(param=variable3,name=key),argument:session.func3returnType.fieldname3}
    * }
    * For each carry over argument structure source and argument should be processed differently.
    * */
    private List<Expression> addCarryoverArgumentsValues(List<NamedArgumentExpr> namedArgumentExprs) {
        List<Expression> carryOverArguments = new ArrayList<>();
        for (NamedArgumentExpr namedArgumentExpr : namedArgumentExprs) {
            // The parent of each named argument must be an ApiInvocationExpr, and its action
            // lookup must resolve to an ActionDecl, or the casts fail.
            Name actionName = ((ApiInvocationExpr) namedArgumentExpr.getParentNode().get()).getExpressionName();
            ActionDecl actionDecl = (ActionDecl) getCompilationState()
                    .lookupAction(actionName)
                    .getLookupResultNode()
                    .getNode();
            // The argument name and source are built from copies, so the invocation's own nodes
            // are left where they are.
            FieldAccessExpr argumentName = ResponseUtil.generateFieldAccessExprForActionArgument(actionName.copy(),
                    namedArgumentExpr.getName().copy(),
                    actionDecl.getReturnType().copy());
            Expression sourceValue = namedArgumentExpr.getExpression().copy();
            carryOverArguments.add(buildCarryOverArgument(argumentName, sourceValue));
        }
        return carryOverArguments;
    }

    /**
     * Each carry-over literal holds "argument" then "source" and is typed as CARRY_OVER_ARGUMENT.
     */
    private ObjectLiteral buildCarryOverArgument(FieldAccessExpr argumentName, Expression sourceValue) {
        return ObjectLiteral.builder()
                .values(Arrays.asList(buildMemberValuePair(new Name(ARGUMENT), argumentName),
                        buildMemberValuePair(new Name(SOURCE), sourceValue)))
                .type(TypeReference.builder().typeName(new Name(AskConversationsCompilationUnitBuilder.CARRY_OVER_ARGUMENT)).build())
                .build();
    }


    /*
    * Carry over arguments source in offer act can be 3 types of expressions which is _known_ with the front-end and fronted magic functions:
    * - constants: which should be stored in a different carry over payload with /turn/nlu|simulation/carryOver/payload/carryOverArgument
    * - values received from getParameter: which should be stored in a different carry over payload with the format of /turn/nu|simulation/carryOver/payload/carryOverArgument
    * - fields which should be copied from event details: which should be stored in the event with the same name and event as a different entry with the format of /turn/event/carryOverArgument/nlu|simulation/carryOver/payload/carryOverArgument
    * For each of these conditions we go through rhs expressions and figure out the correct structure and add it to the payload.
    * */
    public void addCarryOverArgumentSourcesToPayload(@NonNull List<Expression> carryOverArguments, @NonNull ObjectLiteral payload) {
        // Each entry must be an ObjectLiteral with a "source", or get() throws. Sources that are
        // neither NameExpr nor FieldAccessExpr, or that come from anything other than an event or
        // API call, add nothing to the payload.
        for (Expression carryOverArgument : carryOverArguments) {
            Expression source = ((ObjectLiteral) carryOverArgument).getExpressionByName(new Name(SOURCE)).get();

            if (source instanceof NameExpr) {
                Optional<Name> key = payload.getNameByExpression(source);
                // If (there is no carryover payload value or rhs expression associated with carryover payload entry)
                // then only new value with rhs expression should be added as a new value in the carryover-payload.
                // Otherwise, no need to add another value in carryover-payload simply replace it with the
                // existing value.
                Name propertyName = key.orElse(((NameExpr) source).getName());
                addPropertyToPayload(propertyName, source, payload);
                // The source name is replaced by the payload key that holds this expression, which
                // may carry a suffix.
                payload.getNameByExpression(source).map(Name::copy).ifPresent(((NameExpr) source).getName()::replaceNode);
            } else if (source instanceof FieldAccessExpr) {
                FieldAccessExpr sourceFieldAccessExpr = ((FieldAccessExpr) source);
                Name name = sourceFieldAccessExpr.getExpression().getName();
                // The base name must have an initialization expression, or get() throws. That
                // expression decides whether the value comes from an event or an API result.
                Expression previousExpr = getCompilationState()
                        .getNameInitializationExpr(name)
                        .get()
                        .getExpression();
                if (previousExpr instanceof EventExpr) {
                    Optional<Name> key = payload.getNameByExpression(source);
                    // Only the first field names the property. For example, getSalesReport.userId
                    // gives property userId, and the source becomes the bare name userId.
                    Name propertyName = key.orElse(sourceFieldAccessExpr.getFields().get(0));
                    addPropertyToPayload(propertyName, source, payload);
                    Name storedName = payload.getNameByExpression(source).orElse(propertyName);
                    source.replaceNode(NameExpr.builder().name(storedName.copy()).build());
                } else if (previousExpr instanceof ApiInvocationExpr) {
                    // For an API result the whole variable is stored, typed by the call's return
                    // type. The lookup is by the base variable, so several fields of one result
                    // share one payload entry.
                    Optional<Name> key = payload.getNameByExpression(sourceFieldAccessExpr.getExpression());
                    Name propertyName = key.orElse(name);
                    NameExpr propertyValue = NameExpr.builder().name(name.copy()).type(previousExpr.getType().copy()).build();
                    addPropertyToPayload(propertyName, propertyValue, payload);
                    payload.getNameByExpression(propertyValue).map(Name::copy).ifPresent(name::replaceNode);
                }
            }
        }
        // The payload type is recomputed once, after all entries are added, so it covers every new
        // property.
        TypeUtil.setTypeForObjectLiteral(payload, getCompilationState(), payload.findCompilationUnit().get());
    }

    /**
     * A value already in the payload under any key is not added again, so each expression is
     * stored at most once.
     */
    private void addPropertyToPayload(Name key, Expression value, ObjectLiteral payload) {
        Optional<Name> name = payload.getNameByExpression(value);
        if (!name.isPresent()) {
            String propertyName = createUniquePayloadPropertyName(key.toString(), payload);
            payload.addMemberValuePair(buildMemberValuePair(new Name(propertyName), value.copy()));
        }
    }

    /**
     * A taken key gets a numeric suffix counted from 0. If "userId" and "userId0" are both taken,
     * the result is "userId1".
     */
    private String createUniquePayloadPropertyName(String key, ObjectLiteral payload) {
        int index = 0;
        String updatedKey = key;
        Optional<Expression> propertyValue = payload.getExpressionByName(new Name(updatedKey));
        while (propertyValue.isPresent()) {
            updatedKey = String.format("%s%s", key, index);
            propertyValue = payload.getExpressionByName(new Name(updatedKey));
            index++;
        }
        return updatedKey;
    }

    private MemberValuePair buildMemberValuePair(Name key, Expression expression) {
        return MemberValuePair.builder().key(key).value(expression).build();
    }

}
