/*
 * Runs the response pass over every compilation unit by visiting each one with a sample-expression
 * visitor. One AlexaResponseState is built for each run and wraps the given compilation state, so
 * all units in a run share it.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

import lombok.NonNull;

public class ResponseProcessor extends SimpleCompilationPass {

    @Override
    public List<CompilationError> process(@NonNull List<CompilationUnit> compilationUnits,
                                          @NonNull CompilationState compilationState) {
        // A new state on every call keeps data recorded in one run from carrying over into the
        // next.
        AlexaResponseState alexaResponseState = AlexaResponseState.builder().compilationState(compilationState)
                .build();

        SampleExprVisitor sampleExprVisitor = new SampleExprVisitor(alexaResponseState);

        return CompilationPass.process(compilationUnits, sampleExprVisitor);
    }
}
