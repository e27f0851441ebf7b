/*
 * Builds TypeReference nodes for the built-in schema and conversation types, and boolean literals,
 * and tests a reference's outer type name. Each getter creates new Name and TypeReference objects,
 * so no two calls share a node. Generic references go through withArgument, which gives the outer
 * type a one-element argument list. For example, getListTypeReference("CityName") yields the LIST
 * type with the single argument CityName.
 */
package com.amazon.alexa.acdl.parser.model.utils;

import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.natives.SchemaCoreCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.SimpleLiteral;

import java.util.Collections;

/**
 * References to the built-in types and values. Each call builds new nodes, so that they can be
 * placed in a tree.
 */
public final class TypeUtils {
    /**
     * Re-exported here, so callers can use these names without referring to the natives builder.
     */
    public static final String ARGS = AskConversationsCompilationUnitBuilder.ARGS;
    public static final String REQUEST_ACT = AskConversationsCompilationUnitBuilder.REQUEST_ACT;

    private TypeUtils() {}

    /**
     * Takes the name exactly as given, with no lookup or qualification, and sets no type
     * arguments.
     */
    public static TypeReference getTypeReferenceByName(String typeName) {
        return TypeReference.builder().typeName(new Name(typeName)).build();
    }

    public static TypeReference getStringTypeReference() {
        return getTypeReferenceByName(SchemaCoreCompilationUnitBuilder.STRING);
    }

    public static TypeReference getNumberTypeReference() {
        return getTypeReferenceByName(SchemaCoreCompilationUnitBuilder.NUMBER);
    }

    public static TypeReference getBooleanTypeReference() {
        return getTypeReferenceByName(SchemaCoreCompilationUnitBuilder.BOOLEAN);
    }

    public static TypeReference getNothingTypeReference() {
        return getTypeReferenceByName(SchemaCoreCompilationUnitBuilder.NOTHING);
    }

    public static TypeReference getThingTypeReference() {
        return getTypeReferenceByName(SchemaCoreCompilationUnitBuilder.THING);
    }

    /**
     * Wraps the element name in a bare reference, then delegates to the TypeReference overload.
     */
    public static TypeReference getListTypeReference(String elementTypeName) {
        return getListTypeReference(getTypeReferenceByName(elementTypeName));
    }

    public static TypeReference getListTypeReference(TypeReference elementType) {
        return withArgument(SchemaCoreCompilationUnitBuilder.LIST, elementType);
    }

    /**
     * Same shape as a list reference, but the outer type is ARGS.
     */
    public static TypeReference getArgsTypeReference(String elementTypeName) {
        return withArgument(ARGS, getTypeReferenceByName(elementTypeName));
    }

    public static TypeReference getTypeTypeReference(String typeName) {
        return withArgument(AskConversationsCompilationUnitBuilder.TYPE, getTypeReferenceByName(typeName));
    }

    public static TypeReference getCatalogTypeReference(String typeName) {
        return withArgument(AskConversationsCompilationUnitBuilder.CATALOG, getTypeReferenceByName(typeName));
    }

    /**
     * A null entities type gives the raw Event type.
     */
    public static TypeReference getEventTypeReference(TypeReference entitiesType) {
        return withArgument(AskConversationsCompilationUnitBuilder.EVENT, entitiesType);
    }

    /**
     * Compares only the outer name, so a list of any element type passes. A null reference gives
     * false, but a reference with a null type name would fail on toString.
     */
    public static boolean isList(TypeReference typeReference) {
        return typeReference != null
                && SchemaCoreCompilationUnitBuilder.LIST.equals(typeReference.getTypeName().toString());
    }

    public static boolean isStringTypeReference(TypeReference typeReference) {
        return typeReference != null
                && SchemaCoreCompilationUnitBuilder.STRING.equals(typeReference.getTypeName().toString());
    }

    /**
     * The value is the text "true", typed as the built-in Boolean, and it is a new literal on each
     * call.
     */
    public static SimpleLiteral getTrue() {
        return SimpleLiteral.builder().value("true").type(getBooleanTypeReference()).build();
    }

    public static SimpleLiteral getFalse() {
        return SimpleLiteral.builder().value("false").type(getBooleanTypeReference()).build();
    }

    /**
     * A null argument leaves typeArguments null rather than an empty list, which is how the raw
     * Event type is built. Otherwise the argument is wrapped in an immutable singleton list.
     */
    private static TypeReference withArgument(String typeName, TypeReference typeArgument) {
        return TypeReference.builder()
                .typeName(new Name(typeName))
                .typeArguments(typeArgument == null ? null : Collections.singletonList(typeArgument))
                .build();
    }
}
