/*
 * Types a sample expression with the type of its last sample expression, so a sample's result type
 * is that of its final expression. It never reports errors.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class SampleExprFunction implements BiFunction<SampleExpr, CompilationState, List<CompilationError>> {
    @Override
    public List<CompilationError> apply(@NonNull final SampleExpr sampleExpr,
                                        @NonNull final CompilationState compilationState) {
        final TypeReference type = getType(sampleExpr);
        if (type != null) {
            // The type is overwritten on each visit where the last expression is typed, and kept
            // when it is not; the reference is stored as found, without copy().
            sampleExpr.setType(type);
        }
        return new ArrayList<>();
    }

    private TypeReference getType(final SampleExpr sampleExpr) {
        final List<Expression> expressions = sampleExpr.getSampleExpressions();
        // Iterables.getLast throws NoSuchElementException on an empty list, so a sample must hold
        // at least one expression.
        return Iterables.getLast(expressions).getType();
    }
}
