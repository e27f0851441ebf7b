/*
 * Collects string constants for module classes. Appending a name to ASKIR_PREFIX gives a fully
 * qualified name: ASKIR_PREFIX + CALL is "com.amazon.alexa.acdl.askir.module.Call".
 */
package com.amazon.alexa.acdl.askir.constants;

/**
 * Simple names of ASKIR module classes, resolved against ASKIR_PREFIX.
 */
public class ASKIRClassNames {
    /**
     * The prefix ends with a dot, so a name is appended without a separator, and none of the names
     * below holds a package part.
     */
    public static final String ASKIR_PREFIX = "com.amazon.alexa.acdl.askir.module.";
    public static final String ACTION_DECLARATION = "ActionDeclaration";
    public static final String TYPE_DECLARATION = "TypeDeclaration";
    public static final String NAME_DECLARATION = "NameDeclaration";
    public static final String DIALOG_DECLARATION = "DialogDeclaration";
    public static final String CALL = "Call";
    public static final String CONDITION = "Condition";
    public static final String SAMPLE = "Sample";
    public static final String TYPE_REFERENCE = "TypeReference";
    public static final String NAME_REFERENCE = "NameReference";
    public static final String QUALIFIED_NAME_DECLARATION = "QualifiedNameDeclaration";
    public static final String PROPERTY_REFERENCE = "PropertyReference";
}
