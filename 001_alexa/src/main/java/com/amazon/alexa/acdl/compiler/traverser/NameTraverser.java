package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class NameTraverser implements NodeTraverser<Name> {
    @NonNull private TraverserFactory traverserFactory;

    /**
     * Applies the verification function the function factory provides for the {@link Name}.
     *
     * @param node  node to check if valid
     * @param compilationState compilationState
     * @return list of {@link CompilationError}
     */
    @Override
    public List<CompilationError> traverse(Name node, CompilationState compilationState) {
        if (node == null) {
            return new ArrayList<>();
        }
        BiFunction<Node, CompilationState, List<CompilationError>> additionalErrorChecks =
                traverserFactory.getFunctionFactory().getFunction(node);
        return additionalErrorChecks.apply(node, compilationState);
    }
}
