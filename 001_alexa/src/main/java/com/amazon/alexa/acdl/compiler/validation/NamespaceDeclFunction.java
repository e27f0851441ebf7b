/*
 * Records the namespace being declared in the shared compilation state and reports no errors.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

public class NamespaceDeclFunction implements BiFunction<NamespaceDecl, CompilationState, List<CompilationError>> {

    @Override
    public List<CompilationError> apply(@NonNull NamespaceDecl namespaceDecl,
        @NonNull CompilationState compilationState) {
        // The namespace is kept in the mutable state and not returned, so anything checked after
        // this node sees it as current. Visiting order therefore matters.
        compilationState.setCurrentNamespace(namespaceDecl.getName());
        return new ArrayList<>();
    }
}
