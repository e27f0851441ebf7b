/*
 * Validates the named arguments of an Alexa response expression by looking up the action with the
 * expression's name and matching the arguments against that action's parameters through
 * ArgumentValidator.matchArguments, returning its errors unchanged.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;

import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class AlexaResponseExprFunction implements BiFunction<AlexaResponseExpr, CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(@NonNull AlexaResponseExpr alexaResponseExpr, @NonNull CompilationState compilationState) {
        return validateArguments(alexaResponseExpr.getExpressionName(), alexaResponseExpr.getExpressionArgs(), compilationState);
    }

    /**
     * Uses the same matching as API invocations, so a name that resolves to no action yields a
     * missing-definition error.
     */
    private List<CompilationError> validateArguments(Name actionName, List<NamedArgumentExpr> arguments, CompilationState compilationState) {
        return ArgumentValidator.matchArguments(actionName, arguments, compilationState);
    }
}
