package com.amazon.alexa.acdl.compiler.downsample;

import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.downsample.visitors.DialogExprVisitor;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Down-samples compilation units
 */
public class DownSampler extends SimpleCompilationPass {

  /**
   * Target for the total number of samples kept across all non-core dialog exprs. Because each
   * dialog's share is rounded up, the kept total can exceed it.
   */
  private static final int GLOBAL_QUOTA = 30;

  /**
   * Processes compilation units for sample expr down-sampling:
   *   <ul>
   *     <li>determine the total number of samples across all dialog exprs</li>
   *     <li>determine the per-dialog limit (quota) in proportion to all samples</li>
   *     <li>for each dialog expr repeat until quota reached: randomly select a sample, if selected,
   *     remove that selected sample</li>
   *   </ul>.
   *
   * @param compilationUnits the compilation units to process
   * @param compilationState a given compilation state
   * @return a list of compilation errors found in compilationUnits
   */
  @Override
  public List<CompilationError> process(
      @NonNull final List<CompilationUnit> compilationUnits,
      @NonNull final CompilationState compilationState) {
    // Core library units are neither counted nor down-sampled.
    final List<CompilationUnit> acdls = compilationUnits.stream()
        .filter(CompilationUtil::isNotCoreLibrary).collect(Collectors.toList());

    long numberOfSampleExprs = countSampleExprs(acdls);
    // Example: 120 samples give a ratio of 0.25. At 30 or fewer samples the ratio is at least 1
    // and nothing is removed. With no samples the ratio is infinite, but every sample list is then
    // empty.
    double ratio = GLOBAL_QUOTA / (double) numberOfSampleExprs;

    DialogExprVisitor dialogExprVisitor = new DialogExprVisitor(ratio);

    // Sample lists are pruned in place on the AST.
    acdls.stream()
        .flatMap(compilationUnit -> compilationUnit.getDialogExprs().stream())
        .forEach(dialogExpr -> dialogExpr.acceptVisitor(dialogExprVisitor));

    // returning empty list, i.e. no new errors
    return new ArrayList<>();
  }

  private long countSampleExprs(List<CompilationUnit> acdls) {
    return acdls.stream()
        .flatMap(compilationUnit -> compilationUnit.getDialogExprs().stream())
        .flatMap(dialogExpr -> dialogExpr.getSampleExprs().stream())
        .collect(Collectors.counting());
  }
}
