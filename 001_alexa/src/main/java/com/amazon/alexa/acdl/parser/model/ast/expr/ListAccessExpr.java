/*
 * Models indexing a named list with a literal index, rendered as name[index]. The base can be
 * swapped through setExpression or replaceNode, which keep parent links consistent; the index is
 * fixed at construction.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/*
 * Class that represents a list access expressions. This class is used to
 * represent the things like chicagoList[chicago_list_index]
 * */
public final class ListAccessExpr extends Expression {
    
    /**
     * Not final so setExpression and replaceNode can swap it.
     */
    @Getter
    @NonNull
    private NameExpr expression;
    
    /**
     * Final, and replaceNode does not handle it, so asking to replace the index throws.
     */
    @Getter
    @NonNull
    private final SimpleLiteral index;

    @Builder
    private ListAccessExpr(Range range, @NonNull NameExpr expression, TypeReference type, @NonNull SimpleLiteral index) {
        super(range, type);
        // Both children are attached to this node.
        this.expression = (NameExpr) expression.setParentNode(this);
        this.index = (SimpleLiteral) index.setParentNode(this);
    }
    
    public void setExpression(@NonNull NameExpr expression) {
        // Detaches the old base before attaching the new one, so the old node no longer points to
        // this parent.
        if (this.expression != null) {
            this.expression.setParentNode(null);
        }
        this.expression = (NameExpr) expression.setParentNode(this);
    }
    
    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        // Identity comparison: an equal but distinct node does not match and triggers the
        // exception.
        if (expression == node) {
            // Checked only with assertions enabled; otherwise a non-NameExpr fails at the cast
            // with ClassCastException.
            assert newNode instanceof NameExpr;
            this.setExpression((NameExpr)newNode);
        } else {
            throw new IllegalStateException("No matching child node found");
        }
    }
    
    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitListAccessExpr(this);
    }

    @Override
    public String toString() {
        return String.format("%s[%s]", expression.toString(), index.toString());
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        // The base goes through toACDL, while the index is written with plain toString.
        return String.format("%s[%s]", expression.toACDL(stringFormatOptions, namespace, importsSet), index.toString());
    }

    @Override
    public ListAccessExpr copy() {
        // Deep copy of base, index, type and range, keeping a null type or range null.
        return ListAccessExpr.builder()
                .expression(getExpression().copy())
                .index(getIndex().copy())
                .type(getType()!=null ? getType().copy() : null)
                .range(getRange()!=null ? getRange().copy() : null)
                .build();
    }
}
