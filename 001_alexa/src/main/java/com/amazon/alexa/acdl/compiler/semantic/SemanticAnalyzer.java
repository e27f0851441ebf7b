/*
 * Semantic-analysis compilation pass: it hands the handlers from SemanticAnalysisFunctionFactory
 * to TraverserCompilationPass and processes only the compilation units that
 * CompilationUtil.isNotCoreLibrary accepts.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.TraverserCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

public class SemanticAnalyzer extends TraverserCompilationPass {

    public SemanticAnalyzer() {
        super(new SemanticAnalysisFunctionFactory<>());
    }

    @Override
    public List<CompilationError> process(@NonNull final List<CompilationUnit> compilationUnits,
                                          @NonNull final CompilationState compilationState) {
        // Core-library units are filtered out before delegating, so their nodes never reach the
        // semantic handlers. The filtered units go into a newly collected list, and the caller's
        // list is not changed.
        return super.process(
                compilationUnits.stream().filter(CompilationUtil::isNotCoreLibrary).collect(Collectors.toList()),
                compilationState);
    }
}
