/*
 * Holds one instance of each node traverser plus the function factory, and is the one object
 * through which the traversers reach each other. Each traverser gets this factory at construction
 * and, as the ones in this package do, fetches collaborators and the per-node check through the
 * Lombok getters only when traverse runs. Traversers that call one another therefore never need
 * each other at construction time.
 */
package com.amazon.alexa.acdl.compiler.traverser;

import com.amazon.alexa.acdl.compiler.traverser.expr.AlexaResponseExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.ApiInvocationExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.BlockExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.BooleanExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.CallableExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.ConditionalExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.DialogExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.DialogInvocationExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.EventExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.ExpressionTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.FieldAccessExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.ListAccessExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.ListExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.LiteralTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.MemberValuePairTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.NameExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.NameInitializationExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.NamedArgumentExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.ObjectLiteralTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.SampleExprTraverser;
import com.amazon.alexa.acdl.compiler.traverser.expr.SimpleLiteralTraverser;

import com.amazon.alexa.acdl.parser.model.ast.Node;

import lombok.Getter;
import lombok.NonNull;

public class TraverserFactory {
    @Getter @NonNull private FunctionFactory<Node> functionFactory;

    //expression traversers
    @Getter
    private AlexaResponseExprTraverser alexaResponseExprTraverser =
            new AlexaResponseExprTraverser(this);

    /**
     * These initializers run in declaration order before the constructor body, so each traverser
     * receives this factory while functionFactory is still null; the traversers in this package
     * only store the reference, so that gap does not matter to them.
     */
    @Getter
    private ApiInvocationExprTraverser apiInvocationExprTraverser =
            new ApiInvocationExprTraverser(this);

    @Getter private BooleanExprTraverser booleanExprTraverser = new BooleanExprTraverser(this);
    @Getter private CallableExprTraverser callableExprTraverser = new CallableExprTraverser(this);
    @Getter private EventExprTraverser eventExprTraverser = new EventExprTraverser(this);
    /**
     * The general expression traverser; ParameterTraverser uses it for a parameter's default
     * expression.
     */
    @Getter private ExpressionTraverser expressionTraverser = new ExpressionTraverser(this);
    @Getter private LiteralTraverser literalTraverser = new LiteralTraverser(this);
    @Getter
    private MemberValuePairTraverser memberValuePairTraverser = new MemberValuePairTraverser(this);

    @Getter private NameExprTraverser nameExprTraverser = new NameExprTraverser(this);

    @Getter
    private NameInitializationExprTraverser nameInitializationExprTraverser =
            new NameInitializationExprTraverser(this);

    @Getter private ObjectLiteralTraverser objectLiteralTraverser = new ObjectLiteralTraverser(this);

    @Getter
    private SimpleLiteralTraverser simpleLiteralTraverser = new SimpleLiteralTraverser(this);

    //other traversers
    @Getter private ActionDeclTraverser actionDeclTraverser = new ActionDeclTraverser(this);

    @Getter
    private CompilationUnitTraverser compilationUnitTraverser = new CompilationUnitTraverser(this);

    @Getter private DialogExprTraverser dialogExprTraverser = new DialogExprTraverser(this);
    /**
     * The import and namespace traversers both pass their node's name to the name traverser before
     * the node's own check.
     */
    @Getter private ImportDeclTraverser importDeclTraverser = new ImportDeclTraverser(this);

    @Getter
    private NamespaceDeclTraverser namespaceDeclTraverser = new NamespaceDeclTraverser(this);

    /**
     * Shared by the declaration traversers for names; a null name gives an empty list without
     * consulting the function factory.
     */
    @Getter private NameTraverser nameTraverser = new NameTraverser(this);

    @Getter
    private NamedArgumentExprTraverser namedArgumentExprTraverser = new NamedArgumentExprTraverser(this);

    /**
     * Used for each action argument; it calls the name, type-reference and expression traversers
     * in turn.
     */
    @Getter private ParameterTraverser parameterTraverser = new ParameterTraverser(this);
    @Getter private SampleExprTraverser sampleExprTraverser = new SampleExprTraverser(this);
    /**
     * Applied to each entry of a unit's type list, only when that list is not null.
     */
    @Getter private TypeDeclTraverser typeDeclTraverser = new TypeDeclTraverser(this);

    @Getter
    private TypeParameterTraverser typeParameterTraverser = new TypeParameterTraverser(this);

    @Getter private TypePropertyTraverser typePropertyTraverser = new TypePropertyTraverser(this);

    /**
     * Checks a parameter's declared type and an action's return type.
     */
    @Getter
    private TypeReferenceTraverser typeReferenceTraverser = new TypeReferenceTraverser(this);

    @Getter private ListExprTraverser listExprTraverser = new ListExprTraverser(this);

    @Getter
    private ListAccessExprTraverser listAccessExprTraverser = new ListAccessExprTraverser(this);
    @Getter private BlockExprTraverser blockExprTraverser = new BlockExprTraverser(this);
    @Getter private ConditionalExprTraverser conditionalExprTraverser = new ConditionalExprTraverser(this);
    @Getter private FieldAccessExprTraverser fieldAccessExprTraverser = new FieldAccessExprTraverser(this);
    @Getter private DialogInvocationExprTraverser dialogInvocationExprTraverser = new DialogInvocationExprTraverser(this);


    /**
     * Only functionFactory is set here; every traverser field was already built by its initializer
     * before this line runs.
     */
    public TraverserFactory(FunctionFactory functionFactory) {
        this.functionFactory = functionFactory;
    }
}
