/*
 * Walks the expressions of a dialog sample and sends each kind to its own handler, collecting
 * compilation errors. Name initializations are recorded in the shared compilation state before
 * their value is visited. Response and API-invocation expressions are passed to specialised
 * visitors, and events whose request act is Deny drop the previous confirm response. Conditionals
 * gather the response expressions from every branch and give them template names. They then
 * register those responses by template name, process each one, and update the payloads only when
 * no step reported an error. All handlers share one AlexaResponseState, so the order in which
 * expressions are visited affects what later responses see.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NonNull;

import org.apache.commons.lang3.tuple.Pair;

@AllArgsConstructor
public class ExpressionVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @NonNull
    @Getter
    private final AlexaResponseState alexaResponseState;

    /**
     * One factory per visitor; it picks the response visitor from a response expression's name.
     */
    @NonNull
    private final AlexaResponseVisitorFactory alexaResponseVisitorFactory = new AlexaResponseVisitorFactory();

    @Override
    public List<CompilationError> visitNameInitializationExpr(@NonNull NameInitializationExpr nameInitializationExpr) {
        // The name is registered before its initializer is visited, so the initializer's handlers
        // can already find it.
        alexaResponseState.getCompilationState().addName(nameInitializationExpr);

        return nameInitializationExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull AlexaResponseExpr alexaResponseExpr) {
        String expressionName = alexaResponseExpr.getExpressionName().toString();
        // The handler is chosen by the expression's name, so each response kind is handled by the
        // visitor the factory returns for that name.
        return alexaResponseExpr
                .acceptVisitor(alexaResponseVisitorFactory.getVisitor(expressionName, alexaResponseState));
    }

    @Override
    public List<CompilationError> visitApiInvocationExpr(@NonNull ApiInvocationExpr apiInvocationExpr) {
        return apiInvocationExpr.acceptVisitor(new ApiInvocationExprVisitor(alexaResponseState));
    }

    /**
     * Remove the previous confirm response when the event's request act is Deny.
     */
    @Override
    public List<CompilationError> visitEventExpr(@NonNull EventExpr eventExpr) {
        // The first argument of an event must be a NameExpr holding the request act, or the cast
        // throws.
        NameExpr requestAct = (NameExpr) eventExpr.getExpressionArgs().get(0)
                .getExpression();
        if (AskConversationsCompilationUnitBuilder.DENY_ACT.equals(requestAct.getName().toString())) {
            alexaResponseState.removePreviousConfirmResponse();
        }
        // Events produce no errors of their own.
        return new ArrayList<>();
    }

    @Override
    public List<CompilationError> visitConditionalExpr(@NonNull ConditionalExpr conditionalExpr) {
        ConditionalExprVisitor conditionalExprVisitor = new ConditionalExprVisitor(this);
        // The conditional visitor returns every callable expression found in the branches, paired
        // with the errors it hit.
        Pair<List<CallableExpr>, List<CompilationError>> responsesAndErrors = conditionalExpr
                .acceptVisitor(conditionalExprVisitor);

        // Only response expressions are kept; other callables from the branches take no further
        // part here.
        List<AlexaResponseExpr> alexaResponseExprs = responsesAndErrors.getLeft().stream()
                .filter(expression -> expression instanceof AlexaResponseExpr).map(AlexaResponseExpr.class::cast)
                .collect(Collectors.toList());

        List<CompilationError> errors = new ArrayList<>(responsesAndErrors.getRight());

        // Template names are set for all branch responses together before any response is
        // registered or processed.
        errors.addAll(conditionalExprVisitor.setResponseTemplateName(alexaResponseExprs));
        alexaResponseExprs.forEach(alexaResponseExpr -> {
            // Responses that got no template name are left out of the template map but are still
            // processed below.
            if (alexaResponseExpr.getResponseTemplateName() != null) {
                alexaResponseState.getResponseTemplateMap()
                        .computeIfAbsent(alexaResponseExpr.getResponseTemplateName(), k -> new ArrayList<>())
                        .add(alexaResponseExpr);
            }
        });
        // Each branch response is handled by the visitor that matches its own name, and all their
        // errors are combined.
        errors.addAll(processAndValidateConnectedResponses(alexaResponseExprs));

        // The payload update is skipped whenever any earlier step reported an error, including
        // errors from the branches.
        if (errors.isEmpty()) {
            conditionalExprVisitor.updateResponsePayload(alexaResponseExprs);
        }

        return errors;
    }

    @Override
    public List<CompilationError> visitExpression(@NonNull Expression expression) {
        // Expression kinds without a handler above produce no errors.
        return new ArrayList<>();
    }

    /**
     * Runs the name-selected response visitor on each response in list order and flattens all
     * errors into one list.
     */
    private List<CompilationError> processAndValidateConnectedResponses(List<AlexaResponseExpr> alexaResponses) {
        return alexaResponses.stream().flatMap(alexaResponseExpr -> {
            AlexaResponseVisitor alexaResponseVisitor = alexaResponseVisitorFactory
                    .getVisitor(alexaResponseExpr.getExpressionName().toString(), alexaResponseState);
            return alexaResponseExpr.acceptVisitor(alexaResponseVisitor).stream();
        }).collect(Collectors.toList());
    }
}
