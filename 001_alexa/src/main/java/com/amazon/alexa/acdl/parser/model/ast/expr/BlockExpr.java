/*
 * Represents an ordered sequence of expressions written inside braces. The children live in a
 * NodeList that has this block as its owner. The list is filled by the constructor and the add
 * methods, and replaceNode and removeChildNode edit it in place. toString and toACDL lay out the
 * children the same way, one per line between braces, and differ only in how each child is
 * rendered. copy builds a new block from copies of the children.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.NonNull;

public final class BlockExpr extends Expression {

    /**
     * The field initializer runs after super() and before the constructor body, so the list
     * already exists when the builder's expressions are appended. Passing this makes the block the
     * list's owner.
     */
    @NonNull
    private final NodeList<Expression> expressions = new NodeList<>(this);

    @Builder(builderClassName = "BlockExprBuilder")
    private BlockExpr(Range range, List<Expression> expressions, TypeReference type) {
        super(range, type);
        // A null list from the builder yields an empty block instead of an error.
        if (expressions != null) {
            addExpressions(expressions);
        }
    }

    public BlockExpr addExpression(@NonNull Expression expression) {
        // Returns this so calls can be chained; duplicates are appended again, not merged.
        expressions.add(expression);
        return this;
    }

    public BlockExpr addExpressions(@NonNull List<Expression> expressions) {
        expressions.forEach(this::addExpression);
        return this;
    }

    public List<Expression> getExpressions() {
        return expressions.getInnerList();
    }

    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        // Only expressions may be children. These asserts run only when assertions are enabled;
        // otherwise a wrong type fails at the cast instead.
        assert node instanceof Expression;
        assert newNode instanceof Expression;
        expressions.replaceNode((Expression) node, (Expression) newNode);
    }

    @Override
    public void removeChildNode(@NonNull Node node) {
        expressions.removeNode(node);
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitBlockExpr(this);
    }

    @Override
    public String toString() {
        List<String> strings = expressions.getInnerList()
                .stream()
                .map(Objects::toString)
                .collect(Collectors.toList());
        // Example: children a and b give "{", "a", "b", "}" on separate lines. The braces are
        // separated by %n, the platform line separator, while children are joined by "\n".
        return String.format("{%n%s%n}", String.join("\n", strings));
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        List<String> strings = expressions.getInnerList()
                .stream()
                .map(expression -> expression.toACDL(stringFormatOptions, namespace, importsSet))
                .collect(Collectors.toList());
        return String.format("{%n%s%n}", String.join("\n", strings));
    }
    @Override
    public BlockExpr copy() {
        // Children are copied before they reach the builder, which adds them to the new block's
        // own list.
        return BlockExpr.builder()
                .expressions(getExpressions().stream().map(Expression::copy).collect(Collectors.toList()))
                .type(getType() != null ? getType().copy() : null)
                .range(getRange() != null ? getRange().copy() : null).build();
    }
}
