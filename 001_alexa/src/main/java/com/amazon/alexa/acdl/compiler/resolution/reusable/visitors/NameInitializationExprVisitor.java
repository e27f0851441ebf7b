/*
 * Handles one name initialization during dialog reuse. If the initialized name already occurs as a
 * rename target, it picks a new "<name>_<n>" identifier, records the change in the shared renames
 * map and renames the node in place. It then inlines the initializer if it is a dialog invocation,
 * or otherwise rewrites names in it with an ExpressionVisitor that shares the same renames map.
 * Only the ExpressionVisitor path adds errors to the returned list.
 */
package com.amazon.alexa.acdl.compiler.resolution.reusable.visitors;

import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NameInitializationExprVisitor extends BaseNodeVisitor<List<CompilationError>> {

    private final CompilationState compilationState;

    private final Map<Name, NameExpr> renames;

    public NameInitializationExprVisitor(CompilationState compilationState, Map<Name, NameExpr> renames) {
        this.compilationState = compilationState;
        this.renames = renames;
    }

    @Override
    public List<CompilationError> visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr) {
        List<CompilationError> errors = new ArrayList<>();

        Name initializedName = nameInitializationExpr.getName();
        // Example: with renames {a -> b}, initializing b collides; b_0 is tried first, then b_1,
        // b_2 and so on, until a candidate is neither a key nor a target.
        if (containsRename(renames, initializedName)) {
            // Find the first free "<name>_<n>" that is neither a rename source nor a rename target
            Name newName = new Name(String.format("%s_0", initializedName.toString()));
            int i = 1;
            while (renames.containsKey(newName) || containsRename(renames, newName)) {
                newName = new Name(String.format("%s_%d", initializedName.toString(), i));
                i++;
            }
            NameExpr newNameExpr = NameExpr.builder()
                .name(newName)
                .type(nameInitializationExpr.getType())
                .build();
            // A fresh key is built from the string so that the key stored in the map is not the
            // Name object that rename() mutates on the next line.
            Name oldName = new Name(initializedName.toString());
            renames.put(oldName, newNameExpr);
            // The initialization's own Name is changed in place to the new identifier; its type is
            // left as it was.
            rename(initializedName);
        }
        Expression initializedExpr = nameInitializationExpr.getExpression();
        // The inlining visitor gets a new empty sample-name set, and its returned names are
        // discarded.
        if (initializedExpr instanceof DialogInvocationExpr) {
            DialogInvocationExprVisitor dialogInvocationExprVisitor = new DialogInvocationExprVisitor(compilationState, new HashSet<>());
            initializedExpr.acceptVisitor(dialogInvocationExprVisitor);
        } else {
            // The entry added above is already in renames, so references to the old name inside
            // the initializer are rewritten as well.
            ExpressionVisitor expressionVisitor = new ExpressionVisitor(compilationState, renames);
            errors.addAll(initializedExpr.acceptVisitor(expressionVisitor));
        }

        return errors;
    }

    private void rename(Name name) {
        if (renames.containsKey(name)) {
            name.setIdentifier(renames.get(name).getName().toString());
        }
    }

    /**
     * Linear scan over the map's values, comparing each target's name with the given name.
     */
    private boolean containsRename(Map<Name, NameExpr> renames, Name name) {
        return renames.values().stream().anyMatch(nameExpr -> nameExpr.getName().equals(name));
    }
}
