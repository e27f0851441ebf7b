/*
 * Abstract base of every syntax-tree node. Each node holds an optional source range, attached
 * comments, a nullable parent link and a list of children. setParentNode keeps the parent link and
 * the parent's children list in step. Subclasses supply acceptVisitor and may override copy and
 * the child-level hooks for replacing and removing nodes. removeNode and the one-argument
 * replaceNode act on the child but delegate to the parent, so they work only when the parent
 * overrides the matching hook. The lookup methods climb parent links to find the root, the
 * compilation unit, typed ancestors or the nearest known range.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Comment;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public abstract class Node {

    /**
     * Double dispatch: each subclass calls the visitor method for its own type and returns that
     * method's result.
     */
    public abstract <T> T acceptVisitor(INodeVisitor<T> visitor);

    @Setter
    @Getter
    private Range range;

    /**
     * No generated getter, so reads go through getParentNode, which wraps a possibly null parent
     * in an Optional.
     */
    @Getter(AccessLevel.NONE)
    private Node parentNode;

    @Getter
    @NonNull
    private final List<Node> childNodes = new LinkedList<>();

    @Getter
    @NonNull
    private final List<Comment> comments = new ArrayList<>();

    protected Node(Range range) {
        this.range = range;
    }

    public Optional<Node> getParentNode() {
        return Optional.ofNullable(parentNode);
    }

    public Node setParentNode(Node parentNode) {
        // Returns early when the parent is unchanged, including null to null, so the same child is
        // never appended twice to the parent's list.
        if (parentNode == this.parentNode) {
            return this;
        }

        // The node is detached from its old parent before it is attached, so this method leaves it
        // in at most one parent's childNodes.
        if (this.parentNode != null) {
            this.parentNode.childNodes.remove(this);
        }

        this.parentNode = parentNode;

        if (this.parentNode != null) {
            this.parentNode.childNodes.add(this);
        }

        return this;
    }

    /**
     * Default hook that always throws. Parents that support child removal override it.
     */
    public void removeChildNode(@NonNull Node node) {
        throw new IllegalStateException("Node doesn't implement removing its child node.");
    }

    public void removeNode() {
        if (parentNode == null) {
            throw new IllegalStateException("Cannot remove root node.");
        }

        // Delegates to the parent's hook. With the base hook this call throws.
        parentNode.removeChildNode(this);
    }

    public void addComment(@NonNull Comment comment) {
        this.comments.add(comment);
    }

    public void replaceNode(@NonNull Node newNode) {
        if (parentNode == null) {
            throw new IllegalStateException("Cannot replace root node.");
        }

        parentNode.replaceNode(this,  newNode);
    }

    public void replaceNode(@NonNull Node node, @NonNull Node newNode) {
        throw new IllegalStateException("Node doesn't implement replaceNode method to replace its child node.");
    }

    /**
     * Follows parent links until a node has no parent. A detached node returns itself.
     */
    public Node findRootNode() {
        Node curr = this;

        while (curr.getParentNode().isPresent()) {
            curr = curr.getParentNode().get();
        }

        return curr;
    }

    public Optional<CompilationUnit> findCompilationUnit() {
        Node rootNode = findRootNode();

        // Empty when the tree's root is some other node type, for example a subtree not yet
        // attached to a compilation unit.
        if (rootNode instanceof CompilationUnit) {
            return Optional.of((CompilationUnit)rootNode);
        }

        return Optional.empty();
    }

    public Optional<SampleExpr> getSampleExprAncestor() {
        // Unlike findAncestor, this check includes the node itself before it searches upward.
        if (this instanceof SampleExpr) {
            return Optional.of((SampleExpr) this);
        }
        return findAncestor(SampleExpr.class);
    }

    public Optional<BlockExpr> getBlockExprAncestor() {
        if (this instanceof BlockExpr) {
            return Optional.of((BlockExpr) this);
        }
        return findAncestor(BlockExpr.class);
    }

    /**
     * Recurses upward one parent at a time and returns the nearest ancestor of the requested type.
     * The node itself is never tested.
     */
    public <T> Optional<T> findAncestor(Class<T> nodeType) {
        if (parentNode == null) { return Optional.empty(); }

        if (nodeType.isInstance(parentNode)) {
            return Optional.of(nodeType.cast(parentNode));
        } else {
            return getParentNode().get().findAncestor(nodeType);
        }
    }

    public Node copy() {
        throw new UnsupportedOperationException(String.format("Copy method is not implemented for %s", this.getClass()));
    }

    @Override
    public String toString() {
        return toString(StringFormatOptions.DEFAULT);
    }

    public String toString(StringFormatOptions stringFormatOptions) {
        // Falls back to Object.toString, the class name plus hash code, unless a subclass
        // overrides it.
        return super.toString();
    }

    public String toACDL(StringFormatOptions stringFormatOptions, String namespace,
                         Set<String> importsSet) {
        // The default ACDL form is just toString. It ignores the namespace and the import set.
        return this.toString();
    }

    /**
     * Returns the first non-null range found, starting at this node and moving up through its
     * ancestors. For example, a node with no range whose parent has one gets the parent's range.
     * It is empty only if no node up to the root has a range.
     */
    public Optional<Range> getValidRange() {
        Node curr = this;
        while ((curr.getRange() == null) && curr.getParentNode().isPresent()) {
            curr = curr.getParentNode().get();
        }

        return Optional.ofNullable(curr.getRange());
    }
}
