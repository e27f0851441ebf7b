/*
 * Folds an expression at compile time into a boolean literal, or reports that it cannot. The
 * public entry evaluates recursively with an empty accessor path, then keeps the result only if it
 * is a boolean-typed "true" or "false". Names are looked up through the compilation state's name
 * initializations. A qualified name with no initialization of its own is peeled from the right,
 * and each stripped identifier is pushed onto the accessor path, which then selects members of an
 * object literal. Boolean operators evaluate both sides first and return empty as soon as either
 * side cannot be resolved.
 */
package com.amazon.alexa.acdl.compiler.utils;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import lombok.NonNull;

/**
 * Class for evaluating the expressions into SimpleLiteral.
 */
public final class ExpressionEvaluator {

  private ExpressionEvaluator() {}

  /**
   * Evaluate the expression into SimpleLiteral.
   *
   * @param expression the expression to be evaluated
   * @param compilationState the current compilation state
   * @return an optional SimpleLiteral
   */
  public static Optional<SimpleLiteral> evaluateExpression(@NonNull final Expression expression,
      @NonNull final CompilationState compilationState) {
    // Starts with a fresh, empty accessor path; a non-boolean result such as a number or string
    // literal still comes back empty from the filter on the next line.
    Optional<SimpleLiteral> result = evaluateExpression(expression, new ArrayList<>(),
        compilationState);
    return evaluateSimpleLiteral(result);
  }

  private static Optional<SimpleLiteral> evaluateExpression(final Expression expression,
      final List<String> accessors, final CompilationState compilationState) {
    // A literal is returned as-is even if accessors remain, so a.b where a is bound to a literal
    // yields that literal.
    if (expression instanceof SimpleLiteral) {
      return Optional.of((SimpleLiteral) expression);
    }
    if (expression instanceof NameExpr) {
      // Passes a copy because evaluateName inserts into the list it receives; sharing it would
      // leak prepended identifiers into the caller's path.
      return evaluateName(((NameExpr) expression).getName(), new ArrayList<>(accessors),
          compilationState);
    }
    if (expression instanceof BooleanExpr) {
      return evaluateBooleanExpr((BooleanExpr) expression, accessors, compilationState);
    }
    if (expression instanceof ObjectLiteral) {
      List<MemberValuePair> pairs = ((ObjectLiteral) expression).getValues();
      for (MemberValuePair pair : pairs) {
        // The first pair whose key text equals the first accessor wins, and the rest of the path
        // is resolved in its value; with no accessors or no matching key, the result is empty.
        if (0 != accessors.size() && accessors.get(0).equals(pair.getKey().toString())) {
          List<String> copy = new ArrayList<>(accessors.subList(1, accessors.size()));
          return evaluateExpression(pair.getValue(), copy, compilationState);
        }
      }
    }
    return Optional.empty();
  }

  private static Optional<SimpleLiteral> evaluateSimpleLiteral(
      final Optional<SimpleLiteral> simpleLiteral) {
    if (simpleLiteral.isPresent() && isTrueFalse(simpleLiteral.get())) {
      return simpleLiteral;
    }
    return Optional.empty();
  }

  private static Optional<SimpleLiteral> evaluateName(final Name name, final List<String> accessors,
      final CompilationState compilationState) {
    Optional<NameInitializationExpr> nameInitExpr = compilationState.getNameInitializationExpr(name);
    if (nameInitExpr.isPresent()) {
      return evaluateExpression(nameInitExpr.get().getExpression(), accessors, compilationState);
    }
    // An unqualified name without an initialization cannot be resolved.
    if (!name.getQualifier().isPresent()) {
      return Optional.empty();
    }
    // For x.y.z with no initialization: accessors become [z] and x.y is tried; failing that, [y,
    // z] and x, so x = {y: {z: true}} resolves to true through the object literal branch.
    Name qualifierName = new Name(name.getRange(), name.getQualifier().get());
    accessors.add(0, name.getIdentifier());
    return evaluateName(qualifierName, accessors, compilationState);
  }

  private static Optional<SimpleLiteral> evaluateBooleanExpr(final BooleanExpr booleanExpr,
      final List<String> accessors, final CompilationState compilationState) {
    // A missing left side marks unary negation; the operand goes through the public entry, so the
    // current accessor path is not applied and only a true/false operand can be negated.
    if (booleanExpr.getLeft() == null) {
      return negateExpression(booleanExpr.getRight(), compilationState);
    }
    Optional<SimpleLiteral> left = evaluateExpression(booleanExpr.getLeft(), accessors,
        compilationState);
    if (!left.isPresent()) {
      // Cannot resolve left expression
      return Optional.empty();
    }
    // Both operands get the same accessor list; the name and object branches copy it before
    // changing it, so evaluating the left side leaves it intact.
    Optional<SimpleLiteral> right = evaluateExpression(booleanExpr.getRight(), accessors,
        compilationState);
    if (!right.isPresent()) {
      // Cannot resolve right expression
      return Optional.empty();
    }
    SimpleLiteral leftLiteral = left.get();
    SimpleLiteral rightLiteral = right.get();
    switch (booleanExpr.getOperator()) {
      case AND:
        return evaluateAnd(leftLiteral, rightLiteral);
      case OR:
        return evaluateOr(leftLiteral, rightLiteral);
      case GT:
        return evaluateNumber(leftLiteral, rightLiteral, (l, r) -> l > r);
      case GE:
        return evaluateNumber(leftLiteral, rightLiteral, (l, r) -> l >= r);
      case LT:
        return evaluateNumber(leftLiteral, rightLiteral, (l, r) -> l < r);
      case LE:
        return evaluateNumber(leftLiteral, rightLiteral, (l, r) -> l <= r);
      case EQUAL:
        return evaluateEqual(leftLiteral, rightLiteral);
      case NOT_EQUAL:
        return evaluateNotEqual(leftLiteral, rightLiteral);
      // An operator not listed above aborts with an unchecked exception instead of returning
      // empty.
      default:
        throw new RuntimeException("Unrecognized boolean operator:" + booleanExpr.getOperator());
    }
  }

  private static boolean isTrueFalse(final SimpleLiteral simpleLiteral) {
    // Requires both the boolean type reference and the exact lowercase text; a boolean-typed
    // literal holding other text is rejected.
    return simpleLiteral.getType().equals(TypeUtils.getBooleanTypeReference())
        && ("true".equals(simpleLiteral.getValue()) || "false".equals(simpleLiteral.getValue()));
  }

  private static Optional<SimpleLiteral> negateExpression(final Expression expression,
      final CompilationState compilationState) {
    Optional<SimpleLiteral> original = evaluateExpression(expression, compilationState);
    if (original.isPresent() && isTrueFalse(original.get())) {
      return Optional.of(negateTrueFalse(original.get()));
    }
    return Optional.empty();
  }

  private static SimpleLiteral negateTrueFalse(final SimpleLiteral simpleLiteral) {
    // Callers check isTrueFalse first; with assertions disabled, any value other than "true" would
    // be negated to true.
    assert isTrueFalse(simpleLiteral);
    if ("true".equals(simpleLiteral.getValue())) {
      return TypeUtils.getFalse();
    } else {
      return TypeUtils.getTrue();
    }
  }

  private static Optional<SimpleLiteral> evaluateAnd(final SimpleLiteral left,
      final SimpleLiteral right) {
    if (isTrueFalse(left) && isTrueFalse(right)) {
      return "true".equals(left.getValue()) && "true".equals(right.getValue())
          ? Optional.of(TypeUtils.getTrue())
          : Optional.of(TypeUtils.getFalse());
    }
    return Optional.empty();
  }

  private static Optional<SimpleLiteral> evaluateOr(final SimpleLiteral left,
      final SimpleLiteral right) {
    if (isTrueFalse(left) && isTrueFalse(right)) {
      // False only when neither side is "true"; false OR true gives true.
      return !"true".equals(left.getValue()) && !"true".equals(right.getValue())
          ? Optional.of(TypeUtils.getFalse())
          : Optional.of(TypeUtils.getTrue());
    }
    return Optional.empty();
  }

  private static Optional<SimpleLiteral> evaluateEqual(final SimpleLiteral left,
      final SimpleLiteral right) {
    // Compares type and raw value text, not numeric value: number literals "1" and "1.0" differ by
    // text and give false. The result is always present, so EQUAL and NOT_EQUAL resolve whenever
    // both sides do.
    if (left.getType().equals(right.getType()) && left.getValue().equals(right.getValue())) {
      return Optional.of(TypeUtils.getTrue());
    }
    return Optional.of(TypeUtils.getFalse());
  }

  private static Optional<SimpleLiteral> evaluateNotEqual(final SimpleLiteral left,
      final SimpleLiteral right) {
    Optional<SimpleLiteral> equal = evaluateEqual(left, right);
    if (equal.isPresent()) {
      return Optional.of(negateTrueFalse(equal.get()));
    }
    return equal;
  }

  private static Optional<SimpleLiteral> evaluateNumber(final SimpleLiteral left,
      final SimpleLiteral right, BiFunction<Double, Double, Boolean> function) {
    // Both sides must carry the number type reference; values are compared as parsed doubles, so
    // "2" GT "10" evaluates 2.0 > 10.0 and gives false rather than a text ordering.
    if (TypeUtils.getNumberTypeReference().equals(left.getType()) && TypeUtils
        .getNumberTypeReference().equals(right.getType())) {
      try {
        double leftNumber = Double.valueOf(left.getValue());
        double rightNumber = Double.valueOf(right.getValue());
        if (function.apply(leftNumber, rightNumber)) {
          return Optional.of(TypeUtils.getTrue());
        }
        return Optional.of(TypeUtils.getFalse());
      } catch (Exception e) {
        return Optional.empty();
      }
    }
    return Optional.empty();
  }
}
