package com.amazon.alexa.acdl.compiler;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@link CompilationPass} defines one pass in overall {@link ACDLCompiler} flow
 */
public interface CompilationPass {
    /**
     * Every CompilationPass should process CompilationRequest and update the compilationResult. In order to know what
     * had happened so far in compilation phase we inject the results done by previous CompilationPass
     *
     * @return CompilationResult
     */
    CompilationResult process(CompilationRequest compilationRequest, CompilationResult compilationResult);

    /**
     * Runs the visitor on every unit except core-library units. Each error is stamped with its
     * unit's file path, and all errors are returned in unit order.
     */
    static List<CompilationError> process(List<CompilationUnit> compilationUnits, INodeVisitor<List<CompilationError>> nodeVisitor) {
        return compilationUnits.stream().filter(CompilationUtil::isNotCoreLibrary)
                .flatMap(compilationUnit -> {
                    List<CompilationError> compilationErrors = compilationUnit.acceptVisitor(nodeVisitor);
                    compilationErrors.forEach(compilationError -> compilationError.setFilePath(compilationUnit.getFilePath()));
                    return compilationErrors.stream();
                }).collect(Collectors.toList());
    }

    /**
     * The simple class name is the key reported to the metrics listener, so two passes with the
     * same class name share it.
     */
    default String getName() {
        return this.getClass().getSimpleName();
    }
}
