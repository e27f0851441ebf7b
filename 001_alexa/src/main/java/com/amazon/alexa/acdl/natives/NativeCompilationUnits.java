/*
 * Holds a read-only map from namespace name to the native compilation units, filled once in a
 * static initializer from the schema core, ask conversations and builtins builders. Callers either
 * fetch every unit or look one up by its namespace.
 */
package com.amazon.alexa.acdl.natives;

import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Native Compilation Units for ACDL. */
public final class NativeCompilationUnits {

    public static final String DEFAULT_NAMESPACE = "default";

    /**
     * The map is assigned only in the static block, as an unmodifiable view, so callers cannot add
     * or remove units.
     */
    private static Map<String, CompilationUnit> nativeCompilationUnits;

    static {
        Map<String, CompilationUnit> compilationUnits = new HashMap<>();
        compilationUnits.put(
                SchemaCoreCompilationUnitBuilder.NAMESPACE_NAME,
                SchemaCoreCompilationUnitBuilder.buildCompilationUnit());
        compilationUnits.put(
                "com.amazon.alexa.ask.conversations",
                AskConversationsCompilationUnitBuilder.buildCompilationUnit());
        compilationUnits.put(
                BuiltInsCompilationUnitBuilder.DATA_TYPE_NAMESPACE_NAME,
                BuiltInsCompilationUnitBuilder.buildDataTypeCompilationUnit());
        nativeCompilationUnits = Collections.unmodifiableMap(compilationUnits);
    }

    private NativeCompilationUnits() {}

    public static Collection<CompilationUnit> getNativeCompilationUnits() {
        return nativeCompilationUnits.values();
    }

    public static CompilationUnit getNativeCompilationUnit(String namespaceName) {
        // This returns null for a namespace that has no registered unit, so callers must check the
        // result.
        return nativeCompilationUnits.get(namespaceName);
    }
}
