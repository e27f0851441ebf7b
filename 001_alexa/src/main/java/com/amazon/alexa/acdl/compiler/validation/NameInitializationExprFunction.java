/*
 * Validates a name initialization in two steps and collects both results. It rejects binding a
 * name to an API call whose type is Nothing. It then registers the name in the shared compilation
 * state, but only when the initialization has sample scope. Registering is a side effect, so later
 * lookups of the name rely on this function having run first.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class NameInitializationExprFunction implements BiFunction<NameInitializationExpr,
        CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull NameInitializationExpr nameInitializationExpr,
                                       @NonNull CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        // The Nothing-API check runs first and does not stop registration, so a single
        // initialization can report both errors.
        errors.addAll(validateApiInvocationExprWithNothingReturn(nameInitializationExpr));
        if (nameInitializationExpr.hasSampleScope()) {
            // addName returns null when the name is accepted; otherwise it returns the error to
            // report, for example for a name already defined.
            CompilationError error = compilationState.addName(nameInitializationExpr);
            if (error != null) {
                errors.add(error);
            }
        }
        return errors;
    }

    private List<CompilationError> validateApiInvocationExprWithNothingReturn(NameInitializationExpr init) {
        // Both conditions must hold: a Nothing-typed expression that is not an API call, or an API
        // call with any other type, passes this check.
        if (init.getExpression() instanceof ApiInvocationExpr
                && init.getExpression().getType().equals(TypeUtils.getNothingTypeReference())) {
            Name apiName = ((ApiInvocationExpr) init.getExpression()).getExpressionName();
            return Lists.newArrayList(CompilationError.builder()
                    .errorCode(ErrorCode.INVALID_INITIALIZATION_WITH_NOTHING_API)
                    .attributeMap(ImmutableMap.of(
                            ErrorAttribute.NAME, init.getName().toString(),
                            ErrorAttribute.API_NAME, apiName.toString()))
                    .range(init.getRange())
                    .build());
        }
        return new ArrayList<>();
    }
}
