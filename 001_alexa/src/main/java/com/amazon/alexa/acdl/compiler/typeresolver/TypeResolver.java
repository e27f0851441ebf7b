/*
 * Runs the type-resolution pass. It builds one CompilationUnitVisitor around the shared
 * compilation state and lets CompilationPass.process apply it to the compilation units, then
 * returns the errors produced.
 */
package com.amazon.alexa.acdl.compiler.typeresolver;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

public class TypeResolver extends SimpleCompilationPass {

    @Override
    public List<CompilationError> process(final List<CompilationUnit> compilationUnits, CompilationState compilationState) {
        CompilationUnitVisitor compilationUnitVisitor = new CompilationUnitVisitor(compilationState);
        return CompilationPass.process(compilationUnits, compilationUnitVisitor);
    }

}
