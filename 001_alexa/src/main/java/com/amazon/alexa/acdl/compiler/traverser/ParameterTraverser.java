package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.expr.ExpressionTraverser;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ParameterTraverser implements NodeTraverser<Parameter> {
    @NonNull private TraverserFactory traverserFactory;

    /**
     * Checks each member of {@link Parameter} whether valid AST or not,
     * collecting the errors found in a list.
     *
     * @param node  node to check if valid
     * @param compilationState compilationState
     * @return list of {@link CompilationError}
     */
    @Override
    public List<CompilationError> traverse(Parameter node, CompilationState compilationState) {
        if (node == null) {
            return new ArrayList<>();
        }

        //validate name
        NameTraverser nameTraverser = traverserFactory.getNameTraverser();
        List<CompilationError> compilationErrors =
                nameTraverser.traverse(node.getName(), compilationState);

        //validate type reference
        TypeReferenceTraverser typeReferenceTraverser = traverserFactory.getTypeReferenceTraverser();
        compilationErrors.addAll(typeReferenceTraverser.traverse(node.getType(), compilationState));

        //validate expression if present
        if (node.getDefaultExpression().isPresent()) {
            ExpressionTraverser expressionTraverser = traverserFactory.getExpressionTraverser();
            Expression expression = node.getDefaultExpression().get();
            compilationErrors.addAll(expressionTraverser.traverse(expression, compilationState));
        }

        //retrieve node-specific verification from the function factory.
        BiFunction<Node, CompilationState, List<CompilationError>> additionalErrorChecks =
                traverserFactory.getFunctionFactory().getFunction(node);
        compilationErrors.addAll(additionalErrorChecks.apply(node, compilationState));

        return compilationErrors;
    }
}
