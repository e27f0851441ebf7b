package com.amazon.alexa.acdl.askir.module;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

/**
 * Null branches are left out of JSON output. This includes branches given as empty lists, because
 * the constructor stores those as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonDeserialize(builder = Condition.ConditionBuilder.class)
public class Condition implements Expression {

    // Discriminator
    private final String kind = "Condition";

    /** The expression to evaluate, if truthy execute then, otherwise execute `else`. */
    @JsonProperty(required = true)
    private final Expression when;

    /** Will execute all expressions in sequence, the result of the SampleBlock with be the result of the last expression in the block. */
    private final SampleBlock then;

    /** Will execute all expressions in sequence, the result of the SampleBlock with be the result of the last expression in the block. */
    @JsonProperty("else")
    private final SampleBlock elseExpr;

    /**
     * @param when     The expression to evaluate, if truthy execute then, otherwise execute `else`.
     * @param then     Will execute all expressions in sequence, the result of the SampleBlock with be the result of the last expression in the block.
     * @param elseExpr Will execute all expressions in sequence, the result of the SampleBlock with be the result of the last expression in the block.
     */
    public Condition(Expression when, List<Expression> then, List<Expression> elseExpr) {
        this.when = when;
        // Copies the caller's list into a fresh SampleBlock, so later changes to that list don't
        // reach this Condition. A null or empty list leaves then as null, never as an empty block.
        if (then != null && then.size() > 0) {
            SampleBlock thenBlock = SampleBlock.builder().build();
            then.forEach(thenBlock::add);
            this.then = thenBlock;
        } else {
            this.then = null;
        }

        // Same rule as then: a missing else branch and an empty one both end up as null.
        if (elseExpr != null && elseExpr.size() > 0) {
            SampleBlock elseBlock = SampleBlock.builder().build();
            elseExpr.forEach(elseBlock::add);
            this.elseExpr = elseBlock;
        } else {
            this.elseExpr = null;
        }
    }

    public static ConditionBuilder builder() {
        return new ConditionBuilder();
    }

    public String getKind() {
        return "Condition";
    }

    public Expression getWhen() {
        return when;
    }

    public SampleBlock getThen() {
        return then;
    }

    public SampleBlock getElseExpr() {
        return elseExpr;
    }

    /**
     * Jackson builds Condition through this builder, so deserialized input gets the same
     * empty-to-null conversion as code calling the constructor.
     */
    @JsonPOJOBuilder(withPrefix = "", buildMethodName = "build")
    public static class ConditionBuilder {
        private Expression when;
        private List<Expression> then;
        private List<Expression> elseExpr;

        ConditionBuilder() {
        }

        public ConditionBuilder when(Expression when) {
            this.when = when;
            return this;
        }

        public ConditionBuilder then(List<Expression> then) {
            this.then = then;
            return this;
        }

        @JsonAlias("else")
        public ConditionBuilder elseExpr(List<Expression> elseExpr) {
            this.elseExpr = elseExpr;
            return this;
        }

        public Condition build() {
            return new Condition(this.when, this.then, this.elseExpr);
        }

        public String toString() {
            return "Condition.ConditionBuilder(when=" + this.when + ", then=" + this.then + ", elseExpr=" + this.elseExpr + ")";
        }
    }
}
