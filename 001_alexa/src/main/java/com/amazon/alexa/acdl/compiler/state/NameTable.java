/*
 * Maps names to declaration and expression nodes in a tree of scopes: a table built with no parent
 * qualifies bare names with its current namespace, and each child made by addNewChild shares the
 * parent's import table and copies its namespace. Every add method goes through addName, which
 * returns a duplicate-name error instead of throwing when the name is already visible here or in
 * an ancestor. Most lookups stay in one block; getNameInitializationExpr alone climbs to parents.
 * removeLastChild drops the newest child, so blocks can be opened and closed like a stack.
 */
package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Represents the mapping of unique names to AST nodes that are added in the
 * table: ActionDecls, TypeDecls, DialogExprs and NameInitializationExprs.
 * Imports are kept in the shared ImportDeclTable. Each NameTable is separated
 * into blocks and children blocks. Shadowing of names is NOT allowed: a name
 * already defined in the current block or any parent block cannot be defined
 * again.
 */
class NameTable {
    /**
     * Keys are qualified at the root, where addName qualifies bare names, but kept as given in
     * child blocks; values may be any node kind, so the typed getters filter with instanceof.
     */
    private Map<Name, Node> namesMap;
    @Getter
    private List<NameTable> childBlocks;
    @Getter
    private NameTable parentBlock;
    @Getter
    private ImportDeclTable importDeclTable;
    @Getter
    @Setter
    private Name currentNamespace;
    // Tracks external actions that have been marked as used
    private Set<ActionDecl> usedExternalActions;

    /**
     * A null parentBlock or currentNamespace leaves that field null; a null parent is what makes
     * this table qualify names and skip the import check in addName.
     */
    NameTable(NameTable parentBlock, @NonNull ImportDeclTable importDeclTable, Name currentNamespace) {
        this.namesMap = new HashMap<>();
        this.childBlocks = new ArrayList<>();
        if (parentBlock != null) {
            this.parentBlock = parentBlock;
        }
        this.importDeclTable = importDeclTable;
        if (currentNamespace != null) {
            this.currentNamespace = currentNamespace;
        }
        this.usedExternalActions = new HashSet<>();
    }

    /**
     * Shares the parent's ImportDeclTable instance but copies its namespace once, so a later
     * setCurrentNamespace on the parent does not reach an existing child.
     */
    NameTable(@NonNull NameTable parentBlock) {
        this.namesMap = new HashMap<>();
        this.childBlocks = new ArrayList<>();
        this.parentBlock = parentBlock;
        this.importDeclTable = parentBlock.getImportDeclTable();
        this.currentNamespace = parentBlock.getCurrentNamespace();
        this.usedExternalActions = new HashSet<>();
    }

    /**
     * Adds the name unless it is already defined in the current block or any of
     * its parent blocks, or, for child blocks, in the ImportDeclTable. Returns a
     * duplicate name error in that case.
     */
    CompilationError addName(Node node, Name name) {
        // containsName qualifies bare names itself at the root, so bare greet collides with an
        // existing com.example.greet. The import check runs only in child blocks and compares
        // identifiers alone, so a local a.b.foo clashes with an import c.foo.
        if (containsName(name) || (parentBlock != null && importDeclTable.containsNameWithIdentifier(name))) {
            return CompilationError.builder().errorCode(ErrorCode.DUPLICATE_NAME_DEFINITION)
                    .attributeMap(ImmutableMap.of(ErrorAttribute.NAME, name.toString())).range(node.getRange()).build();
        } else {
            // Qualify the name if it's a non-block NameTable and is unQualified name
            if (parentBlock == null && !name.hasNamespace()) {
                // Example: with current namespace com.example, a bare name greet is stored under
                // the name built from com.example.greet.
                name = createFullyQualifiedNameWithCurrentNamespace(name.getIdentifier());
            }
            // Writes the qualified name back into the NameInitializationExpr so later reads of its
            // name match the map key; other node kinds keep their own name.
            if (node instanceof NameInitializationExpr && !name.equals(((NameInitializationExpr) node).getName())) {
                ((NameInitializationExpr) node).setName(name);
            }
            namesMap.put(name, node);
        }
        return null;
    }

    /**
     * In a non-block NameTable, if name is not qualified, append the current
     * namespace to the name given and search; if name is qualified, search it
     * directly. In a child block, search the current block and its parents.
     */
    boolean containsName(Name name) {
        // At the root, a bare name is checked only in its qualified form under the current
        // namespace, so it never matches an entry in another namespace.
        if (parentBlock == null) {
            if (name.hasNamespace()) {
                return namesMap.containsKey(name);
            } else {
                return namesMap.containsKey(createFullyQualifiedNameWithCurrentNamespace(name.getIdentifier()));
            }
        } else {
            // Child blocks test the exact key and then recurse upward, so the search ends at the
            // root, where the qualification rule above applies.
            return namesMap.containsKey(name) || parentBlock.containsName(name);
        }
    }

    NameTable addNewChild() {
        NameTable newChildBlock = new NameTable(this);
        childBlocks.add(newChildBlock);
        return newChildBlock;
    }

    /**
     * Removes the most recently added child, pairing with addNewChild; an empty list is left
     * unchanged.
     */
    void removeLastChild() {
        if (childBlocks.size() > 0) {
            childBlocks.remove(childBlocks.size() - 1);
        }
    }

    void clearCurrentBlockNames() {
        namesMap.clear();
    }

    /**
     * Unlike clearCurrentBlockNames, empties this block and every descendant recursively, yet
     * keeps the child blocks themselves in childBlocks.
     */
    void clearAllChildrenNames() {
        namesMap.clear();
        childBlocks.forEach(NameTable::clearAllChildrenNames);
    }

    /**
     * Creates the fully qualified name using the current namespace and
     * unqualifiedName
     * 
     * @param unQualifiedName Unqualified Name
     * @return Fully Qualified Name of the unqualified name
     */
    Name createFullyQualifiedNameWithCurrentNamespace(String unQualifiedName) {
        // Joins with a dot: namespace com.example and identifier greet give com.example.greet.
        return new Name(String.format("%s.%s", currentNamespace, unQualifiedName));
    }

    /**
     * addAction returns null on success, and those nulls are filtered out, so an empty list means
     * every action was added.
     */
    List<CompilationError> addActions(List<ActionDecl> actions) {
        return actions.stream().map(this::addAction).filter(Objects::nonNull).collect(Collectors.toList());
    }

    CompilationError addAction(ActionDecl action) {
        Name actionName = action.getFullyQualifiedActionName();
        return addName(action, actionName);
    }

    List<CompilationError> addTypes(List<TypeDecl> types) {
        return types.stream().map(this::addType).filter(Objects::nonNull).collect(Collectors.toList());
    }

    CompilationError addType(TypeDecl type) {
        Name typeName = type.getFullyQualifiedTypeName();
        return addName(type, typeName);
    }

    CompilationError addDialogExpr(DialogExpr dialogExpr) {
        Name dialogExprName = dialogExpr.getFullyQualifiedDialogExprName();
        return addName(dialogExpr, dialogExprName);
    }

    CompilationError addNameInit(NameInitializationExpr nameInitializationExpr) {
        Name name = nameInitializationExpr.getName();
        return addName(nameInitializationExpr, name);
    }

    /**
     * Looks only in this block by exact key; an entry of another node kind yields empty rather
     * than a failed cast. getTypeDecl and getDialogExpr follow the same rule.
     */
    Optional<ActionDecl> getActionDecl(Name actionName) {
        Node actionDecl = namesMap.get(actionName);
        if (!(actionDecl instanceof ActionDecl)) {
            actionDecl = null;
        }
        return Optional.ofNullable((ActionDecl) actionDecl);
    }

    Optional<TypeDecl> getTypeDecl(Name typeName) {
        Node typeDecl = namesMap.get(typeName);
        if (!(typeDecl instanceof TypeDecl)) {
            typeDecl = null;
        }
        return Optional.ofNullable((TypeDecl) typeDecl);
    }

    Optional<DialogExpr> getDialogExpr(Name dialogExprName) {
        Node dialogExpr = namesMap.get(dialogExprName);
        if (!(dialogExpr instanceof DialogExpr)) {
            dialogExpr = null;
        }
        return Optional.ofNullable((DialogExpr) dialogExpr);
    }

    /**
     * Climbs to parent blocks only when the key is absent here; if this block maps the key to
     * another node kind, the result is empty and parents are not checked.
     */
    Optional<NameInitializationExpr> getNameInitializationExpr(Name nameInit) {
        Node nameInitExpr = namesMap.get(nameInit);
        // Recursively look in the parents if not found
        if (nameInitExpr == null && parentBlock != null) {
            return parentBlock.getNameInitializationExpr(nameInit);
        }
        if (!(nameInitExpr instanceof NameInitializationExpr)) {
            nameInitExpr = null;
        }
        return Optional.ofNullable((NameInitializationExpr) nameInitExpr);
    }

    /**
     * Returns this block's actions whose key qualifier equals the given string, in HashMap
     * iteration order; parent blocks are not searched. The three methods below follow the same
     * pattern for their node kinds.
     */
    List<ActionDecl> getActionDeclsByQualifier(String qualifier) {
        return namesMap.entrySet().stream()
                .filter(nodeEntry -> nodeEntry.getValue() instanceof ActionDecl)
                .filter(action -> action.getKey().getQualifier().get().equals(qualifier))
                .map(Map.Entry::getValue)
                .map(action -> (ActionDecl) action)
                .collect(Collectors.toList());
    }

    List<TypeDecl> getTypeDeclsByQualifier(String qualifier) {
        return namesMap.entrySet().stream()
                .filter(nodeEntry -> nodeEntry.getValue() instanceof TypeDecl)
                .filter(type -> type.getKey().getQualifier().get().equals(qualifier))
                .map(Map.Entry::getValue)
                .map(type -> (TypeDecl) type)
                .collect(Collectors.toList());
    }

    List<DialogExpr> getDialogExprsByQualifier(String qualifier) {
        return namesMap.entrySet().stream()
                .filter(nodeEntry -> nodeEntry.getValue() instanceof DialogExpr)
                .filter(dialog -> dialog.getKey().getQualifier().get().equals(qualifier))
                .map(Map.Entry::getValue)
                .map(dialog -> (DialogExpr) dialog)
                .collect(Collectors.toList());
    }

    List<NameInitializationExpr> getNameInitializationsByQualifier(String qualifier) {
        return namesMap.entrySet().stream()
                .filter(nodeEntry -> nodeEntry.getValue() instanceof NameInitializationExpr)
                .filter(nameInit -> nameInit.getKey().getQualifier().get().equals(qualifier))
                .map(Map.Entry::getValue)
                .map(nameInit -> (NameInitializationExpr) nameInit)
                .collect(Collectors.toList());
    }

    /**
     * True when any name initialization in this block alone has a declared type whose type name
     * equals the reference's.
     */
    boolean hasNameOfType(TypeReference typeReference) {
        return namesMap
                .values()
                .stream()
                .filter(nameInit -> nameInit instanceof NameInitializationExpr)
                .map(nameInit -> (NameInitializationExpr) nameInit)
                .anyMatch(name -> name.getType().getTypeName().equals(typeReference.getTypeName()));
    }

    /**
     * A qualified name must match a key exactly and map to a TypeDecl; a bare name matches any
     * TypeDecl key with the same identifier, whatever its namespace.
     */
    boolean containsType(Name typeName) {
        if (typeName.hasNamespace())
            return namesMap.containsKey(typeName) && (namesMap.get(typeName) instanceof TypeDecl);
        else {
            return namesMap.entrySet().stream()
                    .filter(nodeEntry -> nodeEntry.getValue() instanceof TypeDecl)
                    .map(Map.Entry::getKey)
                    .anyMatch(type -> type.getIdentifier().equals(typeName.getIdentifier()));
        }
    }

    /**
     * Same matching rule as containsType, applied to ActionDecl entries.
     */
    boolean containsAction(Name actionName) {
        if (actionName.hasNamespace())
            return namesMap.containsKey(actionName) && (namesMap.get(actionName) instanceof ActionDecl);
        else {
            return namesMap.entrySet().stream()
                    .filter(nodeEntry -> nodeEntry.getValue() instanceof ActionDecl)
                    .map(Map.Entry::getKey)
                    .anyMatch(action -> action.getIdentifier().equals(actionName.getIdentifier()));
        }
    }

    /**
     * Same matching rule as containsType, applied to DialogExpr entries.
     */
    boolean containsDialog(Name dialogName) {
        if (dialogName.hasNamespace())
            return namesMap.containsKey(dialogName) && (namesMap.get(dialogName) instanceof DialogExpr);
        else {
            return namesMap.entrySet().stream()
                    .filter(nodeEntry -> nodeEntry.getValue() instanceof DialogExpr)
                    .map(Map.Entry::getKey)
                    .anyMatch(dialog -> dialog.getIdentifier().equals(dialogName.getIdentifier()));
        }
    }

    /**
     * Each table has its own set, so a mark made on a child block is not seen by
     * isExternalActionUsed on its parent.
     */
    void markExternalActionAsUsed(ActionDecl actionDecl) {
        usedExternalActions.add(actionDecl);
    }

    boolean isExternalActionUsed(ActionDecl actionDecl) {
        return usedExternalActions.contains(actionDecl);
    }
}
