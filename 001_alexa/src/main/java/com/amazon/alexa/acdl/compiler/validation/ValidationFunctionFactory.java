/*
 * Maps each AST node to the validator that checks it, by double dispatch through one shared
 * visitor. getFunction calls the node's acceptVisitor, and the node calls back the visit method
 * for its own class. That method returns a new validator instance. The caller then applies the
 * result to the same node with the compilation state to get the node's errors. The visitor holds
 * no state, so one instance serves every lookup, and node kinds without a dedicated rule are
 * routed to DefaultFunction.
 */
package com.amazon.alexa.acdl.compiler.validation;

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
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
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
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.function.BiFunction;

import lombok.NonNull;

/**
 * T fixes only the static type of the returned function. The visitor picks the validator from the
 * node's runtime class, so T can be as broad as Node.
 */
public class ValidationFunctionFactory<T extends Node> implements FunctionFactory<T> {
    /**
     * Kept in a field so the anonymous visitor is built once per factory rather than on every
     * getFunction call.
     */
    private final INodeVisitor<BiFunction<T, CompilationState, List<CompilationError>>> nodeVisitor =
            new BaseNodeVisitor<BiFunction<T, CompilationState, List<CompilationError>>>() {
                // Every visit method ignores its node argument. The choice depends only on the
                // node's class, and the node itself is supplied later, when the returned function
                // is applied.
                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitBlockExpr(
                                                                                              final BlockExpr node) {
                    // This cast is unchecked because of erasure. A validator typed for one node
                    // class is accepted as a function of T, and a mismatch would show up only as a
                    // ClassCastException once apply receives a node of another class.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitNamespaceDecl(
                                                                                                  final NamespaceDecl node) {
                    // Namespace declarations get NamespaceDeclFunction, one of the node kinds with
                    // a dedicated rule set.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new NamespaceDeclFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitName(final Name node) {
                    // Plain names get DefaultFunction, like the other node kinds below that have
                    // no dedicated validator.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitActionDecl(
                                                                                               final ActionDecl node) {
                    // Each lookup builds a new ActionDeclFunction, so no validator instance is
                    // shared between nodes or between calls.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new ActionDeclFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitDialogExpr(
                                                                                               final DialogExpr node) {
                    // Dialogs get DialogExprFunction. Their deployable flag is also read by
                    // SampleExprFunction through the parent link of each sample node.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DialogExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitImportDecl(final ImportDecl node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitParameter(final Parameter node) {
                    // Parameters are among the declaration parts with a dedicated validator,
                    // unlike type parameters and type references below.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new ParameterFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitSampleExpr(final SampleExpr node) {
                    // SampleExprFunction is where conditional and dialog-invocation samples are
                    // checked against the parent dialog's deployable flag and the reusable-dialog
                    // setting.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new SampleExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitTypeDecl(final TypeDecl node) {
                    // The ban on boolean properties lives in TypeDeclFunction, which scans every
                    // property of the declaration, while TypeProperty nodes below are routed to
                    // DefaultFunction.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new TypeDeclFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitTypeParameter(
                                                                                                  final TypeParameter node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitTypeProperty(
                                                                                                 final TypeProperty node) {
                    // Boolean property types are reported from the enclosing TypeDecl, not from
                    // this node.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitTypeReference(
                                                                                                  final TypeReference node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitAlexaResponseExpr(
                                                                                                      final AlexaResponseExpr node) {
                    // Response and API invocation expressions each get their own validator class,
                    // created fresh per lookup like the rest.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new AlexaResponseExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitApiInvocationExpr(
                                                                                                      final ApiInvocationExpr node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new ApiInvocationExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitNameInitializationExpr(
                                                                                                            final NameInitializationExpr node) {
                    // NameInitializationExpr gets its own validator. ValidationUtils also looks
                    // through it to the wrapped expression when matching expression classes, so it
                    // is inspected from both sides.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new NameInitializationExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitBooleanExpr(
                                                                                                final BooleanExpr node) {
                    // Boolean expressions, callables and events below each map to a dedicated
                    // validator of matching name.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new BooleanExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitCallableExpr(
                                                                                                 final CallableExpr node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new CallableExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitEventExpr(final EventExpr node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new EventExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitNamedArgumentExpr(
                                                                                                      final NamedArgumentExpr node) {
                    // Named arguments and member-value pairs get DefaultFunction; any checks on
                    // them would have to come from the validator of an enclosing node.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitMemberValuePair(
                                                                                                    final MemberValuePair node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitNameExpr(final NameExpr node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitObjectLiteral(
                                                                                                  final ObjectLiteral node) {
                    // Object literals and list expressions (ListExprFunction below) have dedicated
                    // validators. Simple literals, list access and field access do not.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new ObjectLiteralFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitListExpr(final ListExpr node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new ListExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitSimpleLiteral(
                                                                                                  final SimpleLiteral node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitListAccessExpr(
                                                                                                   final ListAccessExpr node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitConditionalExpr(
                                                                                                    final ConditionalExpr node) {
                    // Conditionals are validated here on their own. Separately, their position in
                    // a sample list is checked by SampleExprFunction.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new ConditionalExprFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitFieldAccessExpr(
                                                                                                    final FieldAccessExpr node) {
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitDialogInvocationExpr(
                                                                                                         final DialogInvocationExpr node) {
                    // A dialog invocation has no check of its own. Its only rule shown here is the
                    // pairing with a conditional in a deployable dialog's samples, enforced from
                    // SampleExprFunction.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new DefaultFunction());
                }

                @Override
                public BiFunction<T, CompilationState, List<CompilationError>> visitCompilationUnit(
                                                                                                    final CompilationUnit compilationUnit) {
                    // The root node gets CompilationUnitFunction. Which child nodes are looked up
                    // afterwards depends on the traversal that calls this factory.
                    return (BiFunction<T, CompilationState, List<CompilationError>>) (new CompilationUnitFunction());
                }

            };

    @Override
    public BiFunction<T, CompilationState, List<CompilationError>> getFunction(@NonNull final T t) {
        return t.acceptVisitor(this.nodeVisitor);
    }
}
