/*
 * Runs the traversal pass with validation functions supplied by ValidationFunctionFactory, after
 * removing the core library units from the input.
 */
package com.amazon.alexa.acdl.compiler.validation;

import com.amazon.alexa.acdl.compiler.TraverserCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Validates expressions in all compilation units except the core library.
 */
public class ExpressionValidator extends TraverserCompilationPass {

    public ExpressionValidator() {
        // The factory supplies the per-node functions that the base traversal applies to each node
        // it visits.
        super(new ValidationFunctionFactory<>());
    }

    @Override
    public List<CompilationError> process(
            @NonNull List<CompilationUnit> compilationUnits, @NonNull CompilationState compilationState) {
        // Filtering happens before the base traversal, so core library nodes are never visited.
        // The original list passed in is left unchanged.
        return super.process(
                compilationUnits.stream().filter(CompilationUtil::isNotCoreLibrary)
                        .collect(Collectors.toList()), compilationState);
    }
}
