package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * Centralized class to store all the state that will be built up
 * during compilation process, like symbol tables and import definitions.
 *
 */
public class CompilationState {
    @Getter private Name currentNamespace;
    private StringFormatOptions humanReadableStringFormat = StringFormatOptions.DEFAULT;
    /**
     * Replacing the global table does not move currentNameTable, which still points at the old
     * tree until set separately.
     */
    @Setter private NameTable globalNameTable;
    @Setter private NameTable currentNameTable;
    private DialogExprDependencyGraph dialogExprDependencyGraph;
    private ImportDeclTable importDeclTable;
    @Getter @Setter private Name currentDialogName;
    /**
     * Lombok's NonNull makes the generated setter reject null, so a configuration is always
     * present.
     */
    @Getter @Setter @NonNull private CompilationConfig compilationConfig = CompilationConfig.builder().build();

    /**
     * Constructor for CompilationState; initializes symbol tables.
     */
    @Builder
    public CompilationState() {
        // The namespace is set first because the global table is built with it. The import table
        // is built before the global table because the global table takes it.
        currentNamespace = new Name("default");
        importDeclTable = new ImportDeclTable();
        globalNameTable = new NameTable(null, importDeclTable, currentNamespace);
        // Scoping starts at the root, so names added before any enterNewBlock land in the global
        // table.
        currentNameTable = globalNameTable;
        dialogExprDependencyGraph = new DialogExprDependencyGraph();
    }

    /**
     * Looks up name in symbol table to return the appropriate action declaration,
     * name, or type.
     *
     * @param name name in request
     * @param errors list to write compilation errors to
     * @return the observed type from the symbol table for the given name
     */
    public List<LookupResult> lookupName(@NonNull Name name, @NonNull List<CompilationError> errors) {
        // Results from the four lookups are pooled in a HashSet, so the returned list has no
        // defined order. A list longer than one means the name matched more than one kind of
        // declaration.
        Set<LookupResult> matchingItems = new HashSet<>();

        // This passes the caller's errors list, so an ambiguity found here is also appended to
        // that list. That is how qualifyNameExpr detects it without inspecting the results.
        Optional<LookupResult> nameInitLookupResult = lookupNameInitialization(name, errors);
        nameInitLookupResult.ifPresent(matchingItems::add);

        matchingItems.add(lookupAction(name));
        matchingItems.add(lookupType(name));
        matchingItems.add(lookupDialogExpr(name));

        // Ambiguous imports make every qualifying lookup fail the same way. Any UNRESOLVABLE_NAME
        // result is returned alone, so the caller sees one ambiguity error, not one per lookup.
        // Only the first error of each result is checked.
        Optional<LookupResult> unresolvableResult = matchingItems.stream()
                .filter(result -> !result.getCompilationErrors().isEmpty()
                        && result.getCompilationErrors().get(0).getErrorCode().equals(ErrorCode.UNRESOLVABLE_NAME))
                .findFirst();

        if (unresolvableResult.isPresent()) {
            return Collections.singletonList(unresolvableResult.get());
        }

        // We expect multiple lookups to return "not found" errors since there is only one
        // match across the different lookups. However, errors like unbound variable names are
        // actionable. We need to filter those out so we don't mask real errors.
        Set<ErrorCode> ignorableLookupErrorCodes = Sets.newHashSet(ErrorCode.MISSING_NAME_DEFINITION, ErrorCode.MISSING_ACTION_DEFINITION, ErrorCode.MISSING_TYPE_DEFINITION);

        // Keeps successful lookups and those whose first error is actionable. The "not found"
        // misses from the kinds that did not match are dropped. Example: a name declared only as a
        // type yields one type result; the action and dialog misses are discarded.
        List<LookupResult> matchingItemsWithoutErrors = matchingItems.stream()
                .filter(result -> result.getCompilationErrors().isEmpty() || !ignorableLookupErrorCodes.contains(result.getCompilationErrors().get(0).getErrorCode()))
                .collect(Collectors.toList());

        // Every lookup missed, so the per-kind errors collapse into one MISSING_NAME_DEFINITION
        // error for the name as written.
        if (matchingItemsWithoutErrors.isEmpty()) {
            return Collections.singletonList(LookupResult.builder()
                    .compilationErrors(ErrorUtil.createMissingNameDefinitionError(name))
                    .build());
        } else {
            return matchingItemsWithoutErrors;
        }
    }

    /**
     * Unqualified names are tried first in the current block's table, so a block-local name
     * shadows a global one. Only then is the name qualified and looked up globally. Qualified
     * names go straight to the global table. A miss returns empty rather than an error, so this
     * lookup never adds a "not found" error to lookupName.
     */
    private Optional<LookupResult> lookupNameInitialization(Name name, List<CompilationError> errors) {
        Optional<NameInitializationExpr> nameInit;

        if (name.hasNamespace()) {
            nameInit = globalNameTable.getNameInitializationExpr(name);
        } else {
            nameInit = currentNameTable.getNameInitializationExpr(name);

            // retrieve name from current block name table
            if (nameInit.isPresent()) {
                return Optional.of(LookupResult.builder()
                        .lookupResultNode(LookupResultNode.builder()
                                .name(nameInit.get().getName())
                                .node(nameInit.get())
                                .type(CompilationStateType.NAME_INITIALIZATION)
                                .build())
                        .build());
            }

            // This may return null on an ambiguous import. The error check below must come before
            // the null is used.
            Name fullyQualifiedName = getFullyQualifiedName(name, errors);

            // This tests the whole list, so the caller must pass an empty list; any earlier entry
            // would be reported as a failure here.
            if (!errors.isEmpty()) {
                return Optional.of(LookupResult.builder()
                        .compilationErrors(errors)
                        .build());
            }

            nameInit = globalNameTable.getNameInitializationExpr(fullyQualifiedName);
        }

        if (nameInit.isPresent()) {
            return Optional.of(LookupResult.builder()
                    .lookupResultNode(LookupResultNode.builder()
                            .name(nameInit.get().getName())
                            .node(nameInit.get())
                            .type(CompilationStateType.NAME_INITIALIZATION)
                            .build())
                    .build());
        }

        return Optional.empty();
    }

    /**
     * Searches {@link NameTable} for a given name of an action.
     *
     * @param name name in request
     * @return {@link LookupResult}
     */
    public LookupResult lookupAction(@NonNull Name name) {
        List<CompilationError> errors = new ArrayList<>();

        Name fullyQualifiedName = getFullyQualifiedName(name, errors);

        if (!errors.isEmpty()) {
            return LookupResult.builder().compilationErrors(errors).build();
        }

        return lookupActionWithFullyQualifiedName(fullyQualifiedName);
    }

    /**
     * Helper method for actual lookup logic.
     *
     * @param fullyQualifiedName Fully qualified name for action
     * @return {@link LookupResult}
     */
    private LookupResult lookupActionWithFullyQualifiedName(@NonNull Name fullyQualifiedName) {
        Optional<ActionDecl> actionDecl = globalNameTable.getActionDecl(fullyQualifiedName);

        boolean isActionDeclPresent = actionDecl.isPresent();

        // The node and the error list are mutually exclusive: a hit has an empty, mutable error
        // list and a miss has no node. The miss error carries only the identifier part of the
        // name.
        return LookupResult.builder()
                .lookupResultNode(isActionDeclPresent
                        ? buildLookupResultForAction(actionDecl.get())
                        : null)
                .compilationErrors(isActionDeclPresent
                        ? new ArrayList<>()
                        : Collections.singletonList(
                        ErrorUtil.createError(ErrorCode.MISSING_ACTION_DEFINITION,
                                ErrorAttribute.API_NAME,
                                fullyQualifiedName.getIdentifier(),
                                fullyQualifiedName.getRange())))
                .build();
    }

    /**
     * Helper function to build out {@link LookupResultNode} for action
     */
    private LookupResultNode buildLookupResultForAction(@NonNull ActionDecl action) {
        return LookupResultNode.builder()
                .name(action.getActionName())
                .node(action)
                .type(CompilationStateType.ACTION_DECLARATION)
                .build();
    }

    /**
     * Helper method to get fully qualified name for a given name
     *
     * In a minimal use case, a name can be accessed in either:
     *
     * a) same namespace it is defined within
     * b) through an import statement that specifies its fully qualified name.
     *
     * In turn the fully qualified name has this structure:
     *
     * namespace_identifier.identifier
     *
     * This function constructs the fully qualified name for a give name using
     * the following logic:
     *
     * 0) If a name explicitly has a namespace identifier, just return
     * the name
     * 1) Check if there is an exactly one import statement that matches the name
     * 2) If there is not at all import statement, then assume that
     * the name resides in the current namespace
     *
     * Other cases are considered error states.
     *
     * @param name given name that need its fully qualified name
     * @param errors list to write compilation errors to
     * @return {@code Name} fully qualified name, or null on error
     */
    public Name getFullyQualifiedName(Name name, List<CompilationError> errors) {
        // Simplest use case is having a fully qualified name.
        if (!name.hasNamespace()) {
            // Example: with imports "state.pace7" and "country.pace7", the name "pace7" matches
            // both and is rejected as ambiguous. With only "state.pace7" it resolves to that name.
            List<Name> matchingImportNames = getMatchingImportsForName(name);

            // Multiple import statements results in ambiguous situation; record an error
            if (matchingImportNames.size() > 1) {
                errors.add(ErrorUtil.createError(ErrorCode.UNRESOLVABLE_NAME, ErrorAttribute.NAME, name.toString(),
                        name.getRange()));
                // Callers must check the errors list before using the result, since null is
                // returned here.
                return null;
            }

            // If there is no matching import statement, we assume name resides in current namespace
            if (matchingImportNames.isEmpty()) {
                // Example: in namespace "foo" with no matching import, "pace7" becomes
                // "foo.pace7".
                return createFullyQualifiedNameWithCurrentNamespace(name.getIdentifier());
            }

            // Valid state
            return matchingImportNames.get(0);
        } else {
            return name;
        }
    }

    private Name createFullyQualifiedNameWithCurrentNamespace(String identifier) {
        // This depends on the namespace's string form. With the initial namespace "default" and
        // identifier "x", the result is "default.x".
        return new Name(String.format("%s.%s", currentNamespace, identifier));
    }

    /**
     * Searches {@link NameTable} for a given name of a type.
     *
     * @param name name in request
     * @return {@link LookupResult}
     */
    public LookupResult lookupType(@NonNull Name name) {
        List<CompilationError> errors = new ArrayList<>();

        Name fullyQualifiedName = getFullyQualifiedName(name, errors);

        if (!errors.isEmpty()) {
            return LookupResult.builder().compilationErrors(errors).build();
        }

        return lookupTypeWithFullyQualifiedName(fullyQualifiedName);
    }

    /**
     * Helper method for the actual type lookup
     *
     * @param fullyQualifiedName Fully qualified name for type
     * @return {@link LookupResult}
     */
    private LookupResult lookupTypeWithFullyQualifiedName(@NonNull Name fullyQualifiedName) {
        Optional<TypeDecl> typeDecl = globalNameTable.getTypeDecl(fullyQualifiedName);

        boolean isTypeDeclPresent = typeDecl.isPresent();

        // Same shape as the action lookup: a hit carries a node and an empty error list, and a
        // miss carries only a MISSING_TYPE_DEFINITION error.
        return LookupResult.builder()
                .lookupResultNode(isTypeDeclPresent
                        ? buildLookupResultForType(typeDecl.get())
                        : null)
                .compilationErrors(isTypeDeclPresent
                        ? new ArrayList<>()
                        : Collections.singletonList(
                        ErrorUtil.createError(ErrorCode.MISSING_TYPE_DEFINITION,
                                ErrorAttribute.TYPE_NAME,
                                fullyQualifiedName.getIdentifier(),
                                fullyQualifiedName.getRange())))
                .build();
    }

    /**
     * Helper function to build out {@link LookupResultNode} for type
     */
    private LookupResultNode buildLookupResultForType(@NonNull TypeDecl type) {
        return LookupResultNode.builder()
                .name(type.getTypeName())
                .node(type)
                .type(CompilationStateType.TYPE_DECLARATION)
                .build();
    }

    /**
     * Searches {@link NameTable} for symbols that match the namespace.
     *
     * For each entry in the NameTable whose name is {@code namespace.suffix}, add it
     * to the result.
     *
     * @param namespace namespace to search for
     * @return {@link List} of {@link LookupResultNode}s
     */
    public List<LookupResultNode> lookupByNamespace(@NonNull String namespace) {
        // Results are grouped by kind in a fixed order: actions, then types, then name
        // initializations, then dialog expressions.
        return createLookupResult(
                globalNameTable.getActionDeclsByQualifier(namespace),
                globalNameTable.getTypeDeclsByQualifier(namespace),
                globalNameTable.getNameInitializationsByQualifier(namespace),
                globalNameTable.getDialogExprsByQualifier(namespace));
    }

    /**
     * Searches {@link NameTable} for an import name and returns matching definition.
     *
     * @param importName import name in request
     * @return {@link LookupResult}
     */
    public LookupResult lookupImport(@NonNull Name importName) {
        List<LookupResultNode> lookupResultNodes = new ArrayList<>();
        List<CompilationError> errors = new ArrayList<>();

        // The import name is used as given, with no qualification, so it must already be fully
        // qualified to match.
        Optional<ActionDecl> actionDecl = globalNameTable.getActionDecl(importName);

        if (actionDecl.isPresent()) {
            lookupResultNodes.add(LookupResultNode.builder()
                    .name(actionDecl.get().getActionName())
                    .node(actionDecl.get())
                    .type(CompilationStateType.ACTION_DECLARATION)
                    .build());
        }

        Optional<TypeDecl> typeDecl = globalNameTable.getTypeDecl(importName);

        if (typeDecl.isPresent()) {
            lookupResultNodes.add(LookupResultNode.builder()
                    .name(typeDecl.get().getTypeName())
                    .node(typeDecl.get())
                    .type(CompilationStateType.TYPE_DECLARATION)
                    .build());
        }

        Optional<NameInitializationExpr> nameInitializationExpr = globalNameTable.getNameInitializationExpr(importName);

        if (nameInitializationExpr.isPresent()) {
            lookupResultNodes.add(LookupResultNode.builder()
                    .name(nameInitializationExpr.get().getName())
                    .node(nameInitializationExpr.get())
                    .type(CompilationStateType.NAME_INITIALIZATION)
                    .build());
        }

        Optional<DialogExpr> dialogExpr = globalNameTable.getDialogExpr(importName);

        if (dialogExpr.isPresent()) {
            lookupResultNodes.add(LookupResultNode.builder()
                    .name(dialogExpr.get().getName())
                    .node(dialogExpr.get())
                    .type(CompilationStateType.DIALOG_EXPRESSION)
                    .build());
        }

        if (lookupResultNodes.size() == 0) {
            errors.add(ErrorUtil.createError(ErrorCode.UNDEFINED_IMPORT_DEFINITION, ErrorAttribute.IMPORT_NAME, importName.toString(),
                    importName.getRange()));
        } else if (lookupResultNodes.size() > 1) {
            errors.add(ErrorUtil.createError(ErrorCode.DUPLICATE_IMPORT_DEFINITION, ErrorAttribute.IMPORT_NAME, importName.toString(),
                    importName.getRange()));
        }

        // A node is set only when exactly one declaration kind matched. An import name that is
        // both a type and an action gets DUPLICATE_IMPORT_DEFINITION and no node.
        return LookupResult.builder()
                .lookupResultNode(errors.isEmpty() ? lookupResultNodes.get(0) : null)
                .compilationErrors(errors)
                .build();
    }

    /**
     * Marks the current namespace that is being processed. Any successive
     * attempts to add names will have the current namespace prefixed to them.
     *
     * @param currentNamespace {@code Name} namespace that we are in
     */
    public void setCurrentNamespace(Name currentNamespace) {
        // Only the state field and the current block's table are updated. When this is called
        // inside a nested block, the global table keeps its earlier namespace. Qualifying
        // unqualified names uses the new namespace at once.
        this.currentNamespace = currentNamespace;
        currentNameTable.setCurrentNamespace(currentNamespace);
    }

    /**
     * Add a list of action declarations to the symbol table.
     *
     * @param actions {@code List<ActionDecl>} declarations to add
     * @return {@code List<CompilationError>} any errors
     * while performing the operation
     */
    public List<CompilationError> addActions(@NonNull List<ActionDecl> actions) {
        return globalNameTable.addActions(actions);
    }

    /**
     * Add an action declaration to the symbol table.
     *
     * @param action {@code ActionDecl} declaration to add
     * @return {@code CompilationError} any error
     * while performing the operation
     */
    public CompilationError addAction(@NonNull ActionDecl action) {
        return globalNameTable.addAction(action);
    }

    /**
     * Get an action declaration from the symbol table.
     *
     * @param actionName {@code Name} action name
     * @return {@code Optional<ActionDecl>} defined action with the
     * given name
     */
    public Optional<ActionDecl> getAction(@NonNull Name actionName) {
        // The assertion runs only when assertions are enabled. Otherwise an unqualified name is
        // passed to the table unchanged.
        assert actionName.hasNamespace() : "Expecting fully qualified action name as input";
        return globalNameTable.getActionDecl(actionName);
    }

    /**
     * Check whether an action with the given name exists
     *
     * @param actionName {@code Name} action name
     * @return {@code boolean} indicating whether or not an action with given actionName
     * is present.
     */
    public boolean containsAction(@NonNull Name actionName) {
        return globalNameTable.containsAction(actionName);
    }

    /**
     * Marks an action is used in local script
     *
     * @param action used action to be registered
     */
    public void markExternalActionAsUsed(@NonNull ActionDecl action) {
        globalNameTable.markExternalActionAsUsed(action);
    }

    /**
     * Checks if an action is used in local script
     *
     * @param action action to be checked
     */
    public boolean isExternalActionUsed(@NonNull ActionDecl action) {
        return globalNameTable.isExternalActionUsed(action);
    }

    /**
     * Add a name to the symbol table
     *
     * @param nameInitializationExpr symbol to add
     * @return {@code CompilationError} if there was an error
     */
    public CompilationError addName(@NonNull NameInitializationExpr nameInitializationExpr) {
        // Names go into the current block's table, not the global one, so a name added inside a
        // block is gone after leaveBlock.
        return currentNameTable.addNameInit(nameInitializationExpr);
    }

    /**
     * Enter a new scoped block that can have its own symbol table
     */
    public void enterNewBlock() {
        currentNameTable = currentNameTable.addNewChild();
    }

    /**
     * Leave a scoped block
     */
    public void leaveBlock() {
        // Leaving the root block is an error rather than a no-op, so every leaveBlock must pair
        // with an earlier enterNewBlock.
        if (currentNameTable.getParentBlock() != null) {
            // The block's names are cleared before moving up, so nothing declared inside the block
            // stays visible after it closes.
            currentNameTable.clearCurrentBlockNames();

            currentNameTable = currentNameTable.getParentBlock();
            // The parent drops its last child right after the move up. Blocks must therefore be
            // entered and left in nested order for the removed child to be the one just left.
            currentNameTable.removeLastChild();
        } else {
            throw new IllegalStateException("Currently at root block; there is no parent block to leave to");
        }
    }

    /**
     * Retrieve the name initialization expression for the given name
     * @param name name to be looked up
     * @return {@code Optional<NameInitializationExpr>} matching the name
     */
    public Optional<NameInitializationExpr> getNameInitializationExpr(@NonNull Name name) {
        // This searches from the current block table only and does no import or namespace
        // qualification, unlike lookupName.
        return currentNameTable.getNameInitializationExpr(name);
    }

    /**
     * Determines if there exists a name of a given type
     *
     * @param typeReference type attribute
     * @return {@code boolean} indicating whether {@code NameTable} contains a name
     * with the given type attribute
     */
    public boolean hasNameOfType(@NonNull TypeReference typeReference) {
        // This checks the global table, so names declared only in a nested block are not
        // considered.
        return globalNameTable.hasNameOfType(typeReference);
    }

    /**
     * Checks the name table if it contains a given name
     *
     * @param name name to check
     * @return {@code boolean} indicating whether or not the {@code NameTable} contains the name
     */
    public boolean containsName(@NonNull Name name) {
        // Like getNameInitializationExpr, this checks from the current block and does not qualify
        // the name.
        return currentNameTable.containsName(name);
    }

    /**
     * Clears all names in the current block's table.
     */
    public void clearBlockNames() {
        currentNameTable.clearCurrentBlockNames();
    }

    /**
     * Add a list of type definitions to the type table
     *
     * @param types list of type definitions
     * @return {@code List<CompilationError>} with any errors
     */
    public List<CompilationError> addTypes(@NonNull List<TypeDecl> types) {
        return globalNameTable.addTypes(types);
    }

    /**
     * Add an custom type definition to the type table
     *
     * @param typeDecl type definition
     * @return {@code CompilationError}
     */
    public CompilationError addType(@NonNull TypeDecl typeDecl) {
        return globalNameTable.addType(typeDecl);
    }

    /**
     * Get a type definition from the type table
     *
     * @param typeName {@code Name} to retrieve
     * @return {@code Optional<TypeDecl>} with the matching type definition
     */
    public Optional<TypeDecl> getType(@NonNull Name typeName) {
        return globalNameTable.getTypeDecl(typeName);
    }

    /**
     * Check whether an type exists
     *
     * @param typeName {@code Name} type name
     * @return {@code boolean} indicating whether or not a type with given type name
     * is present.
     */
    public boolean containsType(@NonNull Name typeName) {
        return globalNameTable.containsType(typeName);
    }

    /**
     * Import a list of other script modules
     *
     * @param importDecls list of script modules
     * @return {@code List<CompilationError>} with any errors
     */
    public List<CompilationError> addImports(@NonNull List<ImportDecl> importDecls) {
        return importDeclTable.addImports(importDecls);
    }

    /**
     * Import an external script module
     *
     * @param importDecl external script module
     * @return {@code CompilationError}
     */
    public CompilationError addImport(@NonNull ImportDecl importDecl) {
        return importDeclTable.addImport(importDecl);
    }

    /**
     * Checks the import table if it contains a given name
     *
     * @param name name to check
     * @return {@code boolean} indicating whether or not the {@code ImportDeclTable} contains the name
     */
    public boolean containsMatchingImport(@NonNull Name name) {
        return importDeclTable.contains(name);
    }

    /**
     * Returns a list of matching imports for the given name.
     *
     * E.g. name "pace7" could match both import declarations "state.pace7" and "country.pace7"
     *
     * @param name name to match
     * @return {@code List<Name>} matching imports
     */
    public List<Name> getMatchingImportsForName(@NonNull Name name) {
        return importDeclTable.getAllMatchesForName(name);
    }

    /**
     * Remove all imports from the importDeclTable
     */
    public void clearImports() {
        importDeclTable.clearImports();
    }

    /**
     * Returns the number of imports currently being tracked in the importTable
     *
     * @return int
     */
    public int getNumImports() {
        return importDeclTable.size();
    }

    /**
     * Attempts to associate a fully qualified name to a TypeReference node
     *
     * @param typeName TypeReference
     * @return {@code List<CompilationErrors>}
     */
    public List<CompilationError> qualifyTypeReference(@NonNull Name typeName) {
        // The lookup runs only the type table, so a name that is also an action or variable is not
        // treated as a conflict here.
        return qualifyName(typeName, lookupType(typeName));
    }

    /**
     * Attempts to associate a fully qualified name to a NameExpr node
     *
     * @param name the NameExpr name
     * @return {@code List<CompilationErrors>}
     */
    public List<CompilationError> qualifyNameExpr(@NonNull Name name) {
        List<CompilationError> errors = new ArrayList<>();

        List<LookupResult> lookupResults = lookupName(name, errors);

        // Filled only when qualifying the name hit more than one matching import; that ambiguity
        // outranks any other result.
        if (!errors.isEmpty()) {
            return errors;
        }

        // The name resolved to more than one kind of declaration with the same fully qualified
        // name, for example both a type and an action. It cannot be qualified unambiguously.
        if (lookupResults.size() > 1 ) {
            errors.add(ErrorUtil.createError(ErrorCode.DUPLICATE_NAME_DEFINITION, ErrorAttribute.NAME, name, name.getRange()));
            return errors;
        }

        return qualifyName(name, lookupResults.get(0));
    }

    /**
     * Attempts to associate a fully qualified name to a InvocationExpr node
     *
     * @param actionName the action name
     * @return {@code List<CompilationErrors>}
     */
    public List<CompilationError> qualifyActionName(@NonNull Name actionName) {
        // Only action declarations are considered; other kinds with the same name are not checked
        // for conflicts.
        return qualifyName(actionName, lookupAction(actionName));
    }

    /**
     * Attempts to associate a fully qualified name to a DialogExpressions node
     *
     * @param dialogName the dialog name
     * @return {@code List<CompilationErrors>}
     */
    public List<CompilationError> qualifyDialogName(@NonNull Name dialogName) {
        return qualifyName(dialogName, lookupDialogExpr(dialogName));
    }

    /**
     * Returns all the variable names for any namespaces that match
     * the given qualifier
     *
     * @param qualifier the qualifier of the target variable names
     * @return {@code List<NameInitializationExpr>} matching name initializations
     */
    public List<NameInitializationExpr> getNamesByQualifiers(@NonNull String qualifier) {
        return globalNameTable.getNameInitializationsByQualifier(qualifier);
    }

    /**
     * On success this changes the given Name in place, giving it the qualifier of the declaration
     * it resolved to. If that declaration has no qualifier, the name is left as it is. On failure
     * the lookup's own error list is returned, which may be an unmodifiable singleton list, so
     * callers must not add to it.
     */
    private List<CompilationError> qualifyName(Name name, LookupResult lookupResult) {
        if (!lookupResult.getCompilationErrors().isEmpty()) {
            return lookupResult.getCompilationErrors();
        } else {
            Optional<String> qualifier = lookupResult.getLookupResultNode().getName().getQualifier();
            qualifier.ifPresent(name::setQualifier);

            return new ArrayList<>();
        }
    }

    private List<LookupResultNode> createLookupResult(List<ActionDecl> actionDecls, List<TypeDecl> typeDecls,
                                                      List<NameInitializationExpr> nameInitializationExprs,
                                                      List<DialogExpr> dialogExprs) {
        List<LookupResultNode> lookupResultNodes = new ArrayList<>();

        lookupResultNodes.addAll(actionDecls.stream()
                .map(action -> LookupResultNode.builder()
                        .name(action.getActionName())
                        .node(action)
                        .type(CompilationStateType.ACTION_DECLARATION)
                        .build())
                .collect(Collectors.toList()));

        lookupResultNodes.addAll(typeDecls.stream()
                .map(type -> LookupResultNode.builder()
                        .name(type.getTypeName())
                        .node(type)
                        .type(CompilationStateType.TYPE_DECLARATION)
                        .build())
                .collect(Collectors.toList()));

        lookupResultNodes.addAll(nameInitializationExprs.stream()
                .map(name -> LookupResultNode.builder()
                        .name(name.getName())
                        .node(name)
                        .type(CompilationStateType.NAME_INITIALIZATION)
                        .build())
                .collect(Collectors.toList()));

        lookupResultNodes.addAll(dialogExprs.stream()
                .map(dialogExpr -> LookupResultNode.builder()
                        .name(dialogExpr.getName())
                        .node(dialogExpr)
                        .type(CompilationStateType.DIALOG_EXPRESSION)
                        .build())
                .collect(Collectors.toList()));

        return lookupResultNodes;
    }

    /**
     * This always renders with StringFormatOptions.DEFAULT, the only value this field is given.
     */
    public String stringify(Node node) {
        return node.toString(humanReadableStringFormat);
    }

    /**
     * Add a dialog expr declaration to a symbol table.
     *
     * @param dialogExpr {@code DialogExpr} declaration to add
     * @return {@code CompilationError} any error
     * while performing the operation
     */
    public CompilationError addDialogExpr(@NonNull DialogExpr dialogExpr) {
        return globalNameTable.addDialogExpr(dialogExpr);
    }

    /**
     * Get a dialog expr declaration from the symbol table.
     *
     * @param dialogExprName {@code Name} dialogExpr name
     * @return {@code Optional<DialogExpr>} defined dialog expr with the
     * given name
     */
    public Optional<DialogExpr> getDialogExpr(@NonNull Name dialogExprName) {
        // Assertion-only check, as in getAction. With assertions off, an unqualified name is
        // looked up as is.
        assert dialogExprName.hasNamespace() : "Expecting fully qualified dialog expression name as input";
        return globalNameTable.getDialogExpr(dialogExprName);
    }

    /**
     * Searches {@link NameTable} for a given name of a dialog expr.
     *
     * @param name name in request
     * @return {@link LookupResult}
     */
    public LookupResult lookupDialogExpr(@NonNull Name name) {
        List<CompilationError> errors = new ArrayList<>();

        Name fullyQualifiedName = getFullyQualifiedName(name, errors);

        if (!errors.isEmpty()) {
            return LookupResult.builder().compilationErrors(errors).build();
        }

        return lookupDialogExprWithFullyQualifiedName(fullyQualifiedName);
    }

    /**
     * Helper method for actual lookup logic.
     *
     * @param fullyQualifiedName Fully qualified name for dialog expression
     * @return {@link LookupResult}
     */
    private LookupResult lookupDialogExprWithFullyQualifiedName(@NonNull Name fullyQualifiedName) {
        Optional<DialogExpr> dialogExpr = globalNameTable.getDialogExpr(fullyQualifiedName);

        boolean isDialogExprPresent = dialogExpr.isPresent();

        // A missing dialog expression reports MISSING_NAME_DEFINITION, not a dialog-specific code.
        // That code is in lookupName's ignorable set, so a dialog miss is dropped there like the
        // other kinds.
        return LookupResult.builder()
                .lookupResultNode(isDialogExprPresent
                        ? buildLookupResultForDialogExpr(dialogExpr.get())
                        : null)
                .compilationErrors(isDialogExprPresent
                        ? new ArrayList<>()
                        : Collections.singletonList(
                        ErrorUtil.createError(ErrorCode.MISSING_NAME_DEFINITION,
                                ErrorAttribute.NAME,
                                fullyQualifiedName.getIdentifier(),
                                fullyQualifiedName.getRange())))
                .build();
    }

    /**
     * Helper function to build out {@link LookupResultNode} for dialog expression
     */
    private LookupResultNode buildLookupResultForDialogExpr(@NonNull DialogExpr dialogExpr) {
        return LookupResultNode.builder()
                .name(dialogExpr.getName())
                .node(dialogExpr)
                .type(CompilationStateType.DIALOG_EXPRESSION)
                .build();
    }

    /**
     * Adds an edge to symbol table that connects a dialogExpr to a child
     * dialogExpr.
     *
     * @param parentDialogName {@code Name} parent dialogExpr
     * @param childDialogName {@code Name} child dialogExpr
     */
    public void addChildDialog(@NonNull Name parentDialogName, @NonNull Name childDialogName) {
        dialogExprDependencyGraph.addDialogExprDependency(parentDialogName, childDialogName);
    }

    /**
     * Returns the children of dialogExprs that are associated to the parent dialogExpr
     *
     * @param parentDialogName {@code Name} parent dialog expr name
     * @return {@code Set<Name>} children dialogExpr names
     */
    public Set<Name> getChildDialogs(@NonNull Name parentDialogName) {
        return dialogExprDependencyGraph.getChildDialogs(parentDialogName);
    }
}
