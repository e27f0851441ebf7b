/*
 * Flattens a conditional response tree into one list of callable expressions (Alexa responses and
 * API invocations), each carrying the full condition under which it runs, plus the errors found
 * along the way. visitConditionalExpr drives the walk: branches and blocks are visited with this
 * visitor, while non-leading block expressions and unsupported expressions go to the shared
 * expression visitor. That visitor's compilation state also tracks block scopes and initialized
 * names. Callers can then use updateResponsePayload to expose condition names in payloads and
 * setResponseTemplateName to give all the responses one joined template name.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseAct;
import com.amazon.alexa.acdl.compiler.postprocessing.response.acts.ResponseActFactory;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Visitor to isolate conditional blocks and validate response acts defined within it.
 */
@AllArgsConstructor
public class ConditionalExprVisitor extends BaseNodeVisitor<Pair<List<CallableExpr>, List<CompilationError>>>
{
    /**
     * Builds ResponseAct views of act literals when template names are created.
     */
    private final ResponseActFactory responseActFactory = new ResponseActFactory();
    /**
     * Delegate for expressions this visitor does not flatten; its AlexaResponseState also supplies
     * the compilation state used for block scopes and names.
     */
    @NonNull
    private final ExpressionVisitor expressionVisitor;

    @Override
    public Pair<List<CallableExpr>, List<CompilationError>> visitConditionalExpr(@NonNull final ConditionalExpr conditionalExpr)
    {
        //Combine condition with all child responses.
        //All children responses are valid CallableExpr.
        Expression condition = conditionalExpr.getCondition().copy();

        // The then branch is flattened first so that its callables, including those from nested
        // conditionals, can all receive this condition.
        Pair<List<CallableExpr>, List<CompilationError>> thenExpressionsAndErrors = conditionalExpr.getThenExpr().acceptVisitor(this);
        // Copies are taken because child visits can return immutable singleton lists, and the else
        // results are appended below.
        List<CallableExpr> expressions = new ArrayList<>(thenExpressionsAndErrors.getLeft());
        List<CompilationError> errors = new ArrayList<>(thenExpressionsAndErrors.getRight());

        // Each then callable gets this condition ANDed in front of its own; for if (a) { if (b) {
        // R } } the inner visit sets R's condition to b and this step makes it a AND b.
        expressions.forEach(expression -> expression.acceptVisitor(new ConditionConcatenator(condition)));

        //Parse inner blocks within else block. Note: No condition
        if (conditionalExpr.getElseExpr() != null) {
            // Else callables are added unchanged, so they keep only conditions from inside the
            // else branch; the negation of this condition is not added.
            Pair<List<CallableExpr>, List<CompilationError>> elseExpressionsAndErrors =
                    conditionalExpr.getElseExpr().acceptVisitor(this);
            expressions.addAll(elseExpressionsAndErrors.getLeft());
            errors.addAll(elseExpressionsAndErrors.getRight());
        }

        return Pair.of(expressions, errors);
    }

    @Override
    public Pair<List<CallableExpr>, List<CompilationError>> visitBlockExpr(@NonNull final BlockExpr blockExpr)
    {
        // Opens a scope so names initialized inside the block are held in the compilation state
        // only until leaveBlock below.
        expressionVisitor.getAlexaResponseState().getCompilationState().enterNewBlock();

        //Only the first expression is visited by this visitor; the rest go through the expression visitor
        List<Expression> expressions = blockExpr.getExpressions();
        // Only the first expression can yield callables; the block must hold at least one
        // expression, since get(0) is called unconditionally.
        Pair<List<CallableExpr>, List<CompilationError>> expressionsAndErrors = expressions.get(0).acceptVisitor(this);

        for (int index = 1; index < expressions.size(); index++) {
            // Later expressions contribute only errors, appended to the first expression's error
            // list, which the leaf visits here create as a new ArrayList so it can grow.
            expressionsAndErrors.getRight().addAll(expressions.get(index).acceptVisitor(expressionVisitor));
        }

        expressionVisitor.getAlexaResponseState().getCompilationState().leaveBlock();
        return expressionsAndErrors;
    }

    @Override
    public Pair<List<CallableExpr>, List<CompilationError>> visitAlexaResponseExpr(@NonNull final AlexaResponseExpr alexaResponseExpr)
    {
        // A response is a leaf: it is returned as the single callable so the enclosing conditional
        // can attach its condition.
        return Pair.of(Collections.singletonList(alexaResponseExpr), new ArrayList<>());
    }

    @Override
    public Pair<List<CallableExpr>, List<CompilationError>> visitApiInvocationExpr(@NonNull final ApiInvocationExpr apiInvocationExpr)
    {
        // API invocations are leaves in the same way as responses.
        return Pair.of(Collections.singletonList(apiInvocationExpr), new ArrayList<>());
    }

    @Override
    public Pair<List<CallableExpr>, List<CompilationError>> visitNameInitializationExpr(@NonNull final NameInitializationExpr nameInitializationExpr)
    {
        // Registers the name in the current block, then visits the initializer, so x =
        // response(...) yields the response as a callable.
        expressionVisitor.getAlexaResponseState().getCompilationState().addName(nameInitializationExpr);
        return nameInitializationExpr.getExpression().acceptVisitor(this);
    }

    /**
     * Any other expression is visited by the expression visitor and reported as invalid inside a condition block.
     */
    @Override
    public Pair<List<CallableExpr>, List<CompilationError>> visitExpression(@NonNull final Expression expression)
    {
        // The expression visitor still runs so its own errors are reported alongside the
        // condition-block error.
        List<CompilationError> compilationErrors = expression.acceptVisitor(expressionVisitor);

        compilationErrors.add(ErrorUtil.createError(
                ErrorCode.INVALID_EXPRESSION_IN_CONDITION_BLOCK,
                ErrorAttribute.EXPRESSION, expression.toString(), expression.getRange()));

        return Pair.of(Collections.emptyList(), compilationErrors);
    }

    /**
     * Adds names used in response conditions to the response payload
     */
    public void updateResponsePayload(List<AlexaResponseExpr> alexaResponses)
    {
        // Gathers payload properties from all given responses, so a condition name can reuse the
        // key another response already gave it; every present payload must be an ObjectLiteral or
        // the cast fails.
        final List<MemberValuePair> expressionsInPayload = alexaResponses.stream()
                .map(alexaResponseExpr -> alexaResponseExpr.getExpressionByArgName(new Name("payload")))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(ObjectLiteral.class::cast)
                .flatMap(objectLiteral -> objectLiteral.getValues().stream())
                .collect(Collectors.toList());
        NameExtractor nameExtractor = new NameExtractor();

        alexaResponses.forEach(alexaResponseExpr -> {
            // Responses without a condition get no extra properties.
            if (alexaResponseExpr.getCondition() != null) {
                alexaResponseExpr.getCondition().acceptVisitor(nameExtractor)
                    .forEach(nameExpr -> {
                        //If name matches any value in payload, then add its key as is. Otherwise use its name
                        Name payloadPropertyName = expressionsInPayload.stream()
                                .filter(memberValuePair -> memberValuePair.getValue() instanceof NameExpr)
                                .filter(memberValuePair -> memberValuePair.getValue().equals(nameExpr))
                                .findFirst()
                                .map(MemberValuePair::getKey)
                                .orElse(nameExpr.getName());
                        // Example: if one response has payload {city: userCity} and another is
                        // conditioned on userCity, the second gets city: userCity added, keeping
                        // one key per value across responses.
                        addAsPayloadProperty(alexaResponseExpr, payloadPropertyName, nameExpr);
                    });
            }
        });
    }

    /**
     * Builds one template name shared by every given response: each notify response contributes
     * its act-derived name, joined with underscores in list order (names A and B give A_B), and
     * each other response adds an error and contributes nothing, yet still receives the joined
     * name.
     */
    public List<CompilationError> setResponseTemplateName(List<AlexaResponseExpr> alexaResponses)
    {
        List<CompilationError> compilationErrors = new ArrayList<>();
        String responseTemplateName = alexaResponses.stream()
                .map(alexaResponseExpr -> {
                    if (isNotifyResponse(alexaResponseExpr)) {
                        return createResponseTemplateName(alexaResponseExpr);
                    }
                    compilationErrors.add(ErrorUtil.createError(
                            ErrorCode.INVALID_ALEXA_RESPONSE_EXPR_IN_CONDITION_BLOCK,
                            ErrorAttribute.EXPRESSION, alexaResponseExpr.toString(), alexaResponseExpr.getRange()));
                    // null marks a non-notify response and is filtered out before joining.
                    return null;
                        })
                .filter(Objects::nonNull)
                .collect(Collectors.joining("_"));
        alexaResponses.forEach(alexaResponseExpr -> alexaResponseExpr.setResponseTemplateName(responseTemplateName));
        return compilationErrors;
    }

    private boolean isNotifyResponse(final AlexaResponseExpr alexaResponseExpr)
    {
        Optional<Expression> responseAct = alexaResponseExpr.getExpressionByArgName(new Name("act"));
        // Compares the act's type name with the notify act name; a response without an act
        // argument is not a notify response.
        return responseAct.isPresent() && AskConversationsCompilationUnitBuilder.NOTIFY_ACT.equals(responseAct.get().getType().toString());
    }

    private String createResponseTemplateName(final AlexaResponseExpr alexaResponseExpr)
    {
        // The act argument is required here, which isNotifyResponse has already checked; nextAct
        // is optional.
        ObjectLiteral act = (ObjectLiteral) alexaResponseExpr.getExpressionByArgName(new Name("act")).get();
        ObjectLiteral nextAct = (ObjectLiteral) alexaResponseExpr.getExpressionByArgName(new Name("nextAct")).orElse(null);
        ResponseAct responseAct = responseActFactory.getAct(act, expressionVisitor.getAlexaResponseState());

        // Stays null when nextAct is absent, and that null is passed on to
        // createResponseTemplateName.
        ResponseAct nextResponseAct = null;
        if (nextAct != null) {
            nextResponseAct = responseActFactory.getAct(nextAct, expressionVisitor.getAlexaResponseState());
        }

        return responseAct.createResponseTemplateName(nextResponseAct);
    }

    /**
     * Adds name: expression to the response payload unless a property with that key already
     * exists; key and value are copied so the payload does not share nodes with the condition.
     */
    private void addAsPayloadProperty(final AlexaResponseExpr alexaResponseExpr,
                                      final Name name, final Expression expression)
    {
        Optional<Expression> payload = alexaResponseExpr.getExpressionByArgName(new Name("payload"));
        MemberValuePair memberValuePair = MemberValuePair.builder().key(name.copy()).value(expression.copy()).build();
        if (payload.isPresent() && payload.get() instanceof ObjectLiteral) {
            //An existing property with the same name is kept as is
            if (!((ObjectLiteral) payload.get()).getExpressionByName(name).isPresent()) {
                ((ObjectLiteral) payload.get()).addMemberValuePair(memberValuePair);
            }
        }
        else {
            // A missing payload, or one that is not an ObjectLiteral, is replaced by a new literal
            // holding only this property.
            ObjectLiteral newPayload = ObjectLiteral.builder().build();
            newPayload.addMemberValuePair(memberValuePair);
            alexaResponseExpr.setExpressionByArgName(new Name("payload"), newPayload);
        }
    }

    /**
     * Prefixes the condition of each visited response or API invocation with the enclosing
     * conditional's condition.
     */
    @AllArgsConstructor
    private static class ConditionConcatenator extends BaseNodeVisitor<Void>
    {

        @NonNull
        private final Expression parentCondition;

        //Concatenate with existing
        @Override
        public Void visitAlexaResponseExpr(final AlexaResponseExpr alexaResponseExpr)
        {
            alexaResponseExpr.setCondition(combineCondition(alexaResponseExpr.getCondition()));
            return null;
        }

        @Override
        public Void visitApiInvocationExpr(final ApiInvocationExpr apiInvocationExpr)
        {
            apiInvocationExpr.setCondition(combineCondition(apiInvocationExpr.getCondition()));
            return null;
        }

        private Expression combineCondition(final Expression currentCondition)
        {
            // With no existing condition the parent condition alone is used; otherwise the result
            // is parent AND current, parent first, and copies keep callables from sharing one
            // condition node.
            if (currentCondition == null) {
                return parentCondition.copy();
            }
            return BooleanExpr.booleanExprBuilder()
                    .left(parentCondition.copy())
                    .operator(BooleanOperator.AND)
                    .right(currentCondition.copy())
                    .build();
        }
    }
}
