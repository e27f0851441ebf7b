/*
 * AST node for one declared parameter: a required name and type, an optional default expression,
 * and a varargs flag, each child owned by this node. toACDL writes "type name" and appends " =
 * expr" when a default exists. toString uses a compact "type name=expr" form, or "type... name"
 * for varargs. copy deep-copies the children and the range through the builder, so the copy owns
 * new children and the originals stay attached here. replaceNode can swap only the default
 * expression.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Optional;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

@Getter
@Setter
public final class Parameter extends Node {

    @NonNull
    private Name name;

    @NonNull
    private TypeReference type;

    private Expression defaultExpression;

    private boolean isVarArgs;

    @Builder
    private Parameter(Range range,
                  @NonNull Name name,
                  @NonNull TypeReference type,
                  Expression defaultExpression,
                  boolean isVarArgs) {
        super(range);
        this.name = (Name) name.setParentNode(this);
        this.type = (TypeReference) type.setParentNode(this);
        // A null default is skipped because setDefaultExpression rejects null.
        if (defaultExpression != null) {
            this.setDefaultExpression(defaultExpression);
        }
        this.isVarArgs = isVarArgs;
    }

    public Optional<Expression> getDefaultExpression() {
        return Optional.ofNullable(defaultExpression);
    }

    public void setDefaultExpression(@NonNull Expression expression) {
        this.defaultExpression = (Expression) expression.setParentNode(this);
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitParameter(this);
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        String parameterACDL = this.type.toACDL(stringFormatOptions, namespace, importsSet) + " " + this.name.toString();
        return getDefaultExpression().map(expr -> parameterACDL + " = " + expr.toACDL(stringFormatOptions, namespace, importsSet))
                .orElse(parameterACDL);
    }

    @Override
    public String toString() {
        String typeStr = getType().toString();
        String nameStr = getName().toString();
        // The varargs form is checked first, so a varargs parameter prints without its default.
        // For example, type int and name xs gives "int... xs".
        if (this.isVarArgs) {
            return String.format("%s... %s", typeStr, nameStr);
        }

        return getDefaultExpression()
                .map(expr -> String.format("%s %s=%s", typeStr, nameStr, expr.toString()))
                .orElse(String.format("%s %s", typeStr, nameStr));
    }

    @Override
    public Parameter copy() {
        return Parameter.builder()
                .name(getName().copy())
                .type(getType().copy())
                .defaultExpression(getDefaultExpression().isPresent() ? getDefaultExpression().get().copy() : null)
                .isVarArgs(isVarArgs)
                .range(getRange() != null ? getRange().copy() : null)
                .build();
    }

    @Override
    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        if (this.defaultExpression == node) {
            // The assert runs only when assertions are enabled. Otherwise a non-Expression fails
            // at the cast with ClassCastException.
            assert newNode instanceof Expression;
            this.setDefaultExpression((Expression) newNode);
        } else {
            // Name and type cannot be replaced through this hook. Any node other than the current
            // default expression throws.
            throw new IllegalStateException("No matching child node found");
        }
    }
}
