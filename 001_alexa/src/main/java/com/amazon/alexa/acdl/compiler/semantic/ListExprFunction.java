/*
 * Gives a list literal a list type taken from its elements, leaving already-typed lists alone; it
 * never reports errors.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

public class ListExprFunction
        implements BiFunction<ListExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(final ListExpr listExpr,
                                        final CompilationState compilationState) {
        if (listExpr.getType() == null) {
            // An empty literal [] has no element to infer from, so it becomes a list of the type
            // returned by getThingTypeReference.
            if (listExpr.getExpressions().isEmpty()) {
                listExpr.setType(TypeUtils.getListTypeReference(TypeUtils.getThingTypeReference()));
            } else if (listExpr.getExpressions().get(0).getType() != null) {
                listExpr.setType(
                        TypeUtils.getListTypeReference(listExpr.getExpressions().get(0).getType().copy()));
            }
        }
        return new ArrayList<>();
    }
}
