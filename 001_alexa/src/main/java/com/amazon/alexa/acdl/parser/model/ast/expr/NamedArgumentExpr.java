package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/**
 * Argument expression that may (or may not) have a {@link Name} term.
 * Possibly contains a resolved {@link TypeReference} holding its type.
 */
@Getter
public final class NamedArgumentExpr extends Expression {

    /**
     * Optional name of the argument.
     */
    private Name name;

    /**
     * The value expression to pass to the named argument.
     */
    @NonNull
    private Expression expression;

    /**
     * Constructor used by the builder.
     *
     * @param range      of definition.
     * @param type       of the argument.
     * @param name       of the argument, may be null.
     * @param expression representing the argument value.
     */
    @Builder(builderClassName = "NamedArgumentExprBuilder")
    private NamedArgumentExpr(final Range range, final TypeReference type, final Name name,
                              @NonNull final Expression expression) {
        super(range, type);
        this.setName(name);
        this.setExpression(expression);
    }

    /**
     * Sets the name of this argument.
     *
     * @param name the name of argument.
     */
    public void setName(final Name name) {
        if (this.name != null) {
            this.name.setParentNode(null);
        }
        // A null name is allowed: the old name is detached and the field is cleared.
        if (name != null) {
            this.name = (Name) name.setParentNode(this);
        } else {
            this.name = null;
        }

    }

    /**
     * Sets the value expression that is being passed into the argument.
     *
     * @param expression that represents the value of this argument.
     */
    public void setExpression(@NonNull final Expression expression) {
        if (this.expression != null) {
            this.expression.setParentNode(null);
        }
        this.expression = (Expression) expression.setParentNode(this);
    }

    @Override
    public void replaceNode(@NonNull final Node node, @NonNull final Node newNode) {
        // Only the expression can be replaced by identity; passing the name child also throws.
        if (expression == node) {
            assert newNode instanceof Expression;
            this.setExpression((Expression) newNode);
        } else {
            throw new IllegalStateException("No matching child node found");
        }
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitNamedArgumentExpr(this);
    }

    @Override
    public String toString() {
        // An unnamed argument prints as just its value.
        if (this.getName() == null) {
            return this.getExpression().toString();
        }
        return String.format("%s = %s", this.getName().toString(), this.getExpression().toString());
    }

    @Override
    public String toACDL(final StringFormatOptions stringFormatOptions, final String namespace, final Set<String> importsSet) {
        // The name is dropped, leaving only the value, when it is absent or when the options set
        // ensure or utterance set.
        if (this.getName() == null || stringFormatOptions.isEnsure() || stringFormatOptions.isUtteranceSet()) {
            return this.getExpression().toACDL(stringFormatOptions, namespace, importsSet);
        }

        return String.format("%s = %s", this.getName().toACDL(stringFormatOptions, namespace, importsSet),
                this.getExpression().toACDL(stringFormatOptions, namespace, importsSet));
    }

    @Override
    public NamedArgumentExpr copy() {
        // The name is optional, so it is copied only when present.
        final Name copiedName = this.getName() != null ? this.getName().copy() : null;
        final Expression copiedExpr = this.getExpression().copy();
        final TypeReference copiedType = this.getType() != null ? this.getType().copy() : null;
        final Range copiedRange = this.getRange() != null ? this.getRange().copy() : null;

        return NamedArgumentExpr.builder()
                .name(copiedName)
                .expression(copiedExpr)
                .type(copiedType)
                .range(copiedRange)
                .build();
    }
}
