/*
 * Checks an event expression by testing whether its first argument's type is compatible with the
 * type of the request-act type. Errors raised while comparing the types take the place of the
 * incompatibility result. Otherwise an incompatibility yields a single error placed on the second
 * argument.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeReferenceUtil;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class EventExprFunction implements BiFunction<EventExpr, CompilationState, List<CompilationError>> {

    public EventExprFunction() {
    }

    @Override
    public List<CompilationError> apply(
            @NonNull EventExpr eventExpr, @NonNull CompilationState compilationState) {
        return validateArguments(eventExpr, compilationState);
    }

    private List<CompilationError> validateArguments(EventExpr eventExpr, CompilationState compilationState) {
        // The expression needs at least two arguments, and both must be name expressions; the
        // positional gets and casts throw otherwise.
        NameExpr requestActArg = (NameExpr) eventExpr.getExpressionArgs().get(0).getExpression();
        NameExpr eventArg = (NameExpr) eventExpr.getExpressionArgs().get(1).getExpression();
        List<CompilationError> compatibilityErrors = new ArrayList<>();
        // The compatibility helper may both return a result and add errors to the list it is
        // given, so both outputs are checked.
        boolean isCompatible = TypeReferenceUtil.areTypeReferencesCompatible(requestActArg.getType(),
                TypeUtils.getTypeTypeReference(TypeUtils.REQUEST_ACT), compilationState, compatibilityErrors);
        // If comparing the types produced errors, only those errors are returned and the boolean
        // result is ignored.
        if (compatibilityErrors.size() != 0) {
            return compatibilityErrors;
        }
        if (!isCompatible) {
            // The incompatibility error uses the event argument's name and range, not those of the
            // request-act argument that was tested.
            return Lists.newArrayList(ErrorUtil.createError(ErrorCode.INCOMPATIBLE_EVENT_EXPRESSION,
                ErrorAttribute.NAME, eventArg.getName(), eventArg.getRange()));
        }
        return new ArrayList<>();
    }
}
