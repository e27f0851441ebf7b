/*
 * Turns an ASKIR module into an ACDL compilation unit by rebuilding each top-level action, type,
 * dialog and qualified-name declaration as AST nodes, together with their nested calls,
 * conditions, references, literals and type references. Three mutable string sets are created per
 * convert call and passed through every conversion method: one holds identifiers already queued
 * for import, one holds the qualified names to import, and one holds names the module declares
 * itself. These sets are filled as a side effect of conversion. So the import list can only be
 * built after all four declaration lists exist, and the order in which declarations and their
 * parts are visited decides which qualified name wins for a shared identifier. The namespace is
 * read from the qualifier of the first converted declaration.
 */
package com.amazon.alexa.acdl.askir;

import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ActionDeclaration;
import com.amazon.alexa.acdl.askir.module.ArgumentDeclaration;
import com.amazon.alexa.acdl.askir.module.ArgumentsBoolean;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsNumber;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.ArgumentsString;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Condition;
import com.amazon.alexa.acdl.askir.module.DialogDeclaration;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.GenericArgumentDeclaration;
import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.askir.module.NameDeclaration;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.module.PropertyReference;
import com.amazon.alexa.acdl.askir.module.QualifiedNameDeclaration;
import com.amazon.alexa.acdl.askir.module.Sample;
import com.amazon.alexa.acdl.askir.module.TypeDeclaration;
import com.amazon.alexa.acdl.askir.module.TypeProp;
import com.amazon.alexa.acdl.askir.module.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.ImportDecl;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.commons.ActionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.NonNull;

/**
 * Converts ASKIR module to ACDL AST.
 */
public class ASKIRToASTTransformer {

    /**
     * Runs four passes over the module's expressions, in the order actions, types, dialogs,
     * qualified names; each pass picks out one declaration kind by instanceof, and top-level
     * expressions of any other class are ignored. All passes share the same three sets, so an
     * identifier first met in an action blocks a later import of that identifier under a different
     * qualifier from a type or dialog.
     */
    public CompilationUnit convert(@NonNull final Module module) {

        final Set<String> identifierSet = new HashSet<>();    //To track the identifier names
        final Set<String> importNameSet = new HashSet<>();    //To track identifier names with prefix
        final Set<String> nameInSameDialogSet = new HashSet<>();   //To track names defined in dialog

        //Build all the constituent expressions for the CompilationUnit
        final List<ActionDecl> actionDeclList = module.getExpressions()
                .stream().filter(expression -> expression instanceof ActionDeclaration)
                .map(expression -> convertToActionDecl(expression, nameInSameDialogSet,
                        identifierSet, importNameSet))
                .collect(Collectors.toList());

        // Types are converted after actions, so the shared sets already hold every name the
        // actions contributed, and that affects which qualified names handleFullyQualifiedNames
        // still accepts.
        final List<TypeDecl> typeDeclList = module.getExpressions()
                .stream().filter(expression -> expression instanceof TypeDeclaration)
                .map(TypeDeclaration.class::cast).map(typeDecl -> convertToTypeDecl(typeDecl, nameInSameDialogSet,
                        identifierSet, importNameSet))
                .collect(Collectors.toList());

        final List<DialogExpr> dialogExprList = module.getExpressions()
                .stream().filter(expression -> expression instanceof DialogDeclaration)
                .map(DialogDeclaration.class::cast)
                .map(dialogDecl -> convertToDialogExpr(dialogDecl, nameInSameDialogSet,
                        identifierSet, importNameSet))
                .collect(Collectors.toList());

        final List<NameInitializationExpr> nameInitializationExprList = module.getExpressions()
                .stream().filter(expression -> expression instanceof QualifiedNameDeclaration)
                .map(QualifiedNameDeclaration.class::cast)
                .map(nameDecl -> convertToNameExpr(nameDecl, nameInSameDialogSet,
                        identifierSet, importNameSet))
                .collect(Collectors.toList());

        //Extract the namespace
        String namespace = "default";

        // The namespace comes from the first declaration of the first non-empty kind, checked in
        // the order actions, types, dialogs, names. If that name has a qualifier, the qualifier is
        // used; an unqualified name, or a module with none of the four kinds, yields default. Only
        // that single element is consulted, so later declarations in other namespaces do not
        // change the result.
        if (actionDeclList.size() > 0) {
            namespace = actionDeclList.get(0).getActionName().getQualifier().orElse("default");
        } else if (typeDeclList.size() > 0) {
            namespace = typeDeclList.get(0).getTypeName().getQualifier().orElse("default");
        } else if (dialogExprList.size() > 0) {
            namespace = dialogExprList.get(0).getName().getQualifier().orElse("default");
        } else if (nameInitializationExprList.size() > 0) {
            namespace = nameInitializationExprList.get(0).getName().getQualifier().orElse("default");
        }

        // Imports are computed here, after every list above is built, because convertToImportDecls
        // reads both sets those conversions filled. Building them earlier would miss names and
        // leave module-local names unfiltered.
        return CompilationUnit.builder()
                .actions(actionDeclList)
                .types(typeDeclList)
                .names(nameInitializationExprList)
                .dialogExprs(dialogExprList)
                .imports(convertToImportDecls(importNameSet, nameInSameDialogSet))
                .namespace(NamespaceDecl.builder().name(new Name(namespace)).build())
                .build();
    }

    /*Name of expression class starts with the package name,
    extract only the class name to use the switch expression.*/
    private String getExpressionMinimalClassName(final Expression expression) {
        // Strips the package prefix from the runtime class name, so an ASKIR module class yields
        // its simple name, such as Call. A class from any other package keeps its full name and so
        // matches no case in identifyExpression.
        return expression.getClass().getName().replace("com.amazon.alexa.acdl.askir.module.", "");
    }

    private ActionDecl convertToActionDecl(final Expression expression, final Set<String> nameInSameDialogSet,
                                           final Set<String> identifierSet, final Set<String> importNameSet) {
        // The caller has already filtered by instanceof ActionDeclaration, so this cast holds on
        // the path from convert.
        final ActionDeclaration askirActionDecl = (ActionDeclaration) expression;
        final Name actionName = new Name(askirActionDecl.getName());
        // The action's name is offered for import and also recorded as declared in the module. The
        // second set later removes it from the imports, but its identifier still occupies
        // identifierSet, so a different qualified name with the same identifier will not be
        // imported.
        handleFullyQualifiedNames(actionName, identifierSet, importNameSet);
        nameInSameDialogSet.add(askirActionDecl.getName());
        final ActionDecl.ActionDeclBuilder actionDeclBuilder = ActionDecl.builder()
                .actionName(actionName)
                .actionType(ActionType.EXTERNAL_API);   //For ASKIR, actionType is always external_api

        // Generic arguments and arguments are optional: when the ASKIR list is null the builder
        // field is not set at all, while an empty list yields an empty list in the AST.
        Optional.ofNullable(askirActionDecl.getGenericArguments())
                .map(genericArguments -> genericArguments.stream()
                        .map(GADecl -> convertToTypeParameter(GADecl, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(actionDeclBuilder::typeParameters);

        Optional.ofNullable(askirActionDecl.getArguments())
                .map(arguments -> arguments.stream()
                        .map(argument -> convertToParameter(argument, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(actionDeclBuilder::actionArgs);

        // Optional.of is used here, unlike the optional parts above, so the action is expected to
        // carry a non-null return type; Optional.of throws NullPointerException when given null.
        Optional.of(askirActionDecl.getReturnType())
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(actionDeclBuilder::returnType);
        return actionDeclBuilder.build();
    }

    private TypeDecl convertToTypeDecl(final TypeDeclaration typeDeclExpr, final Set<String> nameInSameDialogSet,
                                       final Set<String> identifierSet, final Set<String> importNameSet) {
        final Name typeName = new Name(typeDeclExpr.getName());
        handleFullyQualifiedNames(typeName, identifierSet, importNameSet);
        nameInSameDialogSet.add(typeDeclExpr.getName());
        // Every converted type is flagged external. Like actions, its name goes into
        // nameInSameDialogSet, so references to it elsewhere in the module produce no import.
        final TypeDecl.TypeDeclBuilder typeDeclBuilder = TypeDecl.builder().typeName(typeName)
                .isExternalType(true);  // ASKIR types are always external

        // Each extension becomes a supertype reference. Because it passes through
        // convertToTypeReference, qualified supertypes are also queued for import.
        Optional.ofNullable(typeDeclExpr.getExtensions())
                .map(extensions -> extensions.stream()
                        .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(typeDeclBuilder::superTypes);

        Optional.ofNullable(typeDeclExpr.getGenericArguments())
                .map(genericArguments -> genericArguments.stream()
                        .map(GADecl -> convertToTypeParameter(GADecl, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(typeDeclBuilder::typeParameters);

        // Properties are required in the same way as the action return type: Optional.of expects a
        // non-null list, and an empty list produces an empty property list.
        Optional.of(typeDeclExpr.getProperties())
                .map(typeProp -> convertToTypeProperties(typeProp, identifierSet, importNameSet))
                .ifPresent(typeDeclBuilder::properties);

        return typeDeclBuilder.build();
    }

    private DialogExpr convertToDialogExpr(final DialogDeclaration dialogDeclaration,
                                           final Set<String> nameInSameDialogSet, final Set<String> identifierSet,
                                           final Set<String> importNameSet) {
        final Name dialogName = new Name(dialogDeclaration.getName());
        handleFullyQualifiedNames(dialogName, identifierSet, importNameSet);
        nameInSameDialogSet.add(dialogDeclaration.getName());
        final DialogExpr.DialogExprBuilder dialogExprBuilder = DialogExpr.builder().name(dialogName);

        Optional.ofNullable(dialogDeclaration.getArguments())
                .map(arguments -> arguments.stream()
                        .map(argument -> convertToParameter(argument, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(dialogExprBuilder::parameters);

        // Unlike parameters and samples, the return type is converted unconditionally, so
        // convertToTypeReference receives it directly and reads its name.
        dialogExprBuilder.returnType(convertToTypeReference(dialogDeclaration.getReturnType(),
                identifierSet, importNameSet));  //every dialog should explicitly mention return type

        // Each sample is converted through identifyExpression, so its parts may be name
        // declarations, calls, conditions, or name and property references.
        Optional.ofNullable(dialogDeclaration.getSamples())
                .map(samples -> samples.stream()
                        .map(sample -> convertToSampleExpr(sample, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(dialogExprBuilder::sampleExprs);

        return dialogExprBuilder.build();
    }

    private SampleExpr convertToSampleExpr(final Sample sample, final Set<String> identifierSet,
                                           final Set<String> importNameSet) {
        final SampleExpr.SampleExprBuilder sampleExprBuilder = SampleExpr.builder();
        // A sample whose expression list is null produces a SampleExpr with sampleExpressions left
        // unset rather than empty.
        Optional.ofNullable(sample.getExpressions())
                .map(expressions -> expressions.stream()
                        .map(expr -> identifyExpression(expr, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(sampleExprBuilder::sampleExpressions);
        return sampleExprBuilder.build();
    }

    /**
     * Identifies an expression as name, call, condition or, propertyReference and calls respective
     * methods for conversion.
     */
    private com.amazon.alexa.acdl.parser.model.ast.expr.Expression identifyExpression(final Expression expression,
                                                                                      final Set<String> identifierSet,
                                                                                      final Set<String> importNameSet) {

        // Dispatch compares class-name strings instead of using instanceof, so only the exact
        // ASKIR classes match. A subclass of Call, for instance, has a different name and falls
        // into the default branch.
        switch (getExpressionMinimalClassName(expression)) {

            case "NameDeclaration": {
                final NameDeclaration nameDeclaration = (NameDeclaration) expression;
                // A NameDeclaration reaches the overload that takes no nameInSameDialogSet, so
                // names declared inside samples or conditions are not recorded as module
                // declarations.
                return convertToNameExpr(nameDeclaration, identifierSet, importNameSet);
            }
            case "Call": {
                final Call call = (Call) expression;
                return convertToCallExpr(call, identifierSet, importNameSet);
            }
            case "Condition": {
                final Condition condition = (Condition) expression;
                return convertToConditionExpr(condition, identifierSet, importNameSet);
            }
            case "NameReference": {
                final NameReference nameReference = (NameReference) expression;
                return convertToNameExpr(nameReference, identifierSet, importNameSet);
            }
            case "PropertyReference": {
                final PropertyReference propertyReference = (PropertyReference) expression;
                return convertToFieldAccess(propertyReference, identifierSet, importNameSet);
            }
            default:
                // Any other expression class stops the whole conversion with an
                // IllegalArgumentException naming that class.
                throw new IllegalArgumentException(String.format("The expression %s cannot be recognized",
                        expression.getClass().getName()));
        }
    }

    /**
     * Handles top-level named values. The name is queued for import and recorded as declared in
     * the module, its value expression is converted recursively, and its type is optional.
     */
    private NameInitializationExpr convertToNameExpr(final QualifiedNameDeclaration qualifiedNameDeclaration,
                                                     final Set<String> nameInSameDialogSet,
                                                     final Set<String> identifierSet,
                                                     final Set<String> importNameSet) {
        final Name qualifiedNameDeclName = new Name(qualifiedNameDeclaration.getName());
        handleFullyQualifiedNames(qualifiedNameDeclName, identifierSet, importNameSet);
        nameInSameDialogSet.add(qualifiedNameDeclaration.getName());

        final NameInitializationExpr.NameInitializationExprBuilder nameInitializationExprBuilder = NameInitializationExpr.builder()
                .name(qualifiedNameDeclName)
                .expression(identifyExpression(qualifiedNameDeclaration.getExpression(),
                        identifierSet, importNameSet));

        Optional.ofNullable(qualifiedNameDeclaration.getType())
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(nameInitializationExprBuilder::type);

        return nameInitializationExprBuilder.build();
    }

    /**
     * Used for names declared inside samples and conditions. The name is wrapped as it stands and
     * never passed to handleFullyQualifiedNames, so it adds no import, though names inside its
     * value and type still can.
     */
    private NameInitializationExpr convertToNameExpr(final NameDeclaration nameDeclaration,
                                                     final Set<String> identifierSet, final Set<String> importNameSet) {

        final NameInitializationExpr.NameInitializationExprBuilder nameInitializationExprBuilder
                = NameInitializationExpr.builder()
                .name(new Name(nameDeclaration.getName()))
                .expression(identifyExpression(nameDeclaration.getExpression(), identifierSet, importNameSet));

        Optional.ofNullable(nameDeclaration.getType())
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(nameInitializationExprBuilder::type);

        return nameInitializationExprBuilder.build();
    }

    /**
     * Converts a call to a list, boolean, list access, literal or callable expression,
     * inferred from the name of the 'call' expression.
     */
    private com.amazon.alexa.acdl.parser.model.ast.expr.Expression convertToCallExpr(final Call call,
                                                                                     final Set<String> identifierSet,
                                                                                     final Set<String> importNameSet) {

        final String callName = call.getName();
        // The tests run in a fixed order and the first match wins: list or argument schema, then
        // boolean operator, then list-item access, then primitive literal, and only then a general
        // callable.
        if (Constants.LIST_SCHEMA_TEXT.equals(callName) || Constants.ARGS_SCHEMA_TEXT.equals(callName)) {
            return convertToListExpression(call, identifierSet, importNameSet);
        }

        // The conversations package prefix is removed before looking up the remainder among the
        // operator map's values. A name without that prefix is compared unchanged.
        if (Constants.BOOLEAN_OPERATOR_STRING_MAP.containsValue(
                callName.replace("com.amazon.alexa.ask.conversations.", ""))) {
            return convertToBooleanExpr(call, identifierSet, importNameSet);
        }

        // getListItem is matched by its full name only. An unqualified getListItem falls through
        // the literal checks and becomes an ordinary callable.
        if ("com.amazon.alexa.ask.conversations.getListItem".equals(callName)) {
            return convertToListAccessExpr(call, identifierSet, importNameSet);
        }

        //Literal name for primitive types
        if (Constants.STRING_SCHEMA_TEXT.equals(callName)
                || Constants.BOOLEAN_SCHEMA_TEXT.equals(callName)
                || Constants.NUMBER_SCHEMA_TEXT.equals(callName)
                || Constants.NOTHING_SCHEMA_TEXT.equals(callName)) {
            return convertToLiteral(call);
        }
        final com.amazon.alexa.acdl.parser.model.ast.Name name
                = new Name(call.getName());
        // Only general callables have their call name queued for import. The names of the special
        // forms above never reach importNameSet, although type references they convert still can.
        handleFullyQualifiedNames(name, identifierSet, importNameSet);
        final CallableExpr.CallableExprBuilder callableExprBuilder
                = CallableExpr.builder().expressionName(name);

        Optional.ofNullable(call.getType())
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(callableExprBuilder::type);

        Optional.ofNullable(call.getGenericArguments())
                .map(genericArguments -> genericArguments.stream()
                        .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(callableExprBuilder::typeArguments);

        // Arguments of a general call must be an ArgumentsSet, because they are cast without a
        // check. Each key/value entry becomes a NamedArgumentExpr named by the key, whose type is
        // copied from the converted value; a literal argument therefore carries its schema type.
        Optional.ofNullable(call.getArguments())
                .map(arguments -> {
                    final ArgumentsSet argumentsSet = (ArgumentsSet) arguments;
                    return argumentsSet.entrySet().stream()
                            .map(x -> {
                                final com.amazon.alexa.acdl.parser.model.ast.expr.Expression expression
                                        = identifyExpression(x.getValue(), identifierSet, importNameSet);
                                return NamedArgumentExpr.builder()
                                        .name(new com.amazon.alexa.acdl.parser.model.ast.Name(x.getKey()))
                                        .expression(expression).type(expression.getType())
                                        .build();
                            }).collect(Collectors.toList());
                })
                .ifPresent(callableExprBuilder::expressionArgs);

        return callableExprBuilder.build();
    }

    private ConditionalExpr convertToConditionExpr(final Condition condition,
                                                   final Set<String> identifierSet, final Set<String> importNameSet) {

        // The when expression is always converted, so a condition must have one.
        final ConditionalExpr.ConditionalExprBuilder conditionalExprBuilder = ConditionalExpr.builder()
                .condition(identifyExpression(condition.getWhen(), identifierSet, importNameSet));
        // A missing then list becomes an empty BlockExpr, while a missing else list leaves
        // elseExpr unset. The result therefore always has a then block and has an else block only
        // when the ASKIR condition did.
        final BlockExpr thenBlock = Optional.ofNullable(condition.getThen())
                .map(expressions -> BlockExpr.builder().expressions(expressions.stream()
                        .map(expr -> identifyExpression(expr, identifierSet, importNameSet))
                        .collect(Collectors.toList())).build())
                .orElse(BlockExpr.builder().build());
        conditionalExprBuilder.thenExpr(thenBlock);

        Optional.ofNullable(condition.getElseExpr())
                .map(expressions -> BlockExpr.builder().expressions(expressions.stream()
                        .map(expr -> identifyExpression(expr, identifierSet, importNameSet))
                        .collect(Collectors.toList())).build())
                .ifPresent(conditionalExprBuilder::elseExpr);

        return conditionalExprBuilder.build();
    }

    private ListExpr convertToListExpression(final Call call, final Set<String> identifierSet,
                                             final Set<String> importNameSet) {
        final ListExpr.ListExprBuilder listExprBuilder = ListExpr.builder();

        // The call's declared type is set first; the generic-argument step below may set type
        // again afterwards.
        Optional.ofNullable(call.getType())
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(listExprBuilder::type);

        Optional.ofNullable(call.getArguments())
                .map(arguments -> {
                    // Only ArgumentsList arguments supply elements. Any other non-null arguments
                    // object yields an empty expression list, and null arguments leave expressions
                    // unset.
                    if (arguments instanceof ArgumentsList) {
                        final ArgumentsList argumentsList = (ArgumentsList) arguments;
                        return argumentsList.stream().map(expr -> identifyExpression(expr, identifierSet, importNameSet))
                                .collect(Collectors.toList());
                    }
                    return new ArrayList<com.amazon.alexa.acdl.parser.model.ast.expr.Expression>();
                })
                .ifPresent(listExprBuilder::expressions);

        // When generic arguments exist, only the first is read, so a present list must be
        // non-empty. It is skipped if its own argument list is present but empty. Otherwise it
        // becomes the single type argument of a type named after the call: a list call with
        // generic argument String gets a type named by the call with String as its argument, set
        // after the declared type above.
        Optional.ofNullable(call.getGenericArguments()).map(a -> a.get(0))
                .filter(typeReference -> Objects.isNull(typeReference.getArguments())
                        || !typeReference.getArguments().isEmpty())
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(typeArgument -> listExprBuilder.type(com.amazon.alexa.acdl.parser.model.ast.TypeReference.builder()
                        .typeName(new Name(call.getName())).typeArguments(Collections.singletonList(typeArgument)).build()));

        return listExprBuilder.build();
    }

    //list should be a name reference and index a literal call
    private ListAccessExpr convertToListAccessExpr(final Call call, final Set<String> identifierSet,
                                                   final Set<String> importNameSet) {

        // The call's arguments must be an ArgumentsSet holding a NameReference under list and a
        // literal Call under index. The casts are unchecked, so any other shape raises
        // ClassCastException.
        final ArgumentsSet argumentsSet = (ArgumentsSet) call.getArguments();
        final NameReference listName = (NameReference) argumentsSet.get("list");
        final Call index = (Call) argumentsSet.get("index");

        // The list name is wrapped directly in a NameExpr, without handleFullyQualifiedNames or
        // its type, so it yields no import. The index goes through convertToLiteral: a number
        // literal call becomes a SimpleLiteral whose value is String.valueOf of the number.
        final ListAccessExpr.ListAccessExprBuilder listAccessExprBuilder = ListAccessExpr.builder()
                .expression(NameExpr.builder().name(new Name(listName.getName())).build())
                .index(convertToLiteral(index));

        Optional.ofNullable(call.getType())
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(listAccessExprBuilder::type);

        return listAccessExprBuilder.build();
    }

    private BooleanExpr convertToBooleanExpr(final Call call, final Set<String> identifierSet,
                                             final Set<String> importNameSet) {

        // Removing the same prefix as in convertToCallExpr gives the key for the inverse lookup,
        // so the operator is the one that maps to that suffix. convertToCallExpr only routes here
        // after finding the suffix among the map's values, so on that path the lookup finds an
        // operator.
        final String operatorString = call.getName().replace("com.amazon.alexa.ask.conversations.", "");
        final BooleanExpr.BooleanExprBuilder booleanExprBuilder = BooleanExpr.booleanExprBuilder()
                .operator(Constants.BOOLEAN_OPERATOR_STRING_MAP.inverse().get(operatorString));

        final ArgumentsSet argumentsSet = (ArgumentsSet) call.getArguments();
        // rhs is always converted and must be present, because identifyExpression reads its class.
        // lhs is optional, so a call carrying only rhs gives a BooleanExpr with no left operand.
        booleanExprBuilder.right(identifyExpression(argumentsSet.get("rhs"), identifierSet, importNameSet));

        Optional.ofNullable(argumentsSet.get("lhs"))
                .map(expr -> identifyExpression(expr, identifierSet, importNameSet))
                .ifPresent(booleanExprBuilder::left);

        return booleanExprBuilder.build();
    }

    private Parameter convertToParameter(final ArgumentDeclaration argument, final Set<String> identifierSet,
                                         final Set<String> importNameSet) {
        final Parameter.ParameterBuilder parameterBuilder = Parameter.builder()
                .name(new Name(argument.getName()))
                .type(convertToTypeReference(argument.getType(), identifierSet, importNameSet));

        // A default value must be an ASKIR literal call using the string, boolean, number or
        // nothing schema. It goes straight to convertToLiteral, not through identifyExpression.
        Optional.ofNullable(argument.getDefaultExpression())
                .map(this::convertToLiteral)
                .ifPresent(parameterBuilder::defaultExpression);
        return parameterBuilder.build();
    }

    private TypeParameter convertToTypeParameter(final GenericArgumentDeclaration genericArgument,
                                                 final Set<String> identifierSet, final Set<String> importNameSet) {
        final TypeParameter.TypeParameterBuilder typeParameterBuilder = TypeParameter.builder()
                .typeParamName(new Name(genericArgument.getName()));

        // Only the first constraint becomes the type bound. Any further constraints are dropped,
        // and a present constraint list must be non-empty.
        Optional.ofNullable(genericArgument.getConstraints())
                .map(list -> list.get(0))
                .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                .ifPresent(typeParameterBuilder::typeBound);
        return typeParameterBuilder.build();
    }

    private com.amazon.alexa.acdl.parser.model.ast.TypeReference convertToTypeReference(
            final TypeReference askirTypeReference, final Set<String> identifierSet, final Set<String> importNameSet) {
        // The reference's own name is offered for import, and so is every type argument's name
        // through recursion. A reference like List with argument a.b.Foo therefore queues a.b.Foo,
        // plus the outer name if that one is qualified.
        final Name typeRefName = new Name(askirTypeReference.getName());
        handleFullyQualifiedNames(typeRefName, identifierSet, importNameSet);
        final com.amazon.alexa.acdl.parser.model.ast.TypeReference.TypeReferenceBuilder typeReferenceBuilder
                = com.amazon.alexa.acdl.parser.model.ast.TypeReference.builder()
                .typeName(typeRefName);

        Optional.ofNullable(askirTypeReference.getArguments())
                .map(typeArguments -> typeArguments.stream()
                        .map(typeRef -> convertToTypeReference(typeRef, identifierSet, importNameSet))
                        .collect(Collectors.toList()))
                .ifPresent(typeReferenceBuilder::typeArguments);

        return typeReferenceBuilder.build();
    }

    private SimpleLiteral convertToLiteral(final Call literalCall) {
        // The literal's type is a reference named after the schema name itself. It is built
        // without handleFullyQualifiedNames, so schema names never become imports.
        final SimpleLiteral.SimpleLiteralBuilder simpleLiteralBuilder = SimpleLiteral.builder()
                .type(com.amazon.alexa.acdl.parser.model.ast.TypeReference.builder()
                        .typeName(new Name(literalCall.getName())).build());

        // Each schema name selects its Arguments subclass for the cast. Booleans and numbers are
        // stored as text, so a boolean argument true becomes the string true. A call whose name
        // matches none of the four schemas leaves value unset; that can only arise through callers
        // that pass calls here directly, such as parameter defaults or list indexes.
        if (Constants.STRING_SCHEMA_TEXT.equals(literalCall.getName())) {
            simpleLiteralBuilder.value(((ArgumentsString) literalCall.getArguments()).getValue());
        } else if (Constants.BOOLEAN_SCHEMA_TEXT.equals(literalCall.getName())) {
            simpleLiteralBuilder.value(String.valueOf(((ArgumentsBoolean) literalCall.getArguments()).getValue()));
        } else if (Constants.NUMBER_SCHEMA_TEXT.equals(literalCall.getName())) {
            simpleLiteralBuilder.value(String.valueOf(((ArgumentsNumber) literalCall.getArguments()).getValue()));
        } else if (Constants.NOTHING_SCHEMA_TEXT.equals(literalCall.getName())) {
            simpleLiteralBuilder.value("nothing");
        }
        return simpleLiteralBuilder.build();
    }

    private List<TypeProperty> convertToTypeProperties(final List<TypeProp> typeProp,
                                                       final Set<String> identifierSet,
                                                       final Set<String> importNameSet) {

        // Each property keeps its optional flag, and its type goes through convertToTypeReference,
        // so qualified property types are queued for import.
        return typeProp.stream().map(t -> TypeProperty.builder()
                .propertyName(new Name(t.getName()))
                .propertyType(convertToTypeReference(t.getType(), identifierSet, importNameSet))
                .isOptional(t.isOptional())
                .build()).collect(Collectors.toList());
    }

    private void handleFullyQualifiedNames(final Name fullyQualifiedName, final Set<String> identifierSet,
                                           final Set<String> importNameSet) {

        // A name is queued only when three things hold: its identifier has not been seen, it has a
        // qualifier, and its identifier contains no $. The key is the identifier, not the full
        // name. If a.b.Foo is handled before c.Foo, only a.b.Foo is imported. An unqualified Foo
        // seen first blocks neither of them, since it is never added.
        if (!identifierSet.contains(fullyQualifiedName.getIdentifier())
                && fullyQualifiedName.getQualifier().isPresent()
                && !fullyQualifiedName.getIdentifier().contains("$")) {
            identifierSet.add(fullyQualifiedName.getIdentifier());
            importNameSet.add(fullyQualifiedName.toString());
        }
    }

    private List<ImportDecl> convertToImportDecls(final Set<String> importNameSet,
                                                  final Set<String> nameInSameDialogSet) {

        // Names the module declares itself are removed because they need no import, and each
        // remaining name becomes a single non-wildcard import. importNameSet is a HashSet, so
        // import order follows its iteration order, not the order in which names were first seen.
        return importNameSet.stream()
                .filter(importName -> !nameInSameDialogSet.contains(importName))
                .map((String importName) -> {
                    // Strips a "default" qualifier so that a name from the default namespace is
                    // imported by its identifier alone, e.g. "default.Foo" becomes "Foo". The
                    // pattern is anchored, so only a name whose qualifier is exactly "default" matches.
                    final Pattern pattern = Pattern.compile("^default\\.([a-zA-Z][a-zA-Z\\$0-9_]*)$");
                    final Matcher matcher = pattern.matcher(importName);
                    // The identifier part must start with a letter, so names such as default._x
                    // are imported unchanged.
                    if (matcher.find()) {
                        importName = matcher.group(1);
                    }
                    return ImportDecl.builder().name(new Name(importName)).isAsterisk(false).build();
                })
                .collect(Collectors.toList());

    }

    /**
     * Name references, unlike local name declarations, are offered for import. A qualified
     * reference inside a sample therefore yields an import unless the module declares that same
     * name.
     */
    private NameExpr convertToNameExpr(final NameReference nameReference,
                                       final Set<String> identifierSet, final Set<String> importNameSet) {
        final Name name = new Name(nameReference.getName());
        handleFullyQualifiedNames(name, identifierSet, importNameSet);
        final NameExpr.NameExprBuilder nameExprBuilder = NameExpr.builder()
                .name(name);

        Optional.ofNullable(nameReference.getType()).map(typeRef -> convertToTypeReference(typeRef, identifierSet,
                importNameSet)).ifPresent(nameExprBuilder::type);
        return nameExprBuilder.build();
    }

    private FieldAccessExpr convertToFieldAccess(final PropertyReference propertyReference,
                                                 final Set<String> identifierSet,
                                                 final Set<String> importNameSet) {

        final FieldAccessExpr.FieldAccessExprBuilder fieldAccessExprBuilder;
        // Nested property references are flattened by following the chain inward to the base
        // NameReference, adding field names with the outermost last. For a.b.c, stored as c over b
        // over reference a: the inner call returns fields [b] on a, and this level copies them and
        // adds c, giving fields [b, c] on NameExpr a.
        if (propertyReference.getExpression() instanceof NameReference) {
            fieldAccessExprBuilder = FieldAccessExpr.builder().fields(Collections.singletonList(new Name(propertyReference.getName())))
                    .expression(convertToNameExpr((NameReference) propertyReference.getExpression(),
                            identifierSet, importNameSet));
        } else {
            final Name propertyName = new Name(propertyReference.getName());
            // Any inner expression that is not a NameReference is cast to PropertyReference, so a
            // call or other expression at the base of a property chain raises ClassCastException.
            final FieldAccessExpr nextLevelFieldAccessExpr =
                    convertToFieldAccess((PropertyReference) propertyReference.getExpression(),
                            identifierSet, importNameSet);
            // The copy is needed because the innermost level builds its fields with
            // Collections.singletonList, which is immutable, so adding to it directly would throw
            // UnsupportedOperationException.
            final List<Name> fields = new ArrayList<>(nextLevelFieldAccessExpr.getFields());
            fields.add(propertyName);
            fieldAccessExprBuilder = FieldAccessExpr.builder().fields(fields).expression(nextLevelFieldAccessExpr.getExpression());
        }

        // Only the outermost reference's type is attached to the result. Types on inner property
        // references are dropped during flattening, while the base NameReference keeps its own
        // type inside its NameExpr.
        Optional.ofNullable(propertyReference.getType()).map(typeRef -> convertToTypeReference(typeRef, identifierSet,
                importNameSet)).ifPresent(fieldAccessExprBuilder::type);
        return fieldAccessExprBuilder.build();
    }
}
