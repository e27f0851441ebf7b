/*
 * Wraps one sample of a dialog as a SampleBlock built from a plain list, so every element passes
 * the block's allowed-kind check as it is inserted.
 */
package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Sample implements Expression {

    // Discriminator
    private final String kind = "Sample";

    @JsonProperty(required = true)
    private final SampleBlock expressions;

    /**
     * expressions must not be null, since iterating it throws NullPointerException on null. An
     * empty list gives an empty block, never null.
     */
    public Sample(List<Expression> expressions) {
        SampleBlock sampleBlock = SampleBlock.builder().build();
        // Elements are added in list order. The first disallowed one, such as a DialogDeclaration,
        // makes add throw IllegalArgumentException, and the Sample is never created.
        for (Expression expression : expressions) {
            sampleBlock.add(expression);
        }
        this.expressions = sampleBlock;
    }

    public static SampleBuilder builder() {
        return new SampleBuilder();
    }

    public String getKind() {
        return "Sample";
    }

    public SampleBlock getExpressions() {
        return expressions;
    }

    public static class SampleBuilder {
        private List<Expression> expressions;

        SampleBuilder() {
        }

        public SampleBuilder expressions(List<Expression> expressions) {
            this.expressions = expressions;
            return this;
        }

        /**
         * An expressions list that was never set is passed as null and fails in the constructor.
         */
        public Sample build() {
            return new Sample(this.expressions);
        }

        public String toString() {
            return "Sample.SampleBuilder(expressions=" + this.expressions + ")";
        }
    }
}
