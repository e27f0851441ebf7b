/*
 * A list of expressions whose add method admits only Call, Condition, NameDeclaration,
 * NameReference and PropertyReference and throws IllegalArgumentException for any other kind.
 * Sample and Condition fill their blocks through this method.
 */
package com.amazon.alexa.acdl.askir.module;

import java.util.ArrayList;

/**
 * A compound expression with child expression scope.
 */
public class SampleBlock extends ArrayList<Expression> {

    @Override
    public boolean add(Expression expression) {
        if (checkIfAllowedExpression(expression)) {
            return super.add(expression);
        } else {
            // A null element fails every instanceof test and throws NullPointerException from
            // getClass while the message is built.
            throw new IllegalArgumentException(String.format("Invalid expressions, %s: sampleBlock only allows Call, Condition, PropertyReference, NameDeclaration or NameReference Expression.",
                    expression.getClass().getName()));
        }
    }

    private boolean checkIfAllowedExpression(Expression expression) {
        return expression instanceof Call ||
                expression instanceof Condition ||
                expression instanceof NameDeclaration ||
                expression instanceof NameReference ||
                expression instanceof PropertyReference;
    }

    SampleBlock() {
    }

    public static SampleBlockBuilder builder() {
        return new SampleBlockBuilder();
    }

    public static class SampleBlockBuilder {
        SampleBlockBuilder() {
        }

        /**
         * Always returns a new empty block. Because the constructor is package-private, builder()
         * is the way to get a block from other packages.
         */
        public SampleBlock build() {
            return new SampleBlock();
        }

        public String toString() {
            return "SampleBlock.SampleBlockBuilder()";
        }
    }
}
