/*
 * Ordered, typed list of nodes owned on behalf of one parent Node. Each add, set or replace sets
 * the element's parent, so the parent's childNodes follow the list. Elements that are removed or
 * replaced get a null parent. Direct changes to the list returned by getInnerList skip this
 * reparenting.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import lombok.Getter;
import lombok.NonNull;

public class NodeList<N extends Node> {

    @Getter
    @NonNull
    private final List<N> innerList = new ArrayList<>();

    @NonNull
    private Node parentNode;

    public NodeList(@NonNull Node parentNode) {
        setParentNode(parentNode);
    }

    public Node add(@NonNull N node) {
        innerList.add(node);
        // The node is appended even if it is already in the list. setParentNode then skips
        // re-adding it to the parent's childNodes when the parent is the same.
        node.setParentNode(this.parentNode);
        return node;
    }

    public void clear() {
        // Each element is detached before the list is emptied, so no stale parent links remain.
        innerList.forEach((n) -> n.setParentNode(null));
        innerList.clear();
    }

    public void addAll(@NonNull List<N> nodes) {
        nodes.forEach(this::add);
    }

    /**
     * Changing the owner moves every current element under the new parent as well.
     */
    public NodeList<N> setParentNode(Node parentNode) {
        this.parentNode = parentNode;
        if (innerList != null) {
            innerList.forEach((childNode) -> childNode.setParentNode(parentNode));
        }
        return this;
    }

    public void replaceNode(@NonNull N node, @NonNull N newNode) {
        // Matching uses identity (==), not equals. For example, in the list [a, b, a] replacing a
        // finds indexes 0 and 2, so the next check throws.
        Integer[] matchingIndexes = IntStream.range(0, innerList.size())
                .filter(i -> innerList.get(i) == node)
                .boxed()
                .toArray(Integer[]::new);
        if (matchingIndexes.length > 0) {
            if (matchingIndexes.length > 1) {
                throw new IllegalStateException("Invalid syntax tree construction: a node cannot be used more than once in other nodes.");
            }

            // set detaches the old element and attaches the new one.
            this.set(matchingIndexes[0], newNode);
        } else {
            throw new IllegalStateException("No matching node found");
        }
    }

    public N set(int index, @NonNull N newNode) {
        if (index < 0 || index >= innerList.size()) {
            throw new IndexOutOfBoundsException(String.format("Illegal index value %d", index));
        }

        // Setting the same instance leaves the list and the parent links untouched. Otherwise the
        // previously stored element is returned.
        if (newNode == innerList.get(index)) {
            return newNode;
        } else {
            // The old element is detached before the new one is attached to the list's owner.
            innerList.get(index).setParentNode(null);
            newNode.setParentNode(this.parentNode);
            return innerList.set(index, newNode);
        }
    }

    public int size() {
        return innerList.size();
    }

    public N get(int index) {
        if (index < 0 || index >= innerList.size()) {
            throw new IndexOutOfBoundsException(String.format("Illegal index value %d", index));
        }

        return innerList.get(index);
    }

    public void removeNode(@NonNull Node node) {
        // The node is detached before the membership check, so a node that is not found still
        // loses its parent before the exception is thrown. remove uses equals and drops only the
        // first match.
        node.setParentNode(null);
        boolean removed = innerList.remove(node);
        if (!removed) {
            throw new IllegalStateException("No matching node found");
        }
    }
}
