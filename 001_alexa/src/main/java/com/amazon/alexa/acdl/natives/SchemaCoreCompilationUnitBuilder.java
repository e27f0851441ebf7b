/*
 * Builds the internal core schema compilation unit, declaring six type names fully qualified under
 * com.amazon.alexa.schema: String, Boolean, Number, generic List, Nothing and Thing. Each private
 * helper returns one TypeDecl that carries only its name, except List, which also carries a single
 * type parameter. buildCompilationUnit assembles them in a fixed order under the namespace and
 * marks the unit internal, and NativeCompilationUnits registers it under NAMESPACE_NAME.
 */
package com.amazon.alexa.acdl.natives;

import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;

import java.util.Arrays;

public final class SchemaCoreCompilationUnitBuilder {

    public static final String NAMESPACE_NAME = "com.amazon.alexa.schema";
    public static final String STRING = "com.amazon.alexa.schema.String";
    public static final String BOOLEAN = "com.amazon.alexa.schema.Boolean";
    public static final String NUMBER = "com.amazon.alexa.schema.Number";
    /**
     * String.format yields "com.amazon.alexa.schema.List", the same shape as the literal constants
     * around it, so all six names share the namespace prefix.
     */
    public static final String LIST = String.format("%s.%s", NAMESPACE_NAME, "List");
    public static final String NOTHING = "com.amazon.alexa.schema.Nothing";
    public static final String THING = String.format("%s.%s", NAMESPACE_NAME, "Thing");

    private SchemaCoreCompilationUnitBuilder() {}

    /**
     * These names are already fully qualified, unlike the builtins, which are declared with bare
     * names and rely on their unit's namespace.
     */
    private static TypeDecl buildStringTypeDecl() {
        return TypeDecl.builder().typeName(new Name(STRING)).build();
    }

    private static TypeDecl buildBooleanTypeDecl() {
        return TypeDecl.builder().typeName(new Name(BOOLEAN)).build();
    }

    private static TypeDecl buildNumberTypeDecl() {
        return TypeDecl.builder().typeName(new Name(NUMBER)).build();
    }

    /**
     * List is the only core type with a type parameter, a single one named T, which a
     * parameterized reference to List can bind.
     */
    private static TypeDecl buildListTypeDecl() {
        return TypeDecl.builder()
                .typeName(new Name(LIST))
                .typeParameters(
                        Arrays.asList(
                                TypeParameter.builder().typeParamName(new Name("T")).build()))
                .build();
    }

    private static TypeDecl buildNothingTypeDecl() {
        return TypeDecl.builder().typeName(new Name(NOTHING)).build();
    }

    private static TypeDecl buildThingTypeDecl() {
        return TypeDecl.builder().typeName(new Name(THING)).build();
    }

    /**
     * A new set of declarations is built on each call. Arrays.asList gives a fixed-size list whose
     * order fixes the unit's type order.
     */
    public static CompilationUnit buildCompilationUnit() {
        return CompilationUnit.builder()
                .namespace(NamespaceDecl.builder().name(new Name(NAMESPACE_NAME)).build())
                .internal(true)
                .types(
                        Arrays.asList(
                                buildStringTypeDecl(),
                                buildBooleanTypeDecl(),
                                buildNumberTypeDecl(),
                                buildListTypeDecl(),
                                buildNothingTypeDecl(),
                                buildThingTypeDecl()))
                .build();
    }
}
