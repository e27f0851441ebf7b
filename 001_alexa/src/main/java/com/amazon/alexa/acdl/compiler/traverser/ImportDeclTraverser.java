package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ImportDeclTraverser implements NodeTraverser<ImportDecl> {
    @NonNull private TraverserFactory traverserFactory;

    /**
     * Checks each member of {@link ImportDecl} whether valid AST or not,
     * collecting the errors found in a list.
     *
     * @param node  node to check if valid
     * @param compilationState compilationState
     * @return list of {@link CompilationError}
     */
    @Override
    public List<CompilationError> traverse(ImportDecl node, CompilationState compilationState) {
        if (node == null) {
            return new ArrayList<>();
        }

        //validate import name
        NameTraverser nameTraverser = traverserFactory.getNameTraverser();
        List<CompilationError> compilationErrors =
                nameTraverser.traverse(node.getName(), compilationState);

        //retrieve node-specific verification from the function factory.
        BiFunction<Node, CompilationState, List<CompilationError>> additionalErrorChecks =
                traverserFactory.getFunctionFactory().getFunction(node);
        compilationErrors.addAll(additionalErrorChecks.apply(node, compilationState));

        return compilationErrors;
    }
}
