/*
 * Types a list-access expression as the element type of the list it indexes. The list's type is
 * looked up by the base expression's name through TypeUtil.getTypeForName, and a copy of its first
 * type argument is stored on the node. Lookup errors are returned, and an already-typed node is
 * not looked up again.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class ListAccessExprFunction implements
                                    BiFunction<ListAccessExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final ListAccessExpr listAccessExpr,
                                                @NonNull final CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        if (listAccessExpr.getType() == null) {
            final TypeReference typeReference = TypeUtil
                    .getTypeForName(listAccessExpr.getExpression().getName(), compilationState, errors);
            if (typeReference != null) {
                // For a base declared as List<Number> the node gets Number; only the first type
                // argument is read.
                listAccessExpr.setType(typeReference.getTypeArguments().get(0).copy());
            }
        }
        return errors;
    }

}
