/*
 * Compilation pass that runs a compilation-unit visitor over the given units and returns the
 * compilation errors that the visitor reports.
 */
package com.amazon.alexa.acdl.compiler.namequalifier;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.namequalifier.visitors.CompilationUnitVisitor;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

/**
 * Qualifies names and changes dotted name expressions to field access expressions.
 * Populate Symbol table.
 */
public class NameQualifier extends SimpleCompilationPass {

    @Override
    public List<CompilationError> process(List<CompilationUnit> compilationUnits, CompilationState compilationState) {
        // One visitor is built per call and used for all units passed in; it holds nothing but the
        // state reference, so per-unit scope and imports live in the shared state.
        CompilationUnitVisitor compilationUnitVisitor = new CompilationUnitVisitor(compilationState);
        return CompilationPass.process(compilationUnits, compilationUnitVisitor);
    }
}
