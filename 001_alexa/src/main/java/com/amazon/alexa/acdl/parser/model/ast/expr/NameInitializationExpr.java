package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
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
 * Expression that represents the initialization of a variable represented by a name with the expression of any kind.
 * Possibly contains a resolved {@link TypeReference} holding its type.
 */
@Getter
public final class NameInitializationExpr extends Expression {

    /**
     * The name of the variable to be initialized.
     */
    @NonNull
    private Name name;

    /**
     * The expression that represents the value to initialize with.
     */
    @NonNull
    private Expression expression;

    /**
     * Constructor used by the builder.
     *
     * @param range      of definition.
     * @param type       of the variable to be initialized.
     * @param name       of the variable to be initialized.
     * @param expression representing an initialization value.
     */
    @Builder(builderClassName = "NameInitializationExprBuilder")
    private NameInitializationExpr(final Range range, final TypeReference type, @NonNull final Name name,
                                   @NonNull final Expression expression) {
        super(range, type);
        // During construction both fields are still null, so the setters skip their detach step.
        this.setName(name);
        this.setExpression(expression);
    }

    @Override
    public void replaceNode(@NonNull final Node node, @NonNull final Node newNode) {
        // Children are matched by identity, and the name is checked before the expression.
        if (node == name) {
            assert newNode instanceof Name;
            this.setName((Name) newNode);
        } else if (expression == node) {
            assert newNode instanceof Expression;
            this.setExpression((Expression) newNode);
        } else {
            throw new IllegalStateException("No matching child node found");
        }
    }

    /**
     * Sets the name of the variable to be initialized.
     *
     * @param name of the variable to be initialized.
     */
    public void setName(final Name name) {
        if (this.name != null) {
            this.name.setParentNode(null);
        }
        this.name = (Name) name.setParentNode(this);
    }

    /**
     * Sets the initializing expression for the target variable.
     *
     * @param expression that represents the value to initialize with.
     */
    private void setExpression(final Expression expression) {
        // This setter is private, so after construction the expression can only change through
        // replaceNode.
        if (this.expression != null) {
            this.expression.setParentNode(null);
        }
        this.expression = (Expression) expression.setParentNode(this);
    }

    /**
     * Transform the name of the variable name to be fully qualified.
     *
     * @return The fully qualified name object.
     */
    public Name getFullyQualifiedNameForName() {
        // If the name does not have a namespace and if the variable is in namespace scope then add the namespace to it
        if (!name.hasNamespace() && this.hasNamespaceScope()) {
            // No compilation unit among the ancestors means the name is returned without a
            // qualifier.
            final CompilationUnit compilationUnit = this.findCompilationUnit().orElse(null);
            if (compilationUnit != null) {
                // This mutates the node's own name in place rather than returning a qualified
                // copy, so the tree is changed by this getter.
                name.setQualifier(compilationUnit.getNamespace().getName().toString());
            }

            return name;
        }

        return name;
    }

    /**
     * Check if the variable is in namespace scope.
     *
     * @return true if the variable is in namespace scope or false otherwise.
     */
    public boolean hasNamespaceScope() {
        // Walks up to the root. Any SampleExpr or DialogExpr ancestor rules out namespace scope.
        // Otherwise the result is true only when the root is a CompilationUnit, so a detached node
        // returns false.
        Node node = this;
        while (node.getParentNode().isPresent()) {
            node = node.getParentNode().get();
            if (node instanceof SampleExpr || node instanceof DialogExpr) {
                return false;
            }
        }
        return node instanceof CompilationUnit;
    }

    /**
     * Check if the variable is in sample scope.
     *
     * @return true if the variable is inside a sample or block expression or false otherwise.
     */
    public boolean hasSampleScope() {
        // Only ancestors are checked, not this node. A BlockExpr counts here but does not stop
        // namespace scope in hasNamespaceScope.
        Node node = this;
        while (node.getParentNode().isPresent()) {
            node = node.getParentNode().get();
            if (node instanceof SampleExpr || node instanceof BlockExpr) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T> T acceptVisitor(final INodeVisitor<T> visitor) {
        return visitor.visitNameInitializationExpr(this);
    }

    @Override
    public String toString() {
        // The type appears only in toString; toACDL never writes it.
        if (this.getType() == null) {
            return String.format("%s = %s", this.getName(), this.getExpression());
        }
        return String.format("%s %s = %s", this.getType(), this.getName(), this.getExpression());
    }

    @Override
    public String toACDL(final StringFormatOptions stringFormatOptions, final String namespace, final Set<String> importsSet) {
        return String.format("%s = %s", this.getName().toACDL(stringFormatOptions, namespace, importsSet),
                this.getExpression().toACDL(stringFormatOptions, namespace, importsSet));
    }

    @Override
    public NameInitializationExpr copy() {
        // Each part is deep-copied so the new node can take ownership of its own children.
        final Name copiedName = this.getName().copy();
        final Expression copiedExpr = this.getExpression().copy();
        final TypeReference copiedType = this.getType() != null ? this.getType().copy() : null;
        final Range copiedRange = this.getRange() != null ? this.getRange().copy() : null;

        return NameInitializationExpr.builder()
                .name(copiedName)
                .expression(copiedExpr)
                .type(copiedType)
                .range(copiedRange)
                .build();
    }
}
