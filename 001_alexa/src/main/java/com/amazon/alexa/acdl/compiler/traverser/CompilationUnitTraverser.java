/*
 * Validates a whole compilation unit by handing each of its parts to the matching traverser from
 * the shared factory and concatenating their errors into one list. The order is namespace,
 * imports, names, types, actions, callable expressions, dialogs, then the unit-level check from
 * the function factory, so errors come out grouped in that order. Every child traversal gets the
 * same compilation state, and nothing stops at the first error.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.expr.CallableExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.DialogExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.NameInitializationExprTraverser;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class CompilationUnitTraverser implements NodeTraverser<CompilationUnit> {
    /**
     * Source of every child traverser and of the function factory; the Lombok-generated
     * constructor rejects a null value.
     */
    @NonNull private TraverserFactory traverserFactory;

    /**
     * Checks each member of {@link CompilationUnit} whether valid AST or not,
     * collecting the errors found in a list.
     *
     * @param node  node to check if valid
     * @param compilationState compilationState
     * @return list of {@link CompilationError}
     */
    @Override
    public List<CompilationError> traverse(CompilationUnit node, CompilationState compilationState) {
        // A missing unit yields an empty, mutable list, so a caller can keep appending to it.
        if (node == null) {
            return new ArrayList<>();
        }
        //validate namespace
        NamespaceDeclTraverser namespaceDeclTraverser = traverserFactory.getNamespaceDeclTraverser();
        NamespaceDecl namespaceDecl = node.getNamespace();
        // The namespace traverser's result becomes the accumulator that every later step appends
        // to, so that list must be mutable.
        List<CompilationError> compilationErrors =
                namespaceDeclTraverser.traverse(namespaceDecl, compilationState);

        //validate imports
        ImportDeclTraverser importDeclTraverser = traverserFactory.getImportDeclTraverser();
        // Each import is traversed on its own; a bad import adds errors but the remaining imports
        // are still checked.
        node.getImports()
                .forEach(
                        def -> compilationErrors.addAll(importDeclTraverser.traverse(def, compilationState)));

        //validate names
        NameInitializationExprTraverser nameInitializationExprTraverser =
                traverserFactory.getNameInitializationExprTraverser();
        node.getNames()
                .forEach(def -> compilationErrors
                        .addAll(nameInitializationExprTraverser.traverse(def, compilationState)));


        //validate types
        if (node.getTypes() != null) {
            // Types are the only collection tested for null here; when getTypes() returns null the
            // whole type section is skipped.
            TypeDeclTraverser typeDeclTraverser = traverserFactory.getTypeDeclTraverser();
            node.getTypes().forEach(def -> compilationErrors.addAll(typeDeclTraverser.traverse(def, compilationState)));
        }

        //validate actions
        ActionDeclTraverser actionDeclTraverser = traverserFactory.getActionDeclTraverser();
        node.getActions()
                .forEach(def -> compilationErrors.addAll(actionDeclTraverser.traverse(def, compilationState)));

        //validate callable expression
        CallableExprTraverser callableExprTraverser = traverserFactory.getCallableExprTraverser();
        node.getCallableExprs()
                .forEach(
                        def -> compilationErrors.addAll(callableExprTraverser.traverse(def, compilationState)));

        //validate dialogs
        DialogExprTraverser dialogExprTraverser = traverserFactory.getDialogExprTraverser();
        node.getDialogExprs()
                .forEach(
                        def -> compilationErrors.addAll(dialogExprTraverser.traverse(def, compilationState)));

        //retrieve node-specific verification from the function factory.
        BiFunction<Node, CompilationState, List<CompilationError>> additionalErrorChecks =
                traverserFactory.getFunctionFactory().getFunction(node);
        // The unit-level check runs last, after all members, so its errors follow every member
        // error in the list.
        compilationErrors.addAll(additionalErrorChecks.apply(node, compilationState));

        // An empty list means no traverser or check reported a problem.
        return compilationErrors;
    }
}
