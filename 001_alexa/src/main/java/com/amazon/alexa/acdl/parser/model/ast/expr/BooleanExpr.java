/*
 * Represents a boolean operation as a call with a boolean result type. The call name comes from
 * the operator, and the operands are stored as named arguments "left" and "right". The constructor
 * rewrites comparisons with the nothing literal: "x != nothing" becomes an exists call with x as
 * its only argument, and "x == nothing" becomes a not call over such an exists node. Accessors
 * read and replace operands by argument name, and getOperator maps the call name back to an
 * operator. copy goes back through the builder, so the same rewriting runs again on the copy.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Set;

import lombok.Builder;
import lombok.NonNull;

public final class BooleanExpr extends CallableExpr {
    private static final String LEFT = "left";
    private static final String RIGHT = "right";

    @Builder(builderClassName = "BooleanExprBuilder", builderMethodName = "booleanExprBuilder")
    private BooleanExpr(Range range, Expression left, Expression right, BooleanOperator operator) {
        // The name has to be known before super() runs, hence the static helper. Type arguments
        // and arguments start out null, and the operands are added below.
        super(range, resolveExpressionName(operator, left, right), null, null, TypeUtils.getBooleanTypeReference());
        if (operator.isEqualityOperator()) {
            // Comparisons against nothing become a single-argument exists/not call
            Expression expr = (LiteralUtils.getNothing().equals(right) ? left : right);
            // Example: for "x != nothing" the name is exists, so x becomes the only argument,
            // stored under "right".
            if (isExistsExpression()) {
                addExpressionArg(NamedArgumentExpr.builder()
                        .range(expr.getRange())
                        .type(expr.getType())
                        .name(new Name(RIGHT))
                        .expression((Expression) expr.setParentNode(this))
                        .build());
                return;
            } else if (getExpressionName().toString().equals("com.amazon.alexa.ask.conversations.not")) {
                // For "x == nothing" the not call gets a single argument: a nested node for
                // "nothing != x". That node's own constructor turns it into exists(x) through the
                // branch above.
                BooleanExpr existsExpr = BooleanExpr.booleanExprBuilder()
                        .range(expr.getRange())
                        .left(LiteralUtils.getNothing())
                        .right(expr)
                        .operator(BooleanOperator.NOT_EQUAL)
                        .build();
                addExpressionArg(NamedArgumentExpr.builder()
                        .range(expr.getRange())
                        .type(TypeUtils.getBooleanTypeReference())
                        .name(new Name(RIGHT))
                        .expression((Expression) existsExpr.setParentNode(this))
                        .build());
                return;
            }
        }
        // Only NOT may leave out the left side; every other operator here requires both operands.
        if (left == null) {
            if (operator != BooleanOperator.NOT) {
                throw new IllegalArgumentException(String.format("Left expression is required for %s operator", operator));
            }
        } else {
            addExpressionArg(NamedArgumentExpr.builder()
                    .range(left.getRange())
                    .type(left.getType())
                    .name(new Name(LEFT))
                    .expression((Expression) left.setParentNode(this))
                    .build());
        }
        // right is used without a null check, so every path that reaches this point needs a right
        // operand.
        addExpressionArg(NamedArgumentExpr.builder()
                .range(right.getRange())
                .type(right.getType())
                .name(new Name(RIGHT))
                .expression((Expression) right.setParentNode(this))
                .build());
    }

    private static Name resolveExpressionName(BooleanOperator operator, Expression left, Expression right) {
        // Either side being nothing triggers the rename, but only for EQUAL and NOT_EQUAL; every
        // other operator keeps its own action name.
        if (LiteralUtils.getNothing().equals(left) || LiteralUtils.getNothing().equals(right)) {
            if (operator.equals(BooleanOperator.NOT_EQUAL)) {
                return new Name("com.amazon.alexa.ask.conversations.exists");
            } else if (operator.equals(BooleanOperator.EQUAL)) {
                return new Name("com.amazon.alexa.ask.conversations.not");
            }
        }
        return operator.getActionName();
    }

    public Boolean isExistsExpression() {
        return getExpressionName().toString().equals("com.amazon.alexa.ask.conversations.exists");
    }

    public Expression getLeft() {
        return getExpressionByArgName(new Name(LEFT)).orElse(null);
    }

    /**
     * Calls get() on the lookup, so this throws if there is no "right" argument. Every constructor
     * path adds one.
     */
    public Expression getRight() {
        return getExpressionByArgName(new Name(RIGHT)).get();
    }

    public void setLeft(@NonNull Expression left) {
        if(getLeft() != null) {
            // Detaches the old left operand before the new one is attached under the same argument
            // name.
            getLeft().setParentNode(null);
        }
        setExpressionByArgName(new Name(LEFT), (Expression) left.setParentNode(this));
    }

    public void setRight(@NonNull Expression right) {
        setExpressionByArgName(new Name(RIGHT), (Expression) right.setParentNode(this));
    }

    public BooleanOperator getOperator() {
        return BooleanOperator.getOperatorByName(getExpressionName());
    }

    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        // Compares by identity, so only the exact child instance matches; any other node raises
        // IllegalStateException.
        if (getLeft() == node) {
            assert newNode instanceof Expression;
            setLeft((Expression) newNode);
        } else if (getRight() == node) {
            assert newNode instanceof Expression;
            setRight((Expression) newNode);
        } else {
            throw new IllegalStateException("No matching child node found");
        }
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitBooleanExpr(this);
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        return toString();
    }

    @Override
    public String toString() {
        // A missing left side means either a NOT or a rewritten call. An exists node is printed
        // back in infix form as right, operator, nothing, while a not node prints the operator
        // directly followed by its nested exists node.
        if (getLeft() == null) {
            if (isExistsExpression()) {
                return String.format("(%s %s %s)", getRight(), getOperator(), LiteralUtils.getNothing());
            }
            return String.format("(%s%s)", getOperator(), getRight());
        }
        return String.format("(%s %s %s)", getLeft(), getOperator(), getRight());
    }

    @Override
    public BooleanExpr copy() {
        // For exists nodes, left is set back to nothing so the builder repeats the rewrite. A not
        // node has no left argument, so it is rebuilt from its copied right operand alone.
        Expression left = getLeft() != null ? getLeft().copy() : null;
        return BooleanExpr.booleanExprBuilder()
                .left(isExistsExpression() ? LiteralUtils.getNothing() : left)
                .operator(getOperator())
                .right(getRight().copy())
                .range(getRange() != null ? getRange().copy() : null)
                .build();
    }
}
