/*
 * Base for passes that walk every compilation unit with one traverser built from a
 * FunctionFactory. The errors of all units are collected into one list, each tagged with its
 * unit's file path. Unlike the static CompilationPass.process helper, it does not skip
 * core-library units.
 */
package com.amazon.alexa.acdl.compiler;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.CompilationUnitTraverser;
import com.amazon.alexa.acdl.compiler.traverser.FunctionFactory;
import com.amazon.alexa.acdl.compiler.traverser.TraverserFactory;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

public abstract class TraverserCompilationPass extends SimpleCompilationPass {
    @NonNull
    private final FunctionFactory<? extends Node> functionFactory;
    @NonNull
    private final TraverserFactory traverserFactory;

    protected TraverserCompilationPass(@NonNull FunctionFactory<? extends Node> functionFactory) {
        this.functionFactory = functionFactory;
        // The traverser factory is built once here, so every process call uses the same function
        // factory.
        this.traverserFactory = new TraverserFactory(functionFactory);
    }

    /**
     * Traverse each compilationUnit and apply 'Function' on each {@link Node}
     *
     * @return List<CompilationError>
     */
    @Override
    public List<CompilationError> process(@NonNull List<CompilationUnit> compilationUnits, @NonNull CompilationState compilationState) {
        List<CompilationError> errors = new ArrayList<>();
        // One traverser serves all units of this call; units are visited in list order, and their
        // errors keep that order.
        CompilationUnitTraverser compilationUnitTraverser = traverserFactory.getCompilationUnitTraverser();
        compilationUnits.forEach(compilationUnit -> {
            List<CompilationError> compilationErrors = compilationUnitTraverser.traverse(compilationUnit, compilationState);
            // Every error from a unit gets that unit's path, replacing whatever path it carried
            // before.
            compilationErrors.forEach(compilationError -> compilationError.setFilePath(compilationUnit.getFilePath()));
            errors.addAll(compilationErrors);
        });

        return errors;
    }
}
