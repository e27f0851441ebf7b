/*
 * Dispatches each labelled expression alternative to the AST node it represents. Names, lists,
 * list access and structural object literals are built here directly. Literals, method calls,
 * boolean expressions, name initializations and conditionals are handed to their own visitors,
 * which create new ExpressionVisitors for their sub-expressions, so nesting is handled by mutual
 * recursion. None of these visitors keeps fields, so a fresh instance per call needs no setup. The
 * overrides narrow their return types, so callers that invoke a specific label method get the
 * concrete node type.
 */
package com.amazon.alexa.acdl.compiler.syntactic.visitors.expr;

import static com.amazon.alexa.acdl.compiler.syntactic.utils.RangeUtils.getRange;
import static java.util.stream.Collectors.toList;

import com.amazon.alexa.acdl.compiler.syntactic.visitors.MemberValuePairVisitor;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.Literal;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.amazon.alexa.conversation.acdl.ACDLParser;
import com.amazon.alexa.conversation.acdl.ACDLParserBaseVisitor;

import java.util.List;

public class ExpressionVisitor extends ACDLParserBaseVisitor<Expression> {

    /**
     * Parentheses produce no node of their own. The inner expression is returned as is, so its
     * range is the one computed for the inner expression.
     */
    @Override
    public Expression visitParenthesizedExpressionLabel(ACDLParser.ParenthesizedExpressionLabelContext ctx) {
        return ctx.expression().accept(this);
    }

    @Override
    public Literal visitLiteralExpressionLabel(ACDLParser.LiteralExpressionLabelContext ctx) {
        return ctx.literal().accept(new LiteralVisitor());
    }

    /**
     * The object's type is a TypeReference made from the qualified name alone, with that name's
     * range and no type arguments. Each structural pair becomes one MemberValuePair, in source
     * order.
     */
    @Override
    public ObjectLiteral visitStructuralObjectLabel(ACDLParser.StructuralObjectLabelContext ctx) {
        Name typeName = ctx.structuralObject().qualifiedName().accept(new NameVisitor());
        TypeReference objectLiteralType = TypeReference.builder()
                .range(getRange(ctx.structuralObject().qualifiedName()))
                .typeName(typeName)
                .build();

        MemberValuePairVisitor memberValuePairVisitor = new MemberValuePairVisitor();
        List<MemberValuePair> memberValuePairs = ctx.structuralObject().structuralObjectPair().stream()
                .map(argument -> argument.accept(memberValuePairVisitor))
                .collect(toList());

        return ObjectLiteral.builder()
                .range(getRange(ctx))
                .values(memberValuePairs)
                .type(objectLiteralType)
                .build();
    }

    @Override
    public NameExpr visitQualifiedNameLabel(ACDLParser.QualifiedNameLabelContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name name = ctx.qualifiedName().accept(nameVisitor);
        return NameExpr.builder()
                .range(getRange(ctx))
                .name(name)
                .build();
    }

    /**
     * Elements are visited with this same visitor, so a list can contain nested lists or any other
     * expression form.
     */
    @Override
    public ListExpr visitListLabel(ACDLParser.ListLabelContext ctx) {
        List<Expression> expressionList = ctx.list().expression().stream()
                .map(expression -> expression.accept(this))
                .collect(toList());

        return ListExpr.builder()
                .expressions(expressionList)
                .range(getRange(ctx))
                .build();
    }

    /**
     * Only a qualified name can be indexed here. The name is wrapped in a NameExpr that carries
     * the name's own range, separate from the range of the whole access.
     */
    @Override
    public ListAccessExpr visitListAccessLabel(ACDLParser.ListAccessLabelContext ctx) {
        NameVisitor nameVisitor = new NameVisitor();
        Name name = ctx.listAccess().qualifiedName().accept(nameVisitor);
        NameExpr nameExpr = NameExpr.builder()
                .name(name)
                .range(getRange(ctx.listAccess().qualifiedName()))
                .build();

        // The index is stored as its raw text and typed as number without being parsed. For
        // example, items[2] gives the value "2" with the number type; no numeric or bounds check
        // happens here.
        ACDLParser.IndexContext indexContext = ctx.listAccess().index();
        SimpleLiteral index = SimpleLiteral.builder()
                .range(getRange(indexContext))
                .value(indexContext.getText())
                .type(TypeUtils.getNumberTypeReference())
                .build();

        return ListAccessExpr.builder()
                .range(getRange(ctx))
                .expression(nameExpr)
                .index(index)
                .build();
    }

    @Override
    public CallableExpr visitMethodCallExpressionLabel(ACDLParser.MethodCallExpressionLabelContext ctx) {
        return ctx.methodCall().accept(new CallableExprVisitor());
    }

    /**
     * The node itself, not a child, is passed on, because BooleanVisitor overrides the same label
     * method for this node type.
     */
    @Override
    public BooleanExpr visitBooleanExpressionLabel(ACDLParser.BooleanExpressionLabelContext ctx) {
        return ctx.accept(new BooleanVisitor());
    }

    @Override
    public NameInitializationExpr visitNameInitializationLabel(ACDLParser.NameInitializationLabelContext ctx) {
        return ctx.nameInitialization().accept(new NameInitializationExprVisitor());
    }

    /**
     * As with boolean expressions, the conditional node itself is passed to
     * ConditionalExprVisitor, which overrides visitConditionalExpr.
     */
    @Override
    public ConditionalExpr visitConditionalExpr(ACDLParser.ConditionalExprContext ctx) {
        return ctx.accept(new ConditionalExprVisitor());
    }
}
