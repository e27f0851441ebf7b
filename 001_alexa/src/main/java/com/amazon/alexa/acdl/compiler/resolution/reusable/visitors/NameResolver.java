/*
 * Renames the parameters and initialized names of a dialog expression that clash with names
 * already in use, and rewrites every later reference to match. visitDialogExpr first runs
 * ParameterVisitor over the parameters, which also sets named argument expressions as parameter
 * defaults and yields the parameter renames. It then walks each sample with an inner
 * SampleExprVisitor, and all samples share one rename map. That visitor changes the tree in place
 * and returns the names the samples declare, plus whatever DialogInvocationExprVisitor reports for
 * them.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable.visitors;

import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.apache.commons.lang3.tuple.Pair;

@AllArgsConstructor
public class NameResolver extends BaseNodeVisitor<Set<Name>> {
  @NonNull private final CompilationState compilationState;
  /**
   * Names already declared by the enclosing sample; a parameter with one of these names is
   * renamed, and each sample's visitor starts with them in use.
   */
  @NonNull private final Set<Name> sampleNames;
  /**
   * Argument expressions keyed by parameter name; a matching parameter takes its expression as
   * default, and rename never produces a name that is a key here.
   */
  @NonNull private final Map<Name, Expression> namedArgumentExprs;

  @Override
  public Set<Name> visitDialogExpr(@NonNull final DialogExpr dialogExpr) {
    // Maps each clashing parameter's old name to its new one; parameters needing no rename yield
    // null and are dropped, and on a duplicate key the later pair wins. A BiMap lets
    // visitBlockExpr drop entries by their new name.
    final BiMap<Name, Name> renames =
        dialogExpr
            .getParameters()
            .stream()
            .map(parameter -> parameter.acceptVisitor(new ParameterVisitor()))
            .filter(Objects::nonNull)
            .collect(
                Collectors.toMap(
                    Pair::getKey, Pair::getValue, (a, b) -> b, HashBiMap::create));

    return dialogExpr
        .getSampleExprs()
        .stream()
        .flatMap(
            sampleExpr -> {
              // Rebuilt per sample, so each sample starts from the outer names plus the renamed
              // parameters and not the names other samples declared; the renames map is shared, so
              // entries added while visiting one sample stay visible in the next unless a block
              // removed them.
              final Set<Name> allNames =
                  Stream.concat(sampleNames.stream(), renames.values().stream())
                      .collect(Collectors.toSet());

              final SampleExprVisitor sampleExprVisitor =
                  new SampleExprVisitor(renames, allNames);

              return sampleExpr.acceptVisitor(sampleExprVisitor).stream();
            })
        .collect(Collectors.toSet());
  }

  /**
   * Appends _0, _1, and so on until the result is neither in currentlyUsedNames nor a
   * named-argument key; for example, x with x_0 already used gives x_1. The argument itself is not
   * changed.
   */
  private Name rename(final Name name, final Set<Name> currentlyUsedNames) {
    int i = 0;

    Name newName;
    do {
      newName = new Name(String.format("%s_%d", name.toString(), i++));

    } while (currentlyUsedNames.contains(newName) || namedArgumentExprs.containsKey(newName));

    return newName;
  }

  /**
   * Yields the old and new name of a parameter it renamed, or null when no rename was needed.
   */
  private class ParameterVisitor extends BaseNodeVisitor<Pair<Name, Name>> {
    @Override
    public Pair<Name, Name> visitParameter(@NonNull final Parameter parameter) {
      // Copied before setIdentifier changes the node, so the returned pair keeps the original
      // name.
      final Name paramName = parameter.getName().copy();

      if (namedArgumentExprs.containsKey(paramName)) {
        parameter.setDefaultExpression(namedArgumentExprs.get(paramName));
      }

      if (sampleNames.contains(paramName)) {
        final Name newName = rename(paramName, sampleNames);
        parameter.getName().setIdentifier(newName.getIdentifier());

        return Pair.of(paramName, newName);
      }

      return null;
    }
  }

  @AllArgsConstructor
  private class SampleExprVisitor extends BaseNodeVisitor<Set<Name>> {
    @NonNull private final BiMap<Name, Name> renames;
    @NonNull private final Set<Name> allNames;
    /**
     * Names declared through this visitor instance; visitBlockExpr takes them out of scope.
     * Conditional branches get a fresh visitor, so a block inside a branch drops only that
     * branch's names.
     */
    @NonNull private final Set<Name> currentBlockNames = new HashSet<>();

    @Override
    public Set<Name> visitSampleExpr(@NonNull final SampleExpr sampleExpr) {
      // This visitor runs first, so the sample's own renames and declared names are in place
      // before DialogInvocationExprVisitor examines it.
      final Set<Name> currentSampleNames =
          sampleExpr
              .getSampleExpressions()
              .stream()
              .flatMap(expression -> expression.acceptVisitor(this).stream())
              .collect(Collectors.toSet());

      final Set<Name> allDeclaredNames =
          Stream.concat(sampleNames.stream(), currentSampleNames.stream())
              .collect(Collectors.toSet());

      final DialogInvocationExprVisitor dialogInvocationExprVisitor =
          new DialogInvocationExprVisitor(compilationState, allDeclaredNames);

      // DialogInvocationExprVisitor is given every outer and sample-declared name, and the names
      // it reports join the result.
      currentSampleNames.addAll(sampleExpr.acceptVisitor(dialogInvocationExprVisitor));

      return currentSampleNames;
    }

    @Override
    public Set<Name> visitNameInitializationExpr(
        @NonNull final NameInitializationExpr nameInitializationExpr) {
      // The copy keeps the old name as the renames key after the node's identifier is changed
      // below.
      Name name = nameInitializationExpr.getName().copy();

      if (allNames.contains(name)) {
        final Name newName = rename(nameInitializationExpr.getName(), allNames);
        nameInitializationExpr.getName().setIdentifier(newName.getIdentifier());

        // Recorded before the initializer is visited, so references to the old name inside it and
        // in all later expressions are rewritten to the new one.
        renames.put(name, newName);
        name = newName;
      }

      currentBlockNames.add(name);
      allNames.add(name);

      final Set<Name> names = nameInitializationExpr.getExpression().acceptVisitor(this);
      // The initializer's result is added to, so every visit must return a mutable set; this is
      // why the fallbacks below create new HashSet instances.
      names.add(name);

      return names;
    }

    @Override
    public Set<Name> visitConditionalExpr(@NonNull final ConditionalExpr conditionalExpr) {

      // Names the condition declares are not added to the result, though references in it are
      // still rewritten.
      conditionalExpr.getCondition().acceptVisitor(this);

      final Set<Name> names =
          conditionalExpr.getThenExpr().acceptVisitor(new SampleExprVisitor(renames, allNames));

      if (conditionalExpr.getElseExpr() != null) {
        if (conditionalExpr.getElseExpr() instanceof ConditionalExpr) {
          // An else-if chain goes through this method again, so each nested branch also gets its
          // own fresh visitor.
          names.addAll(conditionalExpr.getElseExpr().acceptVisitor(this));
        } else {
          names.addAll(
              conditionalExpr.getElseExpr().acceptVisitor(new SampleExprVisitor(renames, allNames)));
        }
      }

      return names;
    }

    @Override
    public Set<Name> visitBlockExpr(@NonNull final BlockExpr blockExpr) {
      final Set<Name> names =
          blockExpr
              .getExpressions()
              .stream()
              .flatMap(expression -> expression.acceptVisitor(this).stream())
              .collect(Collectors.toSet());

      // Ends the block's scope: its names become free for later expressions, and inverse().remove
      // drops every rename whose new name was declared here.
      allNames.removeAll(currentBlockNames);

      currentBlockNames.forEach(name -> renames.inverse().remove(name));

      return names;
    }

    @Override
    public Set<Name> visitNameExpr(@NonNull final NameExpr nameExpr) {
      // Only references to a renamed name change; a reference declares nothing, so an empty set is
      // returned.
      if (renames.containsKey(nameExpr.getName())) {
        nameExpr.getName().replaceNode(renames.get(nameExpr.getName()).copy());
      }

      return new HashSet<>();
    }

    @Override
    public Set<Name> visitCallableExpr(@NonNull final CallableExpr callableExpr) {
      //only the arguments are visited for names
      return callableExpr
          .getExpressionArgs()
          .stream()
          .flatMap(
              namedArgumentExpr ->
                  namedArgumentExpr.getExpression().acceptVisitor(this).stream())
          .collect(Collectors.toSet());
    }

    @Override
    public Set<Name> visitFieldAccessExpr(@NonNull final FieldAccessExpr fieldAccessExpr) {
      return fieldAccessExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public Set<Name> visitListExpr(@NonNull final ListExpr listExpr) {
      return listExpr
          .getExpressions()
          .stream()
          .flatMap(expression -> expression.acceptVisitor(this).stream())
          .collect(Collectors.toSet());
    }

    @Override
    public Set<Name> visitListAccessExpr(@NonNull final ListAccessExpr listAccessExpr) {
      // Names are collected from the accessed list expression alone.
      return listAccessExpr.getExpression().acceptVisitor(this);
    }

    @Override
    public Set<Name> visitObjectLiteral(@NonNull final ObjectLiteral objectLiteral) {
      return objectLiteral
          .getValues()
          .stream()
          .flatMap(
              memberValuePair -> memberValuePair.getValue().acceptVisitor(this).stream())
          .collect(Collectors.toSet());
    }

    @Override
    public Set<Name> visitExpression(@NonNull final Expression expression) {
      return new HashSet<>();
    }
  }
}
