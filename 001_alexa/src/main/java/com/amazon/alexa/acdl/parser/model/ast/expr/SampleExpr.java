package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.NonNull;

/**
 * Single or multiple sample expressions enclosed in a sample block.
 */
public final class SampleExpr extends Expression {

    /**
     * List of expressions that represent an each linear example of the sample block expressed by
     * this statement.
     */
    @NonNull
    private final NodeList<Expression> sampleExpressions = new NodeList<>(this);

    /**
     * Constructor used by the builder.
     *
     * @param range             of definition.
     * @param sampleExpressions that represent each one of the samples.
     */
    @Builder
    private SampleExpr(final Range range, final List<Expression> sampleExpressions) {
        // Sample blocks are always built without a type.
        super(range, null);
        // A null list gives an empty block.
        if (sampleExpressions != null) {
            this.addSampleExpr(sampleExpressions);
        }
    }

    /**
     * Adds a single sample expression to the block.
     *
     * @param sampleExpr to add.
     * @return this SampleExpr to chain calls
     */
    public SampleExpr addSampleExpr(@NonNull final Expression sampleExpr) {
        this.sampleExpressions.add(sampleExpr);
        return this;
    }

    /**
     * Adds a collection of sample expressions to this block.
     *
     * @param sampleExpressions to be added.
     * @return this SampleExpr to chain calls
     */
    public SampleExpr addSampleExpr(@NonNull final List<Expression> sampleExpressions) {
        // Each element goes through the single-item overload, whose @NonNull check throws
        // NullPointerException on a null element.
        sampleExpressions.forEach(this::addSampleExpr);
        return this;
    }

    /**
     * Gets the sample expressions.
     *
     * @return The list of expressions that represent the samples.
     */
    public List<Expression> getSampleExpressions() {
        return this.sampleExpressions.getInnerList();
    }

    @Override
    public void replaceNode(@NonNull final Node node, @NonNull final Node newNode) {
        // These assertions only run with assertions enabled; otherwise a non-Expression fails at
        // the cast.
        assert node instanceof Expression;
        assert newNode instanceof Expression;
        this.sampleExpressions.replaceNode((Expression) node, (Expression) newNode);
    }

    @Override
    public void removeChildNode(@NonNull final Node node) {
        // Removal is delegated to the list that holds the samples.
        this.sampleExpressions.removeNode(node);
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitSampleExpr(this);
    }

    @Override
    public String toString() {
        final List<String> strings = this.sampleExpressions.getInnerList().stream().map(Node::toString).collect(Collectors.toList());
        // The outer line breaks use %n (the platform separator), while samples are joined with \n.
        return String.format("sample {%n%s%n}", String.join("\n", strings));
    }

    @Override
    public SampleExpr copy() {
        // Samples are deep-copied one by one. No type is passed because the constructor always
        // sets it to null.
        return SampleExpr.builder()
                .sampleExpressions(this.getSampleExpressions()
                        .stream()
                        .map(Expression::copy)
                        .collect(Collectors.toList()))
                .range(this.getRange() != null ? this.getRange().copy() : null)
                .build();
    }
}
