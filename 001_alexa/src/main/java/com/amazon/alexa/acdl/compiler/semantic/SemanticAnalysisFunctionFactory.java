/*
 * Maps each AST node class to the function that analyses it, and hands these out to the traversal
 * through getFunction. The constructor first gives every class in nodeClasses a shared
 * DefaultFunction and then replaces entries with dedicated handlers such as
 * FieldAccessExprFunction and ParameterFunction. Handlers take the node and the shared
 * CompilationState and return the errors found. Lookup uses the node's exact runtime class, and a
 * class with no entry causes an IllegalStateException instead of being skipped.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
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
import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import lombok.NonNull;

public class SemanticAnalysisFunctionFactory<T extends Node> implements FunctionFactory<T> {

    /**
     * Keyed by exact node class. Values are stored as raw casts, so handlers written for concrete
     * node types fit under the generic T.
     */
    private Map<Class, BiFunction<T, CompilationState, List<CompilationError>>> functionMap = new HashMap<>();
    /**
     * Classes that must have some handler; any listed class not replaced below keeps
     * DefaultFunction. A class in neither this list nor the replacements below has no entry.
     */
    private List<Class> nodeClasses = Lists.newArrayList(
            CompilationUnit.class,
            NamespaceDecl.class,
            Name.class,
            ActionDecl.class,
            DialogExpr.class,
            ImportDecl.class,
            Parameter.class,
            SampleExpr.class,
            TypeDecl.class,
            TypeParameter.class,
            TypeProperty.class,
            TypeReference.class,
            AlexaResponseExpr.class,
            ApiInvocationExpr.class,
            NameInitializationExpr.class,
            NamedArgumentExpr.class,
            BooleanExpr.class,
            CallableExpr.class,
            EventExpr.class,
            MemberValuePair.class,
            NameExpr.class,
            ObjectLiteral.class,
            SimpleLiteral.class,
            ListExpr.class,
            BlockExpr.class,
            ConditionalExpr.class,
            FieldAccessExpr.class);

    public SemanticAnalysisFunctionFactory() {

        // A single DefaultFunction instance is shared by all default entries. The unchecked cast
        // through the raw type means the compiler does not check that a handler agrees with its
        // key class.
        BiFunction<T, CompilationState, List<CompilationError>> defaultFunction =
                (BiFunction<T, CompilationState, List<CompilationError>>) (BiFunction) new DefaultFunction();
        nodeClasses.forEach(nodeClass -> {
            functionMap.put(nodeClass, defaultFunction);
        });

        // These puts must come after the default loop, because put replaces the default entry; in
        // the reverse order DefaultFunction would win for these classes. ListAccessExpr gets its
        // entry only here, not through nodeClasses.
        functionMap.put(CompilationUnit.class, (BiFunction) new CompilationUnitFunction());
        functionMap.put(SampleExpr.class, (BiFunction) new SampleExprFunction());
        functionMap.put(NameInitializationExpr.class, (BiFunction) new NameInitializationExprFunction());
        functionMap.put(NamedArgumentExpr.class, (BiFunction) new NamedArgumentExprFunction());
        functionMap.put(BooleanExpr.class, (BiFunction) new BooleanExprFunction());
        functionMap.put(CallableExpr.class, (BiFunction) new CallableExprFunction());
        functionMap.put(NameExpr.class, (BiFunction) new NameExprFunction());
        functionMap.put(ObjectLiteral.class, (BiFunction) new ObjectLiteralFunction());
        functionMap.put(TypeReference.class, (BiFunction) new TypeReferenceFunction());
        functionMap.put(DialogExpr.class, (BiFunction) new DialogExprFunction());
        functionMap.put(ListAccessExpr.class, (BiFunction) new ListAccessExprFunction());
        functionMap.put(BlockExpr.class, (BiFunction) new BlockExprFunction());
        functionMap.put(ConditionalExpr.class, (BiFunction) new ConditionalExprFunction());
        functionMap.put(ListExpr.class, (BiFunction) new ListExprFunction());
        functionMap.put(FieldAccessExpr.class, (BiFunction) new FieldAccessExprFunction());
        functionMap.put(Parameter.class, (BiFunction) new ParameterFunction());

    }

    @Override
    public BiFunction<T, CompilationState, List<CompilationError>> getFunction(@NonNull final T t) {
        // computeIfAbsent never adds an entry here, because the mapping function throws. A
        // subclass of a registered class does not share its entry, since the key is t.getClass().
        return functionMap.computeIfAbsent(t.getClass(), type -> {
            throw new IllegalStateException("No SemanticFunction defined for " + type);
        });
    }
}
