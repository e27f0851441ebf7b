/*
 * Contract shared by all traversers: visit one node with the shared compilation state and return
 * its errors for the caller to concatenate.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.List;

import lombok.NonNull;

public interface NodeTraverser<T extends Node> {

    List<CompilationError> traverse(T node, @NonNull CompilationState compilationState);
}
