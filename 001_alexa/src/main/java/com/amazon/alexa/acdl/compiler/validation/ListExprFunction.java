/*
 * Checks that each element of a list expression has a type compatible with the list's element
 * type. Each element is checked on its own, and the errors from all elements are gathered into one
 * list. For any one element, errors raised while comparing types take the place of that element's
 * incompatibility error.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeReferenceUtil;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class ListExprFunction implements BiFunction<ListExpr, CompilationState, List<CompilationError>> {

    public ListExprFunction() { }

    @Override
    public List<CompilationError> apply(@NonNull ListExpr listExpr, @NonNull CompilationState compilationState) {
        return validateList(listExpr, compilationState);
    }

    private List<CompilationError> validateList(ListExpr listExpr, CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        // The element type is the first type argument of the list's type. The list type must have
        // at least one type argument, or this get throws.
        TypeReference listTypeArg = listExpr.getType().getTypeArguments().get(0);
        listExpr.getExpressions().forEach(expression -> {
            // A separate error list for each element shows whether this element's comparison
            // failed without looking at earlier elements' errors.
            List<CompilationError> expressionErrors = new ArrayList<>();
            boolean areCompatible = TypeReferenceUtil.areTypeReferencesCompatible(
                    expression.getType(), listTypeArg, compilationState, expressionErrors);
            if (expressionErrors.size() != 0) {
                errors.addAll(expressionErrors);
                // This return only leaves the lambda for the current element, so checking goes on
                // with the next element.
                return;
            }
            if (!areCompatible) {
                // With three elements where only the second is incompatible, exactly one error is
                // added, at the second element's range. Its location attribute is that range as
                // text.
                errors.add(CompilationError.builder()
                        .errorCode(ErrorCode.INCOMPATIBLE_LIST_TYPE)
                        .attributeMap(ImmutableMap.of(
                                ErrorAttribute.LOCATION, expression.getRange().toString(),
                                ErrorAttribute.TYPE_NAME, listTypeArg.getTypeName().toString()))
                        .range(expression.getRange())
                        .build());
            }
        });
        return errors;
    }
}
