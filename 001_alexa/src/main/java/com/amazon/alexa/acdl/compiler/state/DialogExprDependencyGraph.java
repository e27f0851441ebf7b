package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * DialogExprDependencyGraph stores the dependencies between a parent
 * dialog expression and its child dialog expressions.
 */
public class DialogExprDependencyGraph {
    private Map<Name, Set<Name>> dialogExprDepGraph;

    public DialogExprDependencyGraph() {
        dialogExprDepGraph = new HashMap<>();
    }

    /**
     * Adds a dependency from the parent dialog expression name to its 
     * child dialog expression name.
     * @param parentDialogName Fully Resolved name of the parent dialog
     * @param childDialogName Fully Resolved name of the child dialog
     */
    void addDialogExprDependency(Name parentDialogName, Name childDialogName) {
        // Children are kept in a set, so adding the same parent-child pair twice records it only
        // once. A parent gets an entry only once it has a child.
        dialogExprDepGraph.computeIfAbsent(parentDialogName, o -> new HashSet<>()).add(childDialogName);
    }

    /**
     * Retrieves all child dialogs of a parent dialog name
     * @param parentDialogName Fully Resolved name of the parent dialog
     * @return A set of child dialog names of the parent dialog name
     */
    Set<Name> getChildDialogs(Name parentDialogName) {
        // For an unknown parent this returns a new empty set that is not stored, so adding to it
        // leaves the graph unchanged.
        return dialogExprDepGraph.getOrDefault(parentDialogName, new HashSet<Name>());
    }

    /**
     * This is only for testing. Clears the whole dependency graph.
     */
    @VisibleForTesting
    void clearGraph() {
        dialogExprDepGraph.clear();
    }


}
