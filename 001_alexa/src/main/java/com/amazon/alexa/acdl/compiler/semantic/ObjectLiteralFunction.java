/*
 * Handler registered for object literals that performs no analysis: it leaves the literal
 * untouched and returns an empty error list.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class ObjectLiteralFunction
        implements
        BiFunction<ObjectLiteral, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull final ObjectLiteral objectLiteral,
                                        @NonNull final CompilationState compilationState) {
        return new ArrayList<>();
    }

}
