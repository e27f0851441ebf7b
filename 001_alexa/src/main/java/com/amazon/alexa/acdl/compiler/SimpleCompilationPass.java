package com.amazon.alexa.acdl.compiler;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

/**
 * Subclasses only return errors. Changes they make to the given units or state remain in the
 * result that is passed to the next pass.
 */
public abstract class SimpleCompilationPass implements CompilationPass {
    /**
     * This is the main method which performs a {@link CompilationPass} on {@link CompilationUnit}
     *
     * @return List<CompilationError>
     */
    protected abstract List<CompilationError> process(List<CompilationUnit> compilationUnits, CompilationState compilationState);

    /**
     * Run a pass on {@link CompilationUnit} in {@link CompilationResult}
     *
     * @return CompilationResult
     */
    @Override
    public CompilationResult process(CompilationRequest compilationRequest, CompilationResult compilationResult) {
        // New errors are appended to those already in the result, and the object returned by
        // addCompilationErrors is what the next pass receives.
        return compilationResult.addCompilationErrors(process(compilationResult.getCompilationUnits(), compilationResult.getCompilationState()));
    }
}
