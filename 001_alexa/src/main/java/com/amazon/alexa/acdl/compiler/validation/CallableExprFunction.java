/*
 * Validates a callable expression's named arguments against its callee through
 * ArgumentValidator.matchArguments and returns those errors. For the utterances call, a lone
 * type-incompatibility error caused by an empty list literal in the first argument is replaced by
 * the more specific EMPTY_UTTERANCE_SAMPLES error at that argument's range.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class CallableExprFunction implements BiFunction<CallableExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull CallableExpr callableExpr, @NonNull CompilationState compilationState) {

        List<CompilationError> errors = new ArrayList<>(validateArguments(callableExpr.getExpressionName(),
                callableExpr.getExpressionArgs(), compilationState));

        // The checks short-circuit in order: the first argument is read only after exactly one
        // INCOMPATIBLE_TYPE_DEFINITION error is found. A non-empty list or any other expression
        // keeps the original error.
        if (callableExpr.getExpressionName().toString().equals("com.amazon.alexa.ask.conversations.utterances")
                && hasOneTypeIncompatibilityError(errors)
                && isEmptyUtteranceList(callableExpr.getExpressionArgs().get(0).getExpression())) {
            // With exactly one error, removing index 0 empties the list before the replacement is
            // added, so the result still holds one error.
            errors.remove(0);
            errors.add(ErrorUtil.createError(ErrorCode.EMPTY_UTTERANCE_SAMPLES,
                    callableExpr.getExpressionArgs().get(0).getExpression().getRange()));
        }

        return errors;
    }

    private List<CompilationError> validateArguments(Name name, List<NamedArgumentExpr> arguments, CompilationState compilationState) {
        return ArgumentValidator.matchArguments(name, arguments, compilationState);
    }

    private boolean hasOneTypeIncompatibilityError(List<CompilationError> errors) {
        return errors.size() == 1
                && errors.get(0).getErrorCode().equals(ErrorCode.INCOMPATIBLE_TYPE_DEFINITION);
    }

    private boolean isEmptyUtteranceList(Expression expression) {
        return (expression instanceof ListExpr)
               && (((ListExpr) expression).getExpressions().isEmpty());
    }

}
