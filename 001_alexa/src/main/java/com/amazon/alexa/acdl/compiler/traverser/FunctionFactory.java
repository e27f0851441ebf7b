/*
 * Maps an AST node to its extra check; traversers apply it to that same node and state and append
 * the returned errors.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public interface FunctionFactory<T extends Node> {
    BiFunction<T, CompilationState, List<CompilationError>> getFunction(@NonNull T node);
}
