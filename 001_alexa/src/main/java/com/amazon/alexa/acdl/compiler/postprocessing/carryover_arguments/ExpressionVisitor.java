/*
 * Dispatches each top-level expression of a sample to the carry-over logic. Name initializations
 * are registered in the compilation state and their right-hand side is dispatched in turn. Alexa
 * responses go to AlexaResponseExprVisitor and API invocations to ApiInvocationExprVisitor, both
 * sharing this visitor's map. Other expressions yield no errors.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.carryover_arguments;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.NonNull;

@AllArgsConstructor
public class ExpressionVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final Map<String, ObjectLiteral> actionNameToOfferActMap;
    private final CompilationState compilationState;

    @Override
    public List<CompilationError> visitNameInitializationExpr(@NonNull NameInitializationExpr nameInitializationExpr) {

        // Registration happens as expressions are visited in order, so that
        // ApiInvocationExprVisitor can locate the initialization of any name a later invocation
        // uses.
        compilationState.addName(nameInitializationExpr);
        // An initialized value such as a response or an invocation goes through the same dispatch.
        return nameInitializationExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull AlexaResponseExpr alexaResponseExpr) {

        // The new visitor keeps no state of its own; the shared map carries recorded offers
        // forward to later invocations.
        return alexaResponseExpr.acceptVisitor(new AlexaResponseExprVisitor(actionNameToOfferActMap, compilationState));
    }

    @Override
    public List<CompilationError> visitApiInvocationExpr(@NonNull ApiInvocationExpr apiInvocationExpr) {

        return apiInvocationExpr.acceptVisitor(new ApiInvocationExprVisitor(actionNameToOfferActMap, compilationState));
    }

    @Override
    public List<CompilationError> visitExpression(@NonNull Expression expression) {

        return new ArrayList<>();
    }
}
