/*
 * Models a list literal of arbitrary expressions, held in a node list owned by this node. Elements
 * are appended in order, a child can be swapped through replaceNode, and rendering takes one of
 * three layouts chosen by the format options. copy() deep-copies every element, and equals and
 * hashCode compare type and elements by position while ignoring the range.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.NonNull;

/*
 * Class that represents an List expressions. This represents list of expressions separated by commas.
 * E.g. [1,2,3,4], ["blue", "green", "purple", 1]
 * */
public final class ListExpr extends Expression {
    /**
     * The node list is created before adding so addExpression has somewhere to write; a null list
     * gives an empty one.
     */
    @Builder
    private ListExpr(Range range, List<Expression> expressions, TypeReference type) {
        super(range, type);
        this.expressions = new NodeList<>(this);
        if (expressions != null) {
            this.addExpressions(expressions);
        }
    }

    @NonNull
    private final NodeList<Expression> expressions;

    /**
     * Appends each value in order, duplicates included.
     */
    public ListExpr addExpressions(@NonNull List<Expression> values) {
        values.forEach(this::addExpression);
        return this;
    }

    public ListExpr addExpression(@NonNull Expression value) {
        expressions.add(value);
        return this;
    }

    public List<Expression> getExpressions() {
        return expressions.getInnerList();
    }
    
    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        // The asserts run only with assertions enabled; without them a non-Expression fails at the
        // cast.
        assert node instanceof Expression;
        assert newNode instanceof Expression;
        
        // The node list performs the swap.
        expressions.replaceNode((Expression)node, (Expression)newNode);
    }
    
    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitListExpr(this);
    }

    @Override
    public String toString() {
        // An empty list prints as "[]".
        if (getExpressions().isEmpty()) {
            return "[]";
        }
        
        String listExprStrings = getExpressions().stream().map(Node::toString).collect(Collectors.joining(", "));
        return String.format("[%s]", listExprStrings);
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        // Returned before any format option is read, so an empty list is "[]" even in ensure mode.
        if (getExpressions().isEmpty()) {
            return "[]";
        }

        // Items are separated by a comma, a newline and a space.
        String listExprStrings = getExpressions()
            .stream()
            .map((expression) -> 
                expression.toACDL(stringFormatOptions, namespace, importsSet)
            )
            .collect(Collectors.joining(",\n "));

        // Ensure mode wins and emits the items without brackets. Otherwise utterance sets wrap
        // them in brackets with platform line breaks, and the default wraps them directly.
        // Example: items 1 and 2 by default give "[1,\n 2]".
        return stringFormatOptions.isEnsure() ?
                listExprStrings 
                : stringFormatOptions.isUtteranceSet()? 
                    String.format("[%n %s %n ]", listExprStrings)
                    : String.format("[%s]", listExprStrings);
    }
    
    @Override
    public ListExpr copy() {
        // Each element is copied through its own copy(), so a subclass that does not override it
        // makes this throw UnsupportedOperationException.
        return ListExpr.builder()
                .expressions(getExpressions().stream().map(Expression::copy).collect(Collectors.toList()))
                .type(getType()!=null ? getType().copy() : null)
                .range(getRange()!=null ? getRange().copy() : null)
                .build();
    }
    
    @Override
    public boolean equals(Object otherListExpr) {
        if (!(otherListExpr instanceof ListExpr)) {
            return false;
        }

        ListExpr listExpr = (ListExpr)otherListExpr;

        // Objects.equals lets two null types compare equal.
        if (!Objects.equals(this.getType(), listExpr.getType())) {
            return false;
        }

        // compare expressions
        if (this.getExpressions().size() != listExpr.getExpressions().size()) {
            return false;
        }

        // Compared by position, so reordered elements are unequal.
        for (int i=0;i<this.getExpressions().size();i++) {
            if (!this.getExpressions().get(i).equals(listExpr.getExpressions().get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the type and the element list, a null type counting as 0, matching equals.
        return Arrays.hashCode(Stream.of(this.getType(), this.getExpressions())
                .flatMap(Stream::of).toArray());
    }
}
