/*
 * Replaces uses of intermediate names with the expressions they were initialized with, mutating
 * the tree in place and returning the compilation errors found. When a declaration is visited, its
 * initializer is resolved first. Then, if it is an intermediate name and no errors arose, the
 * resolved initializer is stored in the intermediateNames map and the declaration is removed.
 * Later NameExpr, FieldAccessExpr and ListAccessExpr nodes are replaced with copies taken from
 * that map. Namespaced names that are not yet in the map are looked up in the compilation state
 * and resolved on demand.
 */
package com.amazon.alexa.acdl.compiler.optimizations.name_elimination;

import static com.amazon.alexa.acdl.compiler.error.ErrorAttribute.EXPRESSION;
import static com.amazon.alexa.acdl.compiler.error.ErrorCode.INDEX_OUT_OF_BOUND;
import static com.amazon.alexa.acdl.compiler.error.ErrorCode.INTERNAL_COMPILER_ERROR;
import static com.amazon.alexa.acdl.compiler.exception.ErrorUtil.createError;
import static com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder.APL;
import static com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder.APLA;
import static com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder.UTTERANCES;
import static com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder.WELCOME;
import static com.google.common.collect.Iterables.getLast;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

/**
 * This node visitor substitutes each NameExpr with its intermediate expression respecting the
 * definition order.
 * For example:
 * let a = e1
 * let b = a
 * let c = b
 * return c
 * returns
 * return e1
 */
@AllArgsConstructor
public class ExpressionVisitor extends BaseNodeVisitor<List<CompilationError>> {

  /**
   * Tracks block scopes and declared names, and supplies declarations for namespaced names.
   */
  private final CompilationState compilationState;
  /**
   * Maps a name's toString form to its resolved initializer; it is mutated in place, so the caller
   * that supplied it sees every entry added here.
   */
  private final Map<String, Expression> intermediateNames;

  /**
   * Used for filtering intermediate names: APL, APLA utterances and welcome.
   */
  private static final Set<String> EXCLUDED_NAMES =
      Sets.newHashSet(UTTERANCES, WELCOME, APLA, APL);

  /**
   * Node kinds without an override are neither traversed nor rewritten and report no errors.
   */
  @Override
  public List<CompilationError> visitExpression(@NonNull Expression expression) {
    return new ArrayList<>();
  }

  @Override
  public List<CompilationError> visitSampleExpr(@NonNull SampleExpr sampleExpr) {
    // The sample is visited inside its own block, so names added with addName while visiting it
    // belong to that block until leaveBlock.
    compilationState.enterNewBlock();
    // Iterates over a copy, because intermediate declarations remove themselves from the sample
    // during the visit.
    List<Expression> expressions = new ArrayList<>(sampleExpr.getSampleExpressions());
    List<CompilationError> errors =
        expressions
            .stream()
            .flatMap(expression -> expression.acceptVisitor(this).stream())
            .collect(Collectors.toList());
    compilationState.leaveBlock();
    return errors;
  }

  @Override
  public List<CompilationError> visitNameInitializationExpr(
      @NonNull NameInitializationExpr nameInitializationExpr) {
    // If declared in a sample scope.
    if (nameInitializationExpr.hasSampleScope()) {
      // Only sample-scoped declarations are registered in the state here.
      compilationState.addName(nameInitializationExpr);
    }
    // The initializer is resolved before it is stored, which collapses chains: with a mapped to
    // e1, visiting `let b = a` rewrites a to e1, so b is stored as e1.
    List<CompilationError> errors =
        nameInitializationExpr.getExpression().acceptVisitor(this);
    // On any error the declaration stays in the tree and the name is not recorded, so its uses
    // remain unresolved.
    if (errors.isEmpty() && isIntermediateName(nameInitializationExpr)) {
      intermediateNames.put(
          nameInitializationExpr.getName().toString(), nameInitializationExpr.getExpression());
      nameInitializationExpr.removeNode();
    }

    return errors;
  }

  @Override
  public List<CompilationError> visitCallableExpr(@NonNull CallableExpr callableExpr) {
    return resolveArgs(callableExpr.getExpressionArgs());
  }

  @Override
  public List<CompilationError> visitFieldAccessExpr(@NonNull FieldAccessExpr fieldAccessExpr) {
    NameExpr nameExpr = fieldAccessExpr.getExpression();
    // Resolves each field step by step: with a mapped to {x: {y: e2}}, a.x.y first resolves x to
    // {y: e2} and then y to a copy of e2; the loop stops at the first step that cannot be
    // resolved. Names missing from the map are left unchanged, even when they carry a namespace.
    if (intermediateNames.containsKey(nameExpr.toString())) {
      Optional<Expression> expression = Optional.of(intermediateNames.get(nameExpr.toString()));
      for (Iterator<Name> fieldAccessExprIterator = fieldAccessExpr.getFields().iterator();
           fieldAccessExprIterator.hasNext() && expression.isPresent(); ) {
        expression = resolveField(expression.get(), fieldAccessExprIterator.next());
      }
      // An empty result means a key was missing or an intermediate value was neither an object
      // literal, a field access nor a name.
      if (!expression.isPresent()) {
        return Collections.singletonList(
            createError(
                INTERNAL_COMPILER_ERROR,
                EXPRESSION,
                fieldAccessExpr.toString(),
                fieldAccessExpr.getRange()));
      } else {
        fieldAccessExpr.replaceNode(expression.get());
      }
    }

    return new ArrayList<>();
  }

  @Override
  public List<CompilationError> visitNameExpr(@NonNull NameExpr nameExpr) {
    List<CompilationError> errors = new ArrayList<>();
    if (intermediateNames.containsKey(nameExpr.toString())) {
      // Substitutes a copy, so the stored initializer can replace any number of uses without
      // sharing nodes.
      nameExpr.replaceNode(intermediateNames.get(nameExpr.toString()).copy());
    } else if (nameExpr.getName().hasNamespace()) {
      Optional<NameInitializationExpr> nameInitializationExpr =
          compilationState.getNameInitializationExpr(nameExpr.getName());
      if (nameInitializationExpr.isPresent()
          && isIntermediateName(nameInitializationExpr.get())) {
        errors.addAll(nameInitializationExpr.get().acceptVisitor(this));
        // Guards the revisit, since a declaration that reported errors is not stored and
        // revisiting would recurse without end.
        if (intermediateNames.containsKey(nameExpr.toString())) {
          errors.addAll(nameExpr.acceptVisitor(this));
        }
      }
    }

    return errors;
  }

  @Override
  public List<CompilationError> visitObjectLiteral(@NonNull ObjectLiteral objectLiteral) {
    // Only the values are visited; keys are names and are never substituted.
    return objectLiteral.getValues()
        .stream()
        .flatMap(memberValuePair -> memberValuePair.getValue().acceptVisitor(this).stream())
        .collect(Collectors.toList());
  }

  @Override
  public List<CompilationError> visitListExpr(@NonNull ListExpr listExpr) {
    return listExpr.getExpressions()
        .stream()
        .flatMap(expression -> expression.acceptVisitor(this).stream())
        .collect(Collectors.toList());
  }

  @Override
  public List<CompilationError> visitListAccessExpr(@NonNull ListAccessExpr listAccessExpr) {
    NameExpr nameExpr = listAccessExpr.getExpression();
    // For xs mapped to [e1, e2], xs[1] becomes a copy of e2 and xs[2] yields INDEX_OUT_OF_BOUND
    // because 2 >= size 2. If xs maps to another name, only the base name is swapped and the index
    // is kept. Any other initializer is an internal error.
    if (intermediateNames.containsKey(nameExpr.toString())) {
      Expression expression = intermediateNames.get(nameExpr.toString());
      if (expression instanceof NameExpr) {
        nameExpr.replaceNode(expression.copy());
      } else if (expression instanceof ListExpr) {
        int index = Integer.parseInt(listAccessExpr.getIndex().getValue());
        List<Expression> expressions = ((ListExpr) expression).getExpressions();
        if (index >= expressions.size()) {
          return Collections.singletonList(
              createError(
                  INDEX_OUT_OF_BOUND,
                  ErrorAttribute.EXPRESSION,
                  listAccessExpr.toString(),
                  listAccessExpr.getRange()));
        }

        listAccessExpr.replaceNode(((ListExpr) expression).getExpressions().get(index).copy());
      } else {
        return Collections.singletonList(
            createError(
                INTERNAL_COMPILER_ERROR,
                EXPRESSION,
                listAccessExpr.toString(),
                listAccessExpr.getRange()));
      }
    }
    return new ArrayList<>();
  }

  @Override
  public List<CompilationError> visitBooleanExpr(@NonNull BooleanExpr booleanExpr) {
    List<CompilationError> compilationErrors = new ArrayList<>();
    // Unary operators such as the NOT built by the conditional pass have only a right operand.
    if (booleanExpr.getLeft() != null) {
      compilationErrors.addAll(booleanExpr.getLeft().acceptVisitor(this));
    }
    compilationErrors.addAll(booleanExpr.getRight().acceptVisitor(this));
    return compilationErrors;
  }

  @Override
  public List<CompilationError> visitConditionalExpr(@NonNull ConditionalExpr conditionalExpr) {
    // Condition, then branch and optional else branch are each rewritten in place.
    List<CompilationError> compilationErrors =
        new ArrayList<>(conditionalExpr.getCondition().acceptVisitor(this));
    compilationErrors.addAll(conditionalExpr.getThenExpr().acceptVisitor(this));
    if (conditionalExpr.getElseExpr() != null) {
      compilationErrors.addAll(conditionalExpr.getElseExpr().acceptVisitor(this));
    }
    return compilationErrors;
  }

  @Override
  public List<CompilationError> visitBlockExpr(@NonNull BlockExpr blockExpr) {
    // A block's value is its last expression, so trailing declarations are unwrapped first; they
    // are therefore never stored and removed as intermediate names. A nested `let r = let s = e`
    // ends as e. Blocks must be non-empty, as getLast throws NoSuchElementException on an empty
    // list.
    processEndingExpressionInBlockExpr(blockExpr);
    // Iterates over a copy, because declarations inside the block may remove themselves while
    // being visited.
    List<Expression> expressions = new ArrayList<>(blockExpr.getExpressions());
    return expressions
        .stream()
        .flatMap(expression -> expression.acceptVisitor(this).stream())
        .collect(Collectors.toList());
  }

  /**
   * Only argument values are visited, not the argument names or the callable's own name.
   */
  private List<CompilationError> resolveArgs(List<NamedArgumentExpr> arguments) {
    return arguments
        .stream()
        .flatMap(argument -> argument.getExpression().acceptVisitor(this).stream())
        .collect(Collectors.toList());
  }

  /**
   * Resolves one field step. An object literal yields a copy of the value under the first matching
   * key, or empty if the key is absent. A field access such as a.b gains the field as a.b.c, and a
   * name n becomes n.c. Every other expression yields empty.
   */
  private Optional<Expression> resolveField(Expression expression, Name field) {
    if (expression instanceof ObjectLiteral) {
      return ((ObjectLiteral) expression)
          .getValues()
          .stream()
          .filter(memberValuePair -> memberValuePair.getKey().equals(field))
          .findFirst()
          .map(MemberValuePair::getValue)
          .map(Expression::copy);
    } else if (expression instanceof FieldAccessExpr) {
      FieldAccessExpr fieldAccessExpr = ((FieldAccessExpr) expression).copy();
      fieldAccessExpr.addField(field.copy());
      return Optional.of(fieldAccessExpr);
    } else if (expression instanceof NameExpr) {
      FieldAccessExpr fieldAccessExpr =
          FieldAccessExpr.builder()
              .expression(((NameExpr) expression).copy())
              .fields(Collections.singletonList(field.copy()))
              .build();
      return Optional.of(fieldAccessExpr);
    } else {
      return Optional.empty();
    }
  }

  /**
   * Define if a name initialization expression is an intermediate name or not.
   */
  private boolean isIntermediateName(NameInitializationExpr nameInitializationExpr) {
    Expression expression = nameInitializationExpr.getExpression();
    // Inside samples, events, API and dialog invocations and conditionals are kept as
    // declarations; every other initializer is inlined.
    if (nameInitializationExpr.hasSampleScope()) {
      return !(expression instanceof EventExpr)
          && !(expression instanceof ApiInvocationExpr)
          && !(expression instanceof DialogInvocationExpr)
          && !(expression instanceof ConditionalExpr);
    } else {
      // Outside samples, the initializer is identified by its callable name or by its type name,
      // and only the four excluded constants are kept.
      String name =
          expression instanceof CallableExpr
              ? ((CallableExpr) expression).getExpressionName().toString()
              : expression.getType().getTypeName().toString();
      return !EXCLUDED_NAMES.contains(name);
    }
  }

  private void processEndingExpressionInBlockExpr(BlockExpr blockExpr) {
    Expression lastExpression = getLast(blockExpr.getExpressions());
    while (lastExpression instanceof NameInitializationExpr) {
      Expression simplifiedExpression =
          ((NameInitializationExpr) lastExpression).getExpression().copy();
      lastExpression.replaceNode(simplifiedExpression);
      lastExpression = simplifiedExpression;
    }
  }
}
