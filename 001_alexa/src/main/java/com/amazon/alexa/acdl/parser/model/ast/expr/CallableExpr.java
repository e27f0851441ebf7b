/*
 * Models a call expression in the parsed ACDL tree. It holds a name, optional type arguments and a
 * list of named arguments, each list kept in a NodeList owned by this node. The builder
 * constructor attaches the name to this node and fills both lists, and later add, set and remove
 * calls edit the argument list in place. toString gives a plain readable form, while toACDL writes
 * source text and switches to a multi-line layout when the name contains "ensure". copy rebuilds
 * the whole subtree through the builder so the clone gets its own children.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/**
 * Lombok skips any getter that is already written by hand, so for the two NodeList fields the
 * explicit getters below return the inner lists, and only getExpressionName is generated.
 */
@Getter
public class CallableExpr extends Expression {

    @NonNull
    private final Name expressionName;
    @NonNull
    private final NodeList<TypeReference> expressionTypeArguments;
    @NonNull
    private final NodeList<NamedArgumentExpr> expressionArgs;

    /**
     * Either list may be null, which leaves its NodeList empty; the name must not be null, and
     * range and type go to Expression without checks.
     */
    @Builder
    protected CallableExpr(Range range, @NonNull Name expressionName, List<TypeReference> typeArguments,
                    List<NamedArgumentExpr> expressionArgs, TypeReference type) {
        super(range, type);
        // setParentNode returns the node, hence the cast; the name is attached to this call before
        // either list is built.
        this.expressionName = (Name) expressionName.setParentNode(this);
        this.expressionTypeArguments = new NodeList<>(this);
        if (typeArguments != null) {
            addExpressionTypeArguments(typeArguments);
        }
        this.expressionArgs = new NodeList<>(this);
        if (expressionArgs != null) {
            addExpressionArgs(expressionArgs);
        }
    }

    /**
     * Adds the arguments in list order by passing each one to addExpressionArg, then returns this
     * for chaining.
     */
    public CallableExpr addExpressionArgs(@NonNull List<NamedArgumentExpr> expressionArgs) {
        expressionArgs.forEach(this::addExpressionArg);
        return this;
    }

    public CallableExpr addExpressionArg(@NonNull NamedArgumentExpr expressionArg) {
        this.expressionArgs.add(expressionArg);
        return this;
    }

    public List<TypeReference> getExpressionTypeArguments() {
        return this.expressionTypeArguments.getInnerList();
    }

    public List<NamedArgumentExpr> getExpressionArgs() {
        return this.expressionArgs.getInnerList();
    }

    public CallableExpr addExpressionTypeArgument(@NonNull TypeReference typeArgument) {
        this.expressionTypeArguments.add(typeArgument);
        return this;
    }

    public CallableExpr addExpressionTypeArguments(@NonNull List<TypeReference> typeArguments) {
        typeArguments.forEach(this::addExpressionTypeArgument);
        return this;
    }

    /**
     * Only named arguments can be removed; the name and the type arguments count as required, so
     * any other node throws IllegalStateException.
     */
    @Override
    public void removeChildNode(@NonNull Node node) {
        if (node instanceof NamedArgumentExpr) {
            expressionArgs.removeNode(node);
        } else {
            throw new IllegalStateException("Cannot remove required node");
        }
    }

    /**
     * Matches on Name equality and returns the first hit only, so if two arguments share a name
     * the later ones are never seen; an empty Optional means no argument has that name.
     */
    public Optional<Expression> getExpressionByArgName(@NonNull Name name) {
        return getExpressionArgs().stream()
                .filter(namedArg -> namedArg.getName().equals(name))
                .map(NamedArgumentExpr::getExpression)
                .findFirst();
    }

    /**
     * Updates the argument if the name exists and adds it if not; a new argument goes at the end,
     * and its type is a copy of newExpression's type, or null when that has none.
     */
    public void setExpressionByArgName(@NonNull Name argName, @NonNull Expression newExpression) {
        Optional<Expression> expression = getExpressionByArgName(argName);
        if (!expression.isPresent()) {
            // Add an argument
            addExpressionArg(NamedArgumentExpr.builder()
                    .name(argName)
                    .expression(newExpression)
                    .type(newExpression.getType() != null ? newExpression.getType().copy() : null)
                    .build());
        } else {
            // For an existing argument, the old expression is asked to replace itself with
            // newExpression, so the argument keeps its position and name.
            expression.get().replaceNode(newExpression);
        }
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitCallableExpr(this);
    }

    /**
     * Type arguments render by type name only; with type argument T and arguments that render as a
     * and b the result is foo<T>(a, b), and with no type arguments the angle brackets are dropped.
     */
    @Override
    public String toString() {
        // "expressionName(passArgName: passedArgValueExpr, ...)"
        String argsString = getExpressionArgs().stream()
                .map(NamedArgumentExpr::toString)
                .collect(Collectors.joining(", "));
        if (!expressionTypeArguments.getInnerList().isEmpty()) {
            String typeParameters = expressionTypeArguments.getInnerList().stream()
                    .map(typeParam -> typeParam.getTypeName().toString())
                    .collect(Collectors.joining(", "));
            return String.format("%s<%s>(%s)", this.getExpressionName(), typeParameters, argsString);
        } else {
            return String.format("%s(%s)", this.getExpressionName(), argsString);
        }
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        // Any name whose text contains "ensure" anywhere takes the multi-line path, and the
        // caller's format options are swapped for fresh ones with only isEnsure set.
        if (getExpressionName() != null && getExpressionName().toString().contains("ensure")) {
            return convertEnsureExpressionToACDL(StringFormatOptions.builder().isEnsure(true).build(), namespace, importsSet);
        }
        String argsString = getExpressionArgs().stream()
                .map(namedArgumentExpr -> namedArgumentExpr.toACDL(stringFormatOptions, namespace, importsSet))
                .collect(Collectors.joining(stringFormatOptions.isUtteranceSet() ? ",\n " : ", "));
        if (!expressionTypeArguments.getInnerList().isEmpty()) {
            String typeParameters = expressionTypeArguments.getInnerList().stream()
                    .map(typeParam -> typeParam.getTypeName().toACDL(stringFormatOptions, namespace, importsSet))
                    .collect(Collectors.joining(", "));
            return String.format("%s<%s>(%s)", this.getExpressionName().toACDL(stringFormatOptions, namespace, importsSet), typeParameters, argsString);
        } else {
            return String.format("%s(%s)", this.getExpressionName().toACDL(stringFormatOptions, namespace, importsSet), argsString);
        }
    }

    /**
     * Always puts each argument on its own line and wraps the list in %n line breaks; with
     * arguments a and b and no type arguments, the output is the name, "( ", a line break, " a,",
     * a newline, " b ", a line break, then " )".
     */
    private String convertEnsureExpressionToACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        String argsString = getExpressionArgs().stream()
                .map(namedArgumentExpr -> namedArgumentExpr.toACDL(stringFormatOptions, namespace, importsSet))
                .collect(Collectors.joining(",\n "));
        if (!expressionTypeArguments.getInnerList().isEmpty()) {
            String typeParameters = expressionTypeArguments.getInnerList().stream()
                    .map(typeParam -> typeParam.getTypeName().toACDL(stringFormatOptions, namespace, importsSet))
                    .collect(Collectors.joining(", "));
            // The form with type arguments leaves out the spaces just inside the parentheses that
            // the form below has.
            return String.format("%s<%s>(%n %s %n)", this.getExpressionName().toACDL(stringFormatOptions, namespace, importsSet), typeParameters, argsString);
        } else {
            return String.format("%s( %n %s %n )", this.getExpressionName().toACDL(stringFormatOptions, namespace, importsSet), argsString);
        }
    }

    /**
     * Makes a deep copy: the name, each argument and each type argument are copied and passed back
     * through the builder constructor, and type and range are copied only when present.
     */
    @Override
    public CallableExpr copy() {
        return CallableExpr.builder()
                .expressionName(this.getExpressionName().copy())
                .expressionArgs(getExpressionArgs().stream()
                        .map(NamedArgumentExpr::copy)
                        .collect(Collectors.toList()))
                .typeArguments(getExpressionTypeArguments().stream()
                        .map(TypeReference::copy)
                        .collect(Collectors.toList()))
                .type(getType() != null ? getType().copy(): null)
                .range(getRange() != null ? getRange().copy(): null)
                .build();
    }

}
