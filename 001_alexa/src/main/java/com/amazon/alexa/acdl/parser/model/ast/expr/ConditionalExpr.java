/*
 * Models an if expression with a condition, a then block and an optional else. The else is either
 * another block or a nested ConditionalExpr, which forms an else-if chain. Each setter first
 * clears the old child's parent and then attaches the new child, and replaceNode picks the setter
 * by matching the child's identity. getBlockExprs walks the chain to collect the branch blocks in
 * order, and copy rebuilds the chain through the builder.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

@Getter
public final class ConditionalExpr extends Expression {
    @NonNull
    private Expression condition;
    @NonNull
    private BlockExpr thenExpr;
    private Expression elseExpr;

    /**
     * The node's own type is passed to Expression as null; the else branch goes through
     * setElseExpr, so the builder gets the same BlockExpr-or-ConditionalExpr check.
     */
    @Builder
    protected ConditionalExpr(Range range,
                              @NonNull Expression condition,
                              @NonNull BlockExpr thenExpr,
                              Expression elseExpr) {
        super(range, null);
        this.condition = (Expression) condition.setParentNode(this);
        this.thenExpr = (BlockExpr) thenExpr.setParentNode(this);
        if (elseExpr != null) {
            setElseExpr(elseExpr);
        }
    }

    public void setCondition(@NonNull Expression condition) {
        this.condition.setParentNode(null);
        this.condition = (Expression) condition.setParentNode(this);
    }

    public void setThenExpr(@NonNull BlockExpr blockExpr) {
        this.thenExpr.setParentNode(null);
        this.thenExpr = (BlockExpr) blockExpr.setParentNode(this);
    }

    /**
     * Accepts only a BlockExpr or a ConditionalExpr and throws IllegalStateException for anything
     * else; no method here sets the else branch back to null.
     */
    public void setElseExpr(@NonNull Expression elseExpr) {
        if (this.elseExpr != null) {
            this.elseExpr.setParentNode(null);
        }
        if (!(elseExpr instanceof BlockExpr) && !(elseExpr instanceof ConditionalExpr)) {
            throw new IllegalStateException("Else expression has to be either a BlockExpr or ConditionExpr.");
        }
        this.elseExpr = (Expression) elseExpr.setParentNode(this);
    }

    /**
     * Flattens an else-if chain: for if a {A} else if b {B} else {C} it returns [A, B, C], and
     * with no final else it returns [A, B]; the conditions are not included.
     */
    public List<BlockExpr> getBlockExprs() {
        List<BlockExpr> blockExprs = Lists.newArrayList(getThenExpr());
        Expression elseExpr = getElseExpr();
        if (elseExpr instanceof ConditionalExpr) {
            blockExprs.addAll(((ConditionalExpr) elseExpr).getBlockExprs());
        } else if (elseExpr instanceof BlockExpr) {
            blockExprs.add((BlockExpr) elseExpr);
        }
        return blockExprs;
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitConditionalExpr(this);
    }

    /**
     * Else-if chains print in order because a nested ConditionalExpr writes its own "if" after "
     * else ".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("if %s ", condition.toString()));
        stringBuilder.append(thenExpr.toString());
        if (elseExpr != null) {
            stringBuilder.append(" else ");
            stringBuilder.append(elseExpr.toString());
        }
        return stringBuilder.toString();
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(String.format("if %s ", condition.toACDL(stringFormatOptions, namespace, importsSet)));
        stringBuilder.append(thenExpr.toACDL(stringFormatOptions, namespace, importsSet));
        if (elseExpr != null) {
            stringBuilder.append(" else ");
            stringBuilder.append(elseExpr.toACDL(stringFormatOptions, namespace, importsSet));
        }
        return stringBuilder.toString();
    }

    /**
     * Compares by reference rather than equals, so only the exact child object matches; the
     * asserts check the new node's kind only when assertions are on, and otherwise a wrong kind
     * fails at the cast.
     */
    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        if (condition == node) {
            assert newNode instanceof Expression;
            setCondition((Expression) newNode);
        } else if (thenExpr == node) {
            assert newNode instanceof BlockExpr;
            setThenExpr((BlockExpr) newNode);
        } else if (elseExpr == node) {
            assert newNode instanceof Expression;
            setElseExpr((Expression) newNode);
        } else {
            throw new IllegalStateException("No matching child node found");
        }
    }

    /**
     * Copies the condition, both branches and the range; no type is copied, since the constructor
     * always passes null.
     */
    @Override
    public ConditionalExpr copy() {
        return ConditionalExpr.builder()
                .condition(this.getCondition().copy())
                .thenExpr(this.getThenExpr().copy())
                .elseExpr(this.getElseExpr() != null ? this.getElseExpr().copy(): null)
                .range(getRange() != null ? getRange().copy(): null)
                .build();
    }

}
