/*
 * Validates a call to a dialog in two independent checks and reports every failure. The first
 * check looks at where the call sits in the tree. The second checks the named arguments against
 * the called dialog through ArgumentValidator. A bad context does not stop the argument check.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class DialogInvocationExprFunction implements BiFunction<DialogInvocationExpr,
            CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(@NonNull DialogInvocationExpr dialogInvocationExpr,
                                        @NonNull CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        // The context error names the invoked expression and covers the whole call range.
        if (!isActionCallAllowedInParentContext(dialogInvocationExpr)) {
            errors.add(ErrorUtil.createError(ErrorCode.INVALID_ACTION_CALL_CONTEXT,
                    ErrorAttribute.API_NAME,
                    dialogInvocationExpr.getExpressionName(),
                    dialogInvocationExpr.getRange()));
        }
        // Argument matching is run even when the context is invalid, so a single call can produce
        // both kinds of error.
        errors.addAll(validateArguments(dialogInvocationExpr.getExpressionName(),
                dialogInvocationExpr.getExpressionArgs(), compilationState));
        return errors;
    }

    private List<CompilationError> validateArguments(
            Name dialogExprName, List<NamedArgumentExpr> arguments, CompilationState compilationState) {
        return ArgumentValidator.matchDialogInvocationArguments(dialogExprName, arguments, compilationState);
    }

    private boolean isActionCallAllowedInParentContext(CallableExpr callableExpr) {
        // A call with no parent node is always treated as being in a bad context.
        if (!callableExpr.getParentNode().isPresent()) {
            return false;
        }
        Node parent = callableExpr.getParentNode().get();
        // Only three parents are accepted: a sample, a name initialization or a block. A call
        // nested inside any other expression, such as an argument of another call, fails this
        // check.
        return parent instanceof SampleExpr
                || parent instanceof NameInitializationExpr
                || parent instanceof BlockExpr;
    }
}
