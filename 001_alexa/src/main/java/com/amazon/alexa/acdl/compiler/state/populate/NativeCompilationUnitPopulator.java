/*
 * Adds the built-in native compilation units to the running compilation result, ignoring the
 * request, so they travel with the result to later passes.
 */
package com.amazon.alexa.acdl.compiler.state.populate;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.io.CompilationRequest;
import com.amazon.alexa.acdl.compiler.io.CompilationResult;
import com.amazon.alexa.acdl.natives.NativeCompilationUnits;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.Collection;

public class NativeCompilationUnitPopulator implements CompilationPass {

  /**
   * Loaded once at class initialization, after which the same collection object is passed on every
   * process call.
   */
  private static final Collection<CompilationUnit> NATIVE_CU = NativeCompilationUnits.getNativeCompilationUnits();

  @Override
  public CompilationResult process(final CompilationRequest compilationRequest, CompilationResult compilationResult) {
    return compilationResult.addCompilationUnits(NATIVE_CU);
  }
}
