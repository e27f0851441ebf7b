/*
 * Turns a parsed syntax tree rooted at a CompilationUnit into a Module of schema expressions.
 * convert is the only public entry: it maps the unit's actions, types, top-level names and dialogs
 * through their own converters and joins the results into one flat list. Expressions inside
 * samples, conditions, calls and names are sent through identifyExpression, a visitor that routes
 * each node kind to a converter, and those converters call back into it for nested operands, so
 * conversion is a recursive descent over the tree. Literals, list builders, boolean operators and
 * list access all come out as Call nodes, and type references are rebuilt recursively. The
 * transformer has no fields, so one instance holds no state between calls.
 */
package com.amazon.alexa.acdl.askir;

import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ActionDeclaration;
import com.amazon.alexa.acdl.askir.module.ArgumentDeclaration;
import com.amazon.alexa.acdl.askir.module.ArgumentsBoolean;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsNull;
import com.amazon.alexa.acdl.askir.module.ArgumentsNumber;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.ArgumentsString;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Condition;
import com.amazon.alexa.acdl.askir.module.DialogDeclaration;
import com.amazon.alexa.acdl.askir.module.GenericArgumentDeclaration;
import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.askir.module.NameDeclaration;
import com.amazon.alexa.acdl.askir.module.NameReference;
import com.amazon.alexa.acdl.askir.module.PropertyReference;
import com.amazon.alexa.acdl.askir.module.QualifiedNameDeclaration;
import com.amazon.alexa.acdl.askir.module.Sample;
import com.amazon.alexa.acdl.askir.module.SampleBlock;
import com.amazon.alexa.acdl.askir.module.TypeDeclaration;
import com.amazon.alexa.acdl.askir.module.TypeProp;
import com.amazon.alexa.acdl.askir.module.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BooleanExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ConditionalExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

/**
 * A class for converting the AST tree to known ASKIR schema representation.
 */
public class ASTToASKIRTransformer {

    /**
     * Convert the Abstract Syntax Tree to a Module instance.
     *
     * @param compilationUnit compilation unit representing the root of the AST.
     * @return a Module instance.
     */
    public Module convert(@NonNull CompilationUnit compilationUnit) {
        // Each category is converted eagerly into its own list, so an exception in any converter
        // aborts the whole conversion and no partial Module is returned.
        List<ActionDeclaration> actionDeclExprs = compilationUnit.getActions().stream()
                .map(this::convertActionDecl).collect(Collectors.toList());
        List<TypeDeclaration> typeDeclExprs = compilationUnit.getTypes().stream()
                .map(this::convertTypeDecl).collect(Collectors.toList());
        List<DialogDeclaration> dialogExprs = compilationUnit.getDialogExprs().stream().
                map(this::convertDialogExpr).collect(Collectors.toList());
        List<QualifiedNameDeclaration> nameExprList = compilationUnit.getNames().stream()
                .map(this::convertQualifiedNameExpr).collect(Collectors.toList());

        // The output order is actions, types, top-level names, dialogs, which differs from the
        // order the lists are computed in; flatMap keeps each list's internal order, so a
        // declaration's position in the result depends on its category first and its source order
        // second.
        return Module.builder().
                schema("https://amazonalexa.com/ask/2020/12/Module").
                expressions(Stream.of(
                        actionDeclExprs,
                        typeDeclExprs,
                        nameExprList,
                        dialogExprs
                )
                        .flatMap(List::stream).collect(Collectors.toList()))
                .build();
    }

    /**
     * A null list yields an empty result, and declarations whose name renders as an empty string
     * are dropped; for example, two dialogs, one with an empty name and one named "greet", give
     * ["greet"].
     */
    private List<String> getDialogNames(List<DialogDeclaration> dialogDecls) {
        return Optional.ofNullable(dialogDecls).orElse(Collections.emptyList())
                .stream()
                .map(d -> d.getName().toString())
                .filter(d -> d.length() > 0).collect(Collectors.toList());
    }

    /**
     * Same rule as for dialogs: null becomes empty and empty names are filtered out.
     */
    private List<String> getTypeNames(List<TypeDeclaration> typeDecls) {
        return Optional.ofNullable(typeDecls).orElse(Collections.emptyList())
                .stream()
                .map(d -> d.getName().toString())
                .filter(d -> d.length() > 0).collect(Collectors.toList());
    }

    /**
     * Same rule again, applied to action declarations.
     */
    private List<String> getActionNames(List<ActionDeclaration> actionDecls) {
        return Optional.ofNullable(actionDecls).orElse(Collections.emptyList())
                .stream()
                .map(d -> d.getName().toString())
                .filter(d -> d.length() > 0).collect(Collectors.toList());
    }

    /**
     * Unlike the three helpers above, this one has no null guard and keeps empty names, since it
     * reads NameDeclaration::getName directly.
     */
    private List<String> getNames(List<NameDeclaration> nameDeclarations) {
        return nameDeclarations.stream()
                .map(NameDeclaration::getName)
                .collect(Collectors.toList());
    }

    private ActionDeclaration convertActionDecl(ActionDecl actionDecl) {
        // The return type is converted first because it is passed through convertTypeReference,
        // which needs a non-null type and dereferences it at once.
        ActionDeclaration.ActionDeclarationBuilder actionDeclExprBuilder =
                ActionDeclaration.builder()
                        .returnType(convertTypeReference(actionDecl.getReturnType()));
        // Generic arguments and arguments are only set when the source list is non-empty, so an
        // action with no type parameters or no parameters leaves those builder fields at their
        // defaults rather than setting an empty list.
        Optional.ofNullable(actionDecl.getTypeParameters())
                .filter(list -> !list.isEmpty())
                .map(typeParameters -> typeParameters.stream()
                        .map(this::convertTypeParameter)
                        .collect(Collectors.toList()))
                .ifPresent(actionDeclExprBuilder::genericArguments);

        Optional.ofNullable(actionDecl.getActionArgs())
                .filter(list -> !list.isEmpty())
                .map(actionArgs -> actionArgs.stream()
                        .map(this::convertParameter)
                        .collect(Collectors.toList()))
                .ifPresent(actionDeclExprBuilder::arguments);

        Optional.of(actionDecl.getReturnType())
                .map(this::convertTypeReference)
                .ifPresent(actionDeclExprBuilder::returnType);

        // The name is set last from the action's name node; everything set earlier on the builder
        // stays in place.
        return actionDeclExprBuilder
                .name(actionDecl.getActionName().toString())
                .build();
    }

    private TypeDeclaration convertTypeDecl(TypeDecl typeDecl) {
        TypeDeclaration.TypeDeclarationBuilder typeDeclarationBuilder = TypeDeclaration.builder();
        // Super types become extensions only when at least one exists; each is converted with
        // convertTypeReference, so nested type arguments are kept.
        Optional.ofNullable(typeDecl.getSuperTypes())
                .filter(list -> !list.isEmpty())
                .map(superTypes -> superTypes.stream()
                        .map(this::convertTypeReference)
                        .collect(Collectors.toList()))
                .ifPresent(typeDeclarationBuilder::extensions);

        Optional.ofNullable(typeDecl.getTypeParameters())
                .filter(list -> !list.isEmpty())
                .map(typeParameters -> typeParameters.stream()
                        .map(this::convertTypeParameter)
                        .collect(Collectors.toList()))
                .ifPresent(typeDeclarationBuilder::genericArguments);

        // Properties are not filtered for emptiness, so a type with an empty property list still
        // gets an empty properties list, whereas a null list leaves the field unset.
        Optional.ofNullable(typeDecl.getProperties())
                .map(this::convertTypeProperties)
                .ifPresent(typeDeclarationBuilder::properties);

        // The declaration is named with the fully qualified type name, not the short one.
        return typeDeclarationBuilder
                .name(typeDecl.getFullyQualifiedTypeName().toString())
                .build();
    }

    /**
     * Dialogs carry arguments, an optional return type and sample blocks; each is set only when
     * present, and lists only when non-empty.
     */
    private DialogDeclaration convertDialogExpr(DialogExpr dialogExpr) {
        DialogDeclaration.DialogDeclarationBuilder dialogDeclarationBuilder = DialogDeclaration.builder();
        Optional.ofNullable(dialogExpr.getParameters())
                .filter(list -> !list.isEmpty())
                .map(parameters -> parameters.stream()
                        .map(this::convertParameter)
                        .collect(Collectors.toList()))
                .ifPresent(dialogDeclarationBuilder::arguments);
        Optional.ofNullable(dialogExpr.getType())
                .map(this::convertTypeReference)
                .ifPresent(dialogDeclarationBuilder::returnType);
        Optional.ofNullable(dialogExpr.getSampleExprs())
                .filter(list -> !list.isEmpty())
                .map(sampleExprs -> sampleExprs.stream()
                        .map(this::convertSampleExpr)
                        .collect(Collectors.toList()))
                .ifPresent(dialogDeclarationBuilder::samples);
        // A dialog whose name renders as an empty string is built without a name at all rather
        // than with an empty one.
        String dialogName = dialogExpr.getName().toString();
        if (dialogName.length() == 0) {
            return dialogDeclarationBuilder.build();
        }
        return dialogDeclarationBuilder.name(dialogName)
                .build();
    }

    /**
     * All expressions of one sample are collected into a single SampleBlock in source order; if
     * the sample has none, the builder's expressions are never set and the block is discarded.
     */
    private Sample convertSampleExpr(SampleExpr sampleExpr) {
        Sample.SampleBuilder sampleBuilder = Sample.builder();
        SampleBlock sampleBlock = SampleBlock.builder().build();
        Optional.ofNullable(sampleExpr.getSampleExpressions())
                .filter(list -> !list.isEmpty())
                .ifPresent(expressions -> {
                    for (Expression expression : expressions) {
                        sampleBlock.add(identifyExpression(expression));
                    }
                    sampleBuilder.expressions(sampleBlock);
                });
        return sampleBuilder.build();
    }

    /**
     * Dispatches on the node's concrete kind through the visitor; node kinds not overridden here
     * are handled by BaseNodeVisitor's own methods.
     */
    private com.amazon.alexa.acdl.askir.module.Expression identifyExpression(Expression expression) {
        // A new anonymous visitor is created per call; each override delegates to the matching
        // converter, which may call back into identifyExpression for nested operands.
        return expression.acceptVisitor(new BaseNodeVisitor<com.amazon.alexa.acdl.askir.module.Expression>() {
            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitNameInitializationExpr(NameInitializationExpr nameInitializationExpr) {
                return convertNameExpr(nameInitializationExpr);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitCallableExpr(CallableExpr callableExpr) {
                return convertCallExpr(callableExpr);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitConditionalExpr(ConditionalExpr conditionalExpr) {
                return convertConditionExpr(conditionalExpr);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitNameExpr(NameExpr nameExpr) {
                // A plain name use becomes a NameReference carrying the name's converted type.
                return convertNameExpr(nameExpr);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr) {
                return convertFieldAccessExpr(fieldAccessExpr);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitObjectLiteral(ObjectLiteral objectLiteral) {
                return convertObjectLiteral(objectLiteral);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitSimpleLiteral(SimpleLiteral simpleLiteral) {
                return convertLiteral(simpleLiteral);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitBooleanExpr(BooleanExpr booleanExpr) {
                return convertBooleanExpr(booleanExpr);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitListExpr(ListExpr listExpr) {
                return convertListExpr(listExpr);
            }

            @Override
            public com.amazon.alexa.acdl.askir.module.Expression visitListAccessExpr(ListAccessExpr listAccessExpr) {
                return convertListAccessExpr(listAccessExpr);
            }
        });
    }

    /**
     * Used for top-level names from the compilation unit; the bound expression is converted
     * recursively, and the declared type is added only when present.
     */
    private QualifiedNameDeclaration convertQualifiedNameExpr(NameInitializationExpr nameInitializationExpr) {
        QualifiedNameDeclaration.QualifiedNameDeclarationBuilder qualifiedNameDeclarationBuilder =
                QualifiedNameDeclaration.builder()
                        .name(nameInitializationExpr.getName().toString())
                        .expression(identifyExpression(nameInitializationExpr.getExpression()));
        Optional.ofNullable(nameInitializationExpr.getType())
                .map(this::convertTypeReference)
                .ifPresent(qualifiedNameDeclarationBuilder::type);
        return qualifiedNameDeclarationBuilder.build();
    }

    /**
     * Same shape as convertQualifiedNameExpr but produces a NameDeclaration, used for names
     * initialized inside samples or blocks.
     */
    private NameDeclaration convertNameExpr(NameInitializationExpr nameInitializationExpr) {
        NameDeclaration.NameDeclarationBuilder nameDeclarationBuilder = NameDeclaration.builder().
                name(nameInitializationExpr.getName().toString()).
                expression(identifyExpression(nameInitializationExpr.getExpression()));
        Optional.ofNullable(nameInitializationExpr.getType())
                .map(this::convertTypeReference)
                .ifPresent(nameDeclarationBuilder::type);
        return nameDeclarationBuilder.build();
    }

    /**
     * The call is named after its expression name; explicit type arguments become generic
     * arguments only when non-empty.
     */
    private Call convertCallExpr(CallableExpr callableExpr) {
        Call.CallBuilder callBuilder = Call.builder()
                .name(callableExpr.getExpressionName().toString());
        Optional.ofNullable(callableExpr.getExpressionTypeArguments())
                .filter(list -> !list.isEmpty())
                .map(typeArguments -> typeArguments.stream()
                        .map(this::convertTypeReference)
                        .collect(Collectors.toList()))
                .ifPresent(callBuilder::genericArguments);

        // Arguments are stored by name; an argument without a name is stored under the key
        // "default", so a call with two unnamed arguments puts both under that same key.
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        Optional.ofNullable(callableExpr.getExpressionArgs())
                .filter(list -> !list.isEmpty())
                .ifPresent(expressionArgs -> {
                            for (NamedArgumentExpr namedArgumentExpr : expressionArgs) {
                                argumentsSet.put(
                                        namedArgumentExpr.getName() != null ? namedArgumentExpr.getName().toString() : "default",
                                        identifyExpression(namedArgumentExpr.getExpression())
                                );
                            }
                            // The arguments set is attached only inside this branch, so a call
                            // with null or no arguments has no arguments field set at all.
                            callBuilder.arguments(argumentsSet);
                        }
                );
        Optional.ofNullable(callableExpr.getType())
                .map(this::convertTypeReference)
                .ifPresent(callBuilder::type);
        return callBuilder.build();
    }

    /**
     * The condition expression becomes "when"; the then and else branches are each converted into
     * a SampleBlock.
     */
    private com.amazon.alexa.acdl.askir.module.Expression convertConditionExpr(ConditionalExpr conditionalExpr) {
        Condition.ConditionBuilder conditionBuilder = Condition.builder().
                when(identifyExpression(conditionalExpr.getCondition()));

        SampleBlock thenBlock = SampleBlock.builder().build();
        // The then block's expressions are converted in order; an empty or missing then block
        // leaves "then" unset.
        Optional.ofNullable(conditionalExpr.getThenExpr())
                .map(BlockExpr::getExpressions)
                .filter(list -> !list.isEmpty())
                .ifPresent(expressions -> {
                    for (Expression expression : expressions) {
                        thenBlock.add(identifyExpression(expression));
                    }
                    conditionBuilder.then(thenBlock);
                });

        SampleBlock elseBlock = SampleBlock.builder().build();
        // An else-if chain is represented by nesting: the inner conditional is converted
        // recursively and wrapped as the only element of this condition's else block. For example,
        // if a {x} else if b {y} else {z} gives Condition(when a, then [x], else [Condition(when
        // b, then [y], else [z])]).
        if (conditionalExpr.getElseExpr() instanceof ConditionalExpr) {
            ConditionalExpr expr = (ConditionalExpr) conditionalExpr.getElseExpr();
            Optional.ofNullable(convertConditionExpr(expr))
                    .ifPresent(expression -> {
                        elseBlock.add(expression);
                        conditionBuilder.elseExpr(elseBlock);
                    });
        } else if (conditionalExpr.getElseExpr() instanceof BlockExpr) {
            // A plain else block is converted like the then block; an empty one leaves elseExpr
            // unset.
            BlockExpr blockExpr = (BlockExpr) conditionalExpr.getElseExpr();
            Optional.ofNullable(blockExpr.getExpressions())
                    .filter(list -> !list.isEmpty())
                    .ifPresent( blockExprs -> {
                        for (Expression expression : blockExprs) {
                            elseBlock.add(identifyExpression(expression));
                        }
                        conditionBuilder.elseExpr(elseBlock);
                    });
        }
        // When the else branch is neither a conditional nor a block, including when it is null, no
        // else is set.
        return conditionBuilder.build();
    }

    /**
     * The field access's single type is applied at every level of the resulting property chain.
     */
    private PropertyReference convertFieldAccessExpr(FieldAccessExpr fieldAccessExpr) {
        return convertToPropertyReference(
                fieldAccessExpr.getFields(),
                fieldAccessExpr.getExpression(),
                convertTypeReference(fieldAccessExpr.getType()));
    }

    /**
     * Builds the chain from the outside in: the last field is the outermost reference and the root
     * name expression sits innermost. For fields [a, b, c] on x this gives PropertyReference(c,
     * PropertyReference(b, PropertyReference(a, NameReference(x)))). The list must hold at least
     * one name; a single name is the base case.
     */
    private PropertyReference convertToPropertyReference(
            List<Name> nameFields, NameExpr expression, TypeReference type) {
        if (nameFields.size() == 1) {
            return PropertyReference.builder().
                    name(nameFields.get(0).toString()).
                    expression(convertNameExpr(expression)).
                    type(type).
                    build();
        } else {
            // subList drops the last field, so each recursive step shortens the list by one until
            // the base case is reached.
            return PropertyReference.builder().
                    name(nameFields.get(nameFields.size() - 1).toString()).
                    expression(convertToPropertyReference(nameFields.subList(0, nameFields.size() - 1), expression, type)).
                    type(type).
                    build();
        }
    }

    /**
     * Requires the name expression to carry a type, since convertTypeReference reads its type name
     * directly.
     */
    private NameReference convertNameExpr(NameExpr nameExpr) {
        return NameReference.builder().
                name(nameExpr.getName().toString()).
                type(convertTypeReference(nameExpr.getType())).
                build();
    }

    /**
     * An object literal is turned into a constructor-like Call named after the literal's type
     * name, with one argument per member keyed by the member's name.
     */
    private Call convertObjectLiteral(ObjectLiteral objectLiteral) {
        Call.CallBuilder callBuilder = Call.builder()
                .name(objectLiteral.getType().getTypeName().toString());

        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        // Member values are converted recursively; an empty member list leaves the arguments
        // unset.
        Optional.ofNullable(objectLiteral.getValues())
                .filter(list -> !list.isEmpty())
                .ifPresent(expressionArgs -> {
                            for (MemberValuePair memberValuePair : expressionArgs) {
                                argumentsSet.put(memberValuePair.getKey().toString(),
                                        identifyExpression(memberValuePair.getValue()));
                            }
                            callBuilder.arguments(argumentsSet);
                        }
                );
        // The type is read for the name above before this null check runs, so the literal's type
        // must be present for conversion to reach this point.
        Optional.ofNullable(objectLiteral.getType())
                .ifPresent(type -> callBuilder.type(convertTypeReference(type)));
        return callBuilder.build();
    }

    /**
     * Boolean operators become Calls whose name is a fixed namespace prefix joined to the
     * operator's entry in Constants.BOOLEAN_OPERATOR_STRING_MAP.
     */
    private Call convertBooleanExpr(BooleanExpr booleanExpr) {
        String callName = "com.amazon.alexa.ask.conversations." +
                Constants.BOOLEAN_OPERATOR_STRING_MAP.get(booleanExpr.getOperator());
        // Right then left operands are added under "rhs" and "lhs"; a missing operand simply
        // leaves its key out.
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        Optional.ofNullable(booleanExpr.getRight())
                .map(this::identifyExpression)
                .ifPresent(rightExpr -> argumentsSet.put("rhs", rightExpr));
        Optional.ofNullable(booleanExpr.getLeft())
                .map(this::identifyExpression)
                .ifPresent(leftExpr -> argumentsSet.put("lhs", leftExpr));

        /*
         * For exists checks the left hand side is replaced by the nothing literal.
         */
        if (booleanExpr.isExistsExpression()) {
            // This put runs after the left operand was added, so for exists checks the nothing
            // literal is the last value put under "lhs".
            argumentsSet.put(
                    "lhs",
                    identifyExpression(LiteralUtils.getNothing()));
        }

        // The arguments set is always attached here, even when both operands were absent.
        return Call.builder()
                .name(callName)
                .arguments(argumentsSet)
                .type(convertTypeReference(booleanExpr.getType()))
                .build();
    }

    /**
     * Each element is converted in order and added positionally, so the resulting Call carries an
     * ordered argument list rather than named arguments.
     */
    private Call convertListExpr(ListExpr listExpr) {
        ArgumentsList argumentsList = ArgumentsList.builder().build();

        for (Expression expression : listExpr.getExpressions()) {
            argumentsList.add(identifyExpression(expression));
        }
        // The list's type must have at least one type argument; the first one becomes the Call's
        // only generic argument. For a list of T, the call gets the list type's name, generic
        // arguments [T], and the full list type as its type.
        return Call.builder()
                .name(listExpr.getType().getTypeName().toString())
                .genericArguments(Collections.singletonList(convertTypeReference(listExpr.getType().getTypeArguments().get(0))))
                .arguments(argumentsList)
                .type(convertTypeReference(listExpr.getType()))
                .build();
    }

    /**
     * List indexing becomes a Call with two named arguments: "list" holds a NameReference to the
     * indexed name, built without a type, and "index" holds the converted index literal.
     */
    private Call convertListAccessExpr(ListAccessExpr listAccessExpr) {
        ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
        argumentsSet.put("list", NameReference.builder()
                .name(listAccessExpr.getExpression().getName().toString())
                .build());
        // The index goes through convertLiteral, so a numeric index must parse as an int.
        argumentsSet.put("index", convertLiteral(listAccessExpr.getIndex()));

        return Call.builder()
                .name("com.amazon.alexa.ask.conversations.getListItem")
                .arguments(argumentsSet)
                .type(convertTypeReference(listAccessExpr.getType()))
                .build();
    }

    /**
     * A type parameter keeps its name; if it has a bound, that bound becomes a single-element
     * constraints list, otherwise constraints stay unset.
     */
    private GenericArgumentDeclaration convertTypeParameter(TypeParameter typeParameter) {
        GenericArgumentDeclaration.GenericArgumentDeclarationBuilder genericArgumentBuilder =
                GenericArgumentDeclaration.builder()
                        .name(typeParameter.getTypeParamName().toString());
        typeParameter.getTypeBound()
                .ifPresent(typeBound -> {
                    List<TypeReference> constraints = Collections.singletonList(convertTypeReference(typeBound));
                    genericArgumentBuilder.constraints(constraints);
                });
        return genericArgumentBuilder.build();
    }

    /**
     * This converts a {@link Parameter} instance to {@link ArgumentDeclaration} instance.
     */
    private ArgumentDeclaration convertParameter(Parameter parameter) {
        ArgumentDeclaration.ArgumentDeclarationBuilder argumentBuilder = ArgumentDeclaration.builder()
                .name(parameter.getName().toString())
                .type(convertTypeReference(parameter.getType()));
        // Defaults are cast to SimpleLiteral before conversion, so a default that is not a simple
        // literal fails here with a ClassCastException.
        parameter.getDefaultExpression()
                .map(SimpleLiteral.class::cast)
                .map(this::convertLiteral)
                .ifPresent(argumentBuilder::defaultExpression);
        return argumentBuilder.build();
    }

    /**
     * Rebuilds a schema type reference from the syntax tree's one, recursing into type arguments.
     * For example, a reference A with argument B<C> yields TypeReference(A, [TypeReference(B,
     * [TypeReference(C)])]).
     */
    private TypeReference convertTypeReference(
            com.amazon.alexa.acdl.parser.model.ast.TypeReference astTypeReference) {
        TypeReference.TypeReferenceBuilder typeRefBuilder = TypeReference.builder()
                .name(astTypeReference.getTypeName().toString());

        // Null or empty argument lists leave arguments unset, so a plain type has no arguments
        // field.
        Optional.ofNullable(astTypeReference.getTypeArguments())
                .filter(list -> !list.isEmpty())
                .map(typeArguments -> typeArguments.stream()
                        .map(this::convertTypeReference)
                        .collect(Collectors.toList()))
                .ifPresent(typeRefBuilder::arguments);
        return typeRefBuilder.build();
    }

    /**
     * The literal's type name both names the Call and selects which kind of arguments it carries.
     */
    private Call convertLiteral(SimpleLiteral simpleLiteral) {
        String literalType = simpleLiteral.getType().getTypeName().toString();
        Call.CallBuilder callBuilder = Call.builder()
                .name(literalType);
        // String literals keep their raw text value unchanged.
        if (Constants.STRING_SCHEMA_TEXT.equals(literalType)) {
            callBuilder.arguments(ArgumentsString.builder()
                    .value(simpleLiteral.getValue())
                    .build());
        } else if (Constants.BOOLEAN_SCHEMA_TEXT.equals(literalType)) {
            // Boolean.parseBoolean gives true only for the text "true" in any letter case; any
            // other text, including null, gives false.
            callBuilder.arguments(ArgumentsBoolean.builder()
                    .value(Boolean.parseBoolean(simpleLiteral.getValue()))
                    .build());
        } else if (Constants.NUMBER_SCHEMA_TEXT.equals(literalType)) {
            // Numbers are parsed with Integer.parseInt, so text with a decimal point or outside
            // the int range throws NumberFormatException.
            callBuilder.arguments(ArgumentsNumber.builder()
                    .value(Integer.parseInt(simpleLiteral.getValue()))
                    .build());
        } else if (Constants.NOTHING_SCHEMA_TEXT.equals(literalType)) {
            // The nothing literal carries an empty null-arguments object; a literal of any type
            // not matched above gets a Call with no arguments set.
            callBuilder.arguments(ArgumentsNull.builder().build());
        }

        return callBuilder.build();
    }

    /**
     * Converts each property in order; the result has the same size and order as the input.
     */
    private List<TypeProp> convertTypeProperties(List<TypeProperty> typeProperties) {
        return typeProperties.stream()
                .map(this::convertTypeProperty)
                .collect(Collectors.toList());
    }

    /**
     * Each property keeps its name, its converted type and whether it is optional.
     */
    private TypeProp convertTypeProperty(TypeProperty typeProperty) {
        return TypeProp.builder()
                .type(convertTypeReference(typeProperty.getPropertyType()))
                .optional(typeProperty.isOptional())
                .name(typeProperty.getPropertyName().toString())
                .build();
    }

    /**
     * Returns false when the type name contains a "$" and true otherwise.
     */
    private boolean isNotAnonymousType(com.amazon.alexa.acdl.parser.model.ast.TypeReference typeReference) {
        return !typeReference.getTypeName().toString().contains("$");
    }

}
