/*
 * Accumulates what a compile produces: parsed units, errors, the final state and ASKIR modules by
 * name. Every add method leaves this instance untouched and returns a new one from the builder,
 * copying over the fields it does not change. The @Singular lists are never null once built, while
 * askirModules stays null unless it is set.
 */
package com.amazon.alexa.acdl.compiler.io;

import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Singular;

@Builder
@Getter
public class CompilationResult {

    @Singular
    private List<CompilationUnit> compilationUnits;

    @Singular
    private List<CompilationError> compilationErrors;

    private CompilationState compilationState;

    private Map<String, Module> askirModules;

    /**
     * Units and errors are concatenated with this result's first, so 2 errors here plus 1 in the
     * argument gives 3. The state comes from the argument when it has one; otherwise this result's
     * state is kept.
     */
    public CompilationResult add(@NonNull CompilationResult compilationResult) {
        return CompilationResult.builder().compilationUnits(this.compilationUnits)
                .compilationUnits(compilationResult.compilationUnits)
                .compilationErrors(this.compilationErrors)
                .compilationErrors(compilationResult.compilationErrors)
                .compilationState(compilationResult.compilationState != null ? compilationResult.compilationState : this.compilationState)
                .askirModules(askirModules)
                .build();
    }

    /**
     * Appends the given units after the existing ones; errors, state and modules carry over
     * unchanged.
     */
    public CompilationResult addCompilationUnits(Collection<CompilationUnit> compilationUnits) {
      return CompilationResult.builder().compilationUnits(this.compilationUnits)
              .compilationUnits(compilationUnits)
              .compilationErrors(this.compilationErrors)
              .compilationState(this.compilationState)
              .askirModules(askirModules)
              .build();
    }

    public CompilationResult addCompilationErrors(Collection<CompilationError> compilationErrors) {
        return CompilationResult.builder().compilationUnits(this.compilationUnits)
                .compilationErrors(this.compilationErrors)
                .compilationErrors(compilationErrors)
                .compilationState(this.compilationState)
                .askirModules(askirModules)
                .build();
    }

    /**
     * Merges into a fresh map so that neither input is altered, and either input may be null. On a
     * shared key the argument wins: {a:m1} merged with {a:m2, b:m3} gives {a:m2, b:m3}.
     */
    public CompilationResult addASKIRModules(Map<String, Module> modules) {
      Map<String, Module> merged = new HashMap<>();
      if (askirModules != null) {
          merged.putAll(askirModules);
      }
      if (modules != null) {
          merged.putAll(modules);
      }
      return CompilationResult.builder().compilationUnits(this.compilationUnits)
              .compilationErrors(this.compilationErrors)
              .compilationState(this.compilationState)
              .askirModules(merged)
              .build();
    }
}
