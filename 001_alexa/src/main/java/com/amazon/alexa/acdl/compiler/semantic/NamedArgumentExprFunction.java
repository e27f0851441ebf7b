/*
 * Types a named argument with a copy of its value expression's type; it never reports errors.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class NamedArgumentExprFunction
        implements BiFunction<NamedArgumentExpr, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final NamedArgumentExpr namedArgumentExpr,
                                        @NonNull final CompilationState compilationState) {

        // There is no check for an existing type here: each visit with a typed value overwrites
        // the argument's type, and an untyped value leaves any earlier type in place.
        if (namedArgumentExpr.getExpression().getType() != null) {
            namedArgumentExpr.setType(namedArgumentExpr.getExpression().getType().copy());
        }
        return new ArrayList<>();
    }
}
