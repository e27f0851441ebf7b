/*
 * Dispatches each core expression of a sample to its dedicated visitor. Each dispatch creates a
 * new visitor that shares the same `SimulatorFeatureValidatorInput`, so ordering state flows
 * between them through that input. Lists are walked element by element in order. Assignments are
 * checked through their right-hand side and then register their name for later lookups. Any other
 * expression yields no errors.
 */
package com.amazon.alexa.acdl.compiler.simulator_feature_validation.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * Visitor that analyzes core expressions found in an assets file. Core expressions mean: {@link AlexaResponseExpr},
 * {@link ApiInvocationExpr} and {@link EventExpr}
 */
@AllArgsConstructor
public class ExpressionVisitor extends BaseNodeVisitor<List<CompilationError>> {

    @NonNull
    private final SimulatorFeatureValidatorInput simulatorFeatureValidatorInput;

    @Override
    public List<CompilationError> visitNameInitializationExpr(@NonNull NameInitializationExpr nameInitializationExpr) {
        // The initializer is validated first, so its errors come before any error from registering
        // the name.
        List<CompilationError> errors = nameInitializationExpr.getExpression().acceptVisitor(this);

        // Only sample-scoped names go into the compilation state's current block. That block is
        // opened and closed around each sample by `SampleExprVisitor`, so these names do not
        // outlive the sample.
        if (nameInitializationExpr.hasSampleScope()) {
            CompilationError error =
                    simulatorFeatureValidatorInput.getCompilationState().addName(nameInitializationExpr);
            // `addName` returns null on success. A non-null result is reported as a normal error
            // instead of stopping the walk.
            if (error != null) {
                errors.add(error);
            }
        }

        return errors;
    }

    @Override
    public List<CompilationError> visitAlexaResponseExpr(@NonNull AlexaResponseExpr alexaResponseExpr) {
        return alexaResponseExpr.acceptVisitor(new AlexaResponseExprVisitor(simulatorFeatureValidatorInput));
    }

    @Override
    public List<CompilationError> visitApiInvocationExpr(@NonNull ApiInvocationExpr apiInvocationExpr) {
        return apiInvocationExpr.acceptVisitor(new ApiInvocationExprVisitor(simulatorFeatureValidatorInput));
    }

    @Override
    public List<CompilationError> visitEventExpr(@NonNull EventExpr eventExpr) {
        return eventExpr.acceptVisitor(new EventExprVisitor(simulatorFeatureValidatorInput));
    }

    @Override
    public List<CompilationError> visitListExpr(@NonNull ListExpr listExpr) {
        // Elements are visited in list order. Order matters because each core visitor updates the
        // shared previous-expression state that the next one checks.
        return listExpr.getExpressions()
                .stream()
                .map(expression -> expression.acceptVisitor(this))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    @Override
    public List<CompilationError> visitExpression(@NonNull Expression expression) {
        // Anything that isn't a core expression, an assignment or a list contributes nothing.
        return new ArrayList<>();
    }
}
