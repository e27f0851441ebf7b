/*
 * Maps each AST node class to the function that populates the compilation state for it, as a
 * FunctionFactory the traverser queries node by node. Action declarations, top-level name
 * initializations, type declarations, dialog expressions and namespace declarations get dedicated
 * functions, and every other listed node class shares one DefaultFunction instance. Lookup is by
 * the node's exact runtime class, so a subclass or any class not registered in the constructor
 * makes getFunction throw IllegalStateException instead of being skipped.
 */
package com.amazon.alexa.acdl.compiler.state.populate;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.semantic.DefaultFunction;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.traverser.FunctionFactory;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import lombok.NonNull;

public class CompilationStatePopulationFunctionFactory<T extends Node>
    implements FunctionFactory<T> {

  /**
   * Raw Class keys let functions written for specific node types sit under the generic T
   * signature; the unchecked casts in the constructor bridge that gap, so a wrong key-to-function
   * pairing would only fail at call time with ClassCastException.
   */
  private Map<Class, BiFunction<T, CompilationState, List<CompilationError>>> functionMap =
      new HashMap<>();

  public CompilationStatePopulationFunctionFactory() {
    // The double cast through raw BiFunction fits DefaultFunction to T's signature, and this
    // single instance is reused for every class that needs no dedicated step.
    final BiFunction<T, CompilationState, List<CompilationError>> defaultFunction =
        (BiFunction<T, CompilationState, List<CompilationError>>) (BiFunction) new DefaultFunction();

    // Node classes whose visit changes the compilation state; their entries must stay keyed by
    // these exact classes for the traverser to reach them.
    functionMap.put(ActionDecl.class, (BiFunction) new ActionDeclFunction());
    functionMap.put(NameInitializationExpr.class, (BiFunction) new NameInitializationExprFunction());
    functionMap.put(TypeDecl.class, (BiFunction) new TypeDeclFunction());
    functionMap.put(DialogExpr.class, (BiFunction) new DialogExprFunction());
    functionMap.put(NamespaceDecl.class, (BiFunction) new NamespaceDeclFunction());

    // Structural node classes registered only so lookup succeeds; removing any of them makes
    // traversal throw when such a node is reached.
    functionMap.put(CompilationUnit.class, defaultFunction);
    functionMap.put(Name.class, defaultFunction);
    functionMap.put(ImportDecl.class, defaultFunction);

    functionMap.put(Parameter.class, defaultFunction);
    functionMap.put(SampleExpr.class, defaultFunction);
    functionMap.put(TypeParameter.class, defaultFunction);
    functionMap.put(TypeProperty.class, defaultFunction);
    functionMap.put(TypeReference.class, defaultFunction);

    // Expression and literal classes share the default as well; a new AST node class needs an
    // entry here too, or getFunction fails for it.
    functionMap.put(AlexaResponseExpr.class, defaultFunction);
    functionMap.put(ApiInvocationExpr.class, defaultFunction);
    functionMap.put(BooleanExpr.class, defaultFunction);
    functionMap.put(CallableExpr.class, defaultFunction);
    functionMap.put(EventExpr.class, defaultFunction);
    functionMap.put(NamedArgumentExpr.class, defaultFunction);
    functionMap.put(MemberValuePair.class, defaultFunction);
    functionMap.put(NameExpr.class, defaultFunction);
    functionMap.put(ListExpr.class, defaultFunction);
    functionMap.put(ObjectLiteral.class, defaultFunction);
    functionMap.put(SimpleLiteral.class, defaultFunction);
    functionMap.put(ListAccessExpr.class, defaultFunction);
    functionMap.put(BlockExpr.class, defaultFunction);
    functionMap.put(ConditionalExpr.class, defaultFunction);
    functionMap.put(FieldAccessExpr.class, defaultFunction);
  }

  @Override
  public BiFunction<T, CompilationState, List<CompilationError>> getFunction(@NonNull final T t) {
    // computeIfAbsent acts only as lookup-or-throw: the mapping function never returns, so no
    // entry is added and the map never grows after construction. For example, a node whose class
    // is an unlisted subclass of NameExpr fails here even though NameExpr itself is registered.
    return functionMap.computeIfAbsent(
        t.getClass(),
        key -> {
          throw new IllegalStateException(
              "No CompilationStatePopulationFunction defined for " + key);
        });
  }
}
