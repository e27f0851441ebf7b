/*
 * Randomly removes sample expressions from a dialog expression until its list holds no more than
 * the quota ceil(size × ratio), detaching each removed sample from its parent node.
 */
package com.amazon.alexa.acdl.compiler.downsample.visitors;

import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Downsamples the sample expressions for a given dialog expression. Keeps at least one sample
 * expression.
 */
public class DialogExprVisitor extends BaseNodeVisitor<Void> {

  private final double ratio;

  public DialogExprVisitor(double ratio) {
    this.ratio = ratio;
  }

  @Override
  public Void visitDialogExpr(DialogExpr dialogExpr) {
    // A fresh unseeded Random on each visit means which samples survive differs from run to run.
    Random random = new Random();

    List<SampleExpr> sampleExprs = dialogExpr.getSampleExprs();

    // For 7 samples and ratio 0.3 the quota is ceil(2.1) = 3. A ratio of 1 or more gives a quota
    // at least the size, so nothing is removed.
    int localQuota = (int) Math.ceil(sampleExprs.size() * ratio);

    // A single pass may remove too few, since each sample is dropped only with probability 1 -
    // ratio, so the scan restarts until the quota is met.
    while (sampleExprs.size() > localQuota) {
      Iterator<SampleExpr> iterator = sampleExprs.iterator();

      // Checking the size inside the scan stops removal exactly at the quota.
      while (iterator.hasNext() && sampleExprs.size() > localQuota) {
        SampleExpr cur = iterator.next();
        if (random.nextDouble() > ratio) {
          iterator.remove();
          // Detach the removed sample from its parent.
          cur.setParentNode(null);
        }
      }
    }

    return null;
  }
}
