/*
 * Reports no errors for any node: apply ignores both arguments and returns a new, empty, mutable
 * list on each call, so callers may append to it.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class DefaultFunction implements BiFunction<Node, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull Node node, @NonNull CompilationState compilationState) {
        return new ArrayList<>();
    }
}
