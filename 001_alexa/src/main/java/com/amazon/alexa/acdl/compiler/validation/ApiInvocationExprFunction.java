/*
 * Validates an API invocation in two stages: its named arguments are first matched against the
 * invoked action's parameters, and only if that produces no errors is the invocation's position in
 * the tree checked. The position check accepts an invocation whose parent is a name
 * initialization, a sample or a block, or one that has no parent at all.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import lombok.NonNull;

public class ApiInvocationExprFunction implements BiFunction<ApiInvocationExpr, CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(@NonNull ApiInvocationExpr apiInvocationExpr, @NonNull CompilationState compilationState) {
        List<CompilationError> errors = validateArguments(apiInvocationExpr.getExpressionName(), apiInvocationExpr.getExpressionArgs(), compilationState);
        // Returning early means a placement error is never reported alongside argument errors, so
        // the caller sees only the first stage's problems.
        if (errors.size() != 0) {
            return errors;
        }
        // The argument list is empty at this point, so the result holds at most the single
        // placement error.
        errors.addAll(validateParentNode(apiInvocationExpr));
        return errors;
    }

    private List<CompilationError> validateArguments(Name actionName, List<NamedArgumentExpr> arguments, CompilationState compilationState) {
        return ArgumentValidator.matchArguments(actionName, arguments, compilationState);
    }

    private List<CompilationError> validateParentNode(ApiInvocationExpr apiInvocationExpr) {
        Optional<Node> parentNode = apiInvocationExpr.getParentNode();
        List<CompilationError> compilationErrors = new ArrayList<>();
        // With no parent node nothing is checked and the list stays empty.
        parentNode.ifPresent(node -> {
            if (!(node instanceof NameInitializationExpr) && !(node instanceof SampleExpr) && !(node instanceof BlockExpr)) {
                // Unlike the argument errors, this error carries no source range, only the API
                // name as an attribute.
                compilationErrors.add(
                        CompilationError.builder()
                                .errorCode(ErrorCode.UNSUPPORTED_API_USAGE)
                                .attributeMap(ImmutableMap.of(ErrorAttribute.API_NAME, apiInvocationExpr.getExpressionName().toString()))
                                .build()
                );
            }
        });
        return compilationErrors;
    }
}
