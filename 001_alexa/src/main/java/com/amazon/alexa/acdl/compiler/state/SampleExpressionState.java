package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;

import lombok.Getter;

/**
 * Holds one piece of state: the most recent API invocation, which the setter requires to be null
 * or to wrap an ApiInvocationExpr.
 */
class SampleExpressionState {
  @Getter
  private NameInitializationExpr latestApiInvocation;

  /**
   * Sets the latest API invocation encountered.
   * Requires the value to either be null, or its containing expression to be of {@link ApiInvocationExpr} type
   * @param latestApiInvocation name initialization expression representing a nested API invocation
   */
  public void setLatestApiInvocation(NameInitializationExpr latestApiInvocation) {
    // Null is accepted so the value can be reset. Any other value must wrap an ApiInvocationExpr;
    // otherwise this throws and the previous value is kept.
    if (latestApiInvocation != null && !(latestApiInvocation.getExpression() instanceof ApiInvocationExpr)) {
      throw new IllegalStateException(String.format(
          "Cannot set latestApiInvocation to expression \"%s\", which is not an ApiInvocationExpr",
          latestApiInvocation.getExpression().toString()));
    }

    this.latestApiInvocation = latestApiInvocation;
  }

  /**
   * Has the same effect as passing null to the setter.
   */
  public void clearState() {
    this.latestApiInvocation = null;
  }
}
