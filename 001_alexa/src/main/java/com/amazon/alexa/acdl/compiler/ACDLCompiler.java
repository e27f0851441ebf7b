/*
 * Runs an ordered list of compilation passes over one CompilationResult, and each pass receives
 * what the previous pass returned. compile(request) picks the default or the reusable-dialog pass
 * list from the request's config. compile(request, passes) threads the result through them, times
 * each pass for the config's metrics listener, and stops at the first pass that leaves errors. The
 * last method goes the other way: it runs a shorter pass list over skill artifacts and renders the
 * selected units as ACDL text. The pass lists are built once per ACDLCompiler, so every call on
 * the same instance reuses the same pass objects.
 */
package com.amazon.alexa.acdl.compiler;

import com.amazon.alexa.acdl.compiler.askir.ASKIRArtifactCompiler;
import com.amazon.alexa.acdl.compiler.askir.ASTToASKIRConverter;
import com.amazon.alexa.acdl.compiler.downsample.DownSampler;
import com.amazon.alexa.acdl.compiler.expansion.conditional.ConditionalExprExpander;
import com.amazon.alexa.acdl.compiler.expansion.reusable.ReusableDialogExpander;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.compiler.io.DecompilationRequest;
import com.amazon.alexa.acdl.compiler.io.DecompilationResult;
import com.amazon.alexa.acdl.compiler.json.JsonArtifactCompiler;
import com.amazon.alexa.acdl.compiler.metric.CompilationMetricsListener;
import com.amazon.alexa.acdl.compiler.namequalifier.NameQualifier;
import com.amazon.alexa.acdl.compiler.optimizations.conditional.ConditionalProcessor;
import com.amazon.alexa.acdl.compiler.optimizations.name_elimination.NameEliminator;
import com.amazon.alexa.acdl.compiler.postprocessing.carryover_arguments.CarryoverArgumentProcessor;
import com.amazon.alexa.acdl.compiler.postprocessing.response.ResponseProcessor;
import com.amazon.alexa.acdl.compiler.resolution.reusable.ReusableDialogResolver;
import com.amazon.alexa.acdl.compiler.semantic.SemanticAnalyzer;
import com.amazon.alexa.acdl.compiler.simulator_feature_validation.SimulatorFeatureValidator;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.populate.CompilationStatePopulator;
import com.amazon.alexa.acdl.compiler.state.populate.NativeCompilationUnitPopulator;
import com.amazon.alexa.acdl.compiler.syntactic.SyntacticAnalyzer;
import com.amazon.alexa.acdl.compiler.typeresolver.TypeResolver;
import com.amazon.alexa.acdl.compiler.validation.ExpressionValidator;
import com.google.common.base.Stopwatch;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Entry point for ACDL compilation
 */
public class ACDLCompiler {
    /**
     * List of all {@link CompilationPass} in order to compile CompilationRequest
     */
    private final List<CompilationPass> defaultCompilationPasses = Arrays.asList(
            new SyntacticAnalyzer(),
            new ASKIRArtifactCompiler(),
            new NativeCompilationUnitPopulator(),
            new JsonArtifactCompiler(),
            new CompilationStatePopulator(),
            new NameQualifier(),
            new TypeResolver(),
            new SemanticAnalyzer(),
            new ExpressionValidator(),
            new ASTToASKIRConverter(),
            new NameEliminator(),
            new ConditionalProcessor(),
            new ResponseProcessor(),
            new CarryoverArgumentProcessor(),
            new ConditionalExprExpander(),
            new SimulatorFeatureValidator()
    );

    /**
     * Same as the default list, with ReusableDialogResolver, ReusableDialogExpander and
     * DownSampler inserted after ASTToASKIRConverter and before NameEliminator. List order is
     * execution order.
     */
    private final List<CompilationPass> reusableDialogsCompilationPasses = Arrays.asList(
            new SyntacticAnalyzer(),
            new ASKIRArtifactCompiler(),
            new NativeCompilationUnitPopulator(),
            new JsonArtifactCompiler(),
            new CompilationStatePopulator(),
            new NameQualifier(),
            new TypeResolver(),
            new SemanticAnalyzer(),
            new ExpressionValidator(),
            new ASTToASKIRConverter(),
            new ReusableDialogResolver(),
            new ReusableDialogExpander(),
            new DownSampler(),
            new NameEliminator(),
            new ConditionalProcessor(),
            new ResponseProcessor(),
            new CarryoverArgumentProcessor(),
            new ConditionalExprExpander(),
            new SimulatorFeatureValidator()
    );

    /**
     * Starts without SyntacticAnalyzer and stops after NameQualifier, so artifacts are loaded into
     * compilation units and names qualified, but no type resolution or semantic checks run.
     */
    private final List<CompilationPass> decompilationPasses = Arrays.asList(
            new ASKIRArtifactCompiler(),
            new NativeCompilationUnitPopulator(),
            new JsonArtifactCompiler(),
            new CompilationStatePopulator(),
            new NameQualifier()
    );

    /**
     * Compile CompilationRequest by running each {@link CompilationPass#process(CompilationRequest, CompilationResult)}
     * <p>
     * This is a wrapper over {@link ACDLCompiler#compile(CompilationRequest, List)}
     */
    public CompilationResult compile(@NonNull CompilationRequest compilationRequest) {
        List<CompilationPass> compilationPasses = defaultCompilationPasses;

        // The config is read without a null check, so the request must carry one; with the flag
        // off, the default list is used.
        if (compilationRequest.getCompilationConfig().isEnableReusableDialog()) {
            compilationPasses = reusableDialogsCompilationPasses;
        }

        return compile(compilationRequest, compilationPasses);
    }

    /**
     * Runs the compilation passes, stopping at the first pass that reports errors
     */
    public CompilationResult compile(@NonNull CompilationRequest compilationRequest, @NonNull List<CompilationPass> compilationPasses) {
        // Start a timer for overall compilation
        Stopwatch totalTimer = Stopwatch.createStarted();
        // The listener is used without a null check, so the config must supply one.
        CompilationMetricsListener metricsListener = compilationRequest.getCompilationConfig().getMetricsListener();
        CompilationState compilationState = CompilationState.builder().build();
        // Each call starts from a fresh state, and the config is set on it so that passes can read
        // it from the state.
        compilationState.setCompilationConfig(compilationRequest.getCompilationConfig());
        CompilationResult compilationResult = CompilationResult.builder()
                .compilationState(compilationState)
                .build();
        for (CompilationPass compilationPass : compilationPasses) {
            // Start a timer for each compilation pass
            Stopwatch timer = Stopwatch.createStarted();

            // The reassignment matters because a pass may return a different result object, and
            // the next pass must see that one.
            compilationResult = compilationPass.process(compilationRequest, compilationResult);
            // The pass time is reported before the error check, so a failing pass is still
            // measured.
            metricsListener.compilationPassCompleted(compilationPass.getName(), timer.elapsed(TimeUnit.NANOSECONDS));

            // On this early return compilationCompleted is not called, so total time is only
            // reported for runs without errors.
            if (!compilationResult.getCompilationErrors().isEmpty()) {
                // Return compilation error
                return compilationResult;
            }
        }
        metricsListener.compilationCompleted(totalTimer.elapsed(TimeUnit.NANOSECONDS));
        return compilationResult;
    }

    /**
     * Turns skill artifacts back into ACDL source for the requested file names. If any pass
     * reports errors, it returns a result with no content map.
     */
    public DecompilationResult decompile(@NonNull DecompilationRequest decompilationRequest) {

        // Only the skill artifacts are copied over; no compilation config is set on this request
        // or on the state below.
        CompilationRequest compilationRequest = CompilationRequest.builder()
                .skillArtifacts(decompilationRequest.getSkillArtifacts()).build();

        CompilationState compilationState = CompilationState.builder().build();
        CompilationResult compilationResult = CompilationResult.builder()
                .compilationState(compilationState)
                .build();
        DecompilationResult.DecompilationResultBuilder builder = DecompilationResult
                .builder();

        // Run the decompilation passes
        for (CompilationPass compilationPass : decompilationPasses) {
            compilationResult = compilationPass.process(compilationRequest, compilationResult);
            if (!compilationResult.getCompilationErrors().isEmpty()) {
                // Return an empty result on errors
                return builder
                        .build();
            }
        }

        // A unit is kept only when its file path exactly matches a requested name. "intent.json"
        // becomes the key "intent.acdl", since replace changes every ".json" in the path, and
        // leading whitespace is stripped from the rendered text. Two units that end up with the
        // same key make toMap throw IllegalStateException.
        Map<String, String> acdlFilePathToContentMap = compilationResult
                .getCompilationUnits()
                .stream()
                .filter(compilationUnit -> decompilationRequest.getFileNamesToBeDecompiled().contains(compilationUnit.getFilePath()))
                .collect(
                        Collectors.toMap(
                                compilationUnit -> compilationUnit.getFilePath().replace(".json", ".acdl"),
                                compilationUnit -> compilationUnit.toACDL().replaceFirst("^\\s*", ""))
                );

        return builder
                .acdlFilePathToContentMap(acdlFilePathToContentMap)
                .build();
    }
}
