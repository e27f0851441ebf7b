package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ActionDeclTraverser implements NodeTraverser<ActionDecl> {
    @NonNull private TraverserFactory traverserFactory;

    /**
     * Checks each member of {@link ActionDecl} whether valid AST or not,
     * collecting the errors found in a list.
     *
     * @param node             node to check if valid
     * @param compilationState compilationState
     * @return list of {@link CompilationError}
     */
    @Override
    public List<CompilationError> traverse(ActionDecl node, CompilationState compilationState) {
        if (node == null) {
            return new ArrayList<>();
        }
        //validate name
        NameTraverser nameTraverser = traverserFactory.getNameTraverser();
        List<CompilationError> compilationErrors =
                nameTraverser.traverse(node.getActionName(), compilationState);

        //validate action parameters
        ParameterTraverser parameterTraverser = traverserFactory.getParameterTraverser();
        node.getActionArgs()
                .forEach(
                        def -> compilationErrors.addAll(parameterTraverser.traverse(def, compilationState)));

        //validate type parameters
        TypeParameterTraverser typeParameterTraverser = traverserFactory.getTypeParameterTraverser();
        node.getTypeParameters()
                .forEach(
                        def ->
                                compilationErrors.addAll(typeParameterTraverser.traverse(def, compilationState)));

        //retrieve node-specific verification from the function factory.
        BiFunction<Node, CompilationState, List<CompilationError>> additionalErrorChecks =
                traverserFactory.getFunctionFactory().getFunction(node);
        compilationErrors.addAll(additionalErrorChecks.apply(node, compilationState));

        //validate type reference
        TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
        compilationErrors.addAll(typeReferenceTraverser.traverse(node.getReturnType(), compilationState));

        return compilationErrors;
    }
}
