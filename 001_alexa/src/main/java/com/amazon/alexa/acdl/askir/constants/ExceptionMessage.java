/*
 * Holds message texts for rejected expressions and a length limit for qualified names. Each
 * invalid-expression message has one %s slot, ahead of its list of allowed expression kinds, for
 * String.format to fill.
 */
package com.amazon.alexa.acdl.askir.constants;

/**
 * Class that contains exception messages for ASKIR.
 */
public final class ExceptionMessage {
    public static final String SAMPLE_BLOCK_INVALID_EXPRESSION_MESSAGE = "Invalid expressions, %s: "
            + "sampleBlock only allows Call, Condition, PropertyReference, NameDeclaration or NameReference Expression.";

    public static final String MODULE_INVALID_EXPRESSION_MESSAGE = "Invalid expressions, %s: "
            + "module expressions only allows DialogDeclaration, ActionDeclaration, TypeDeclaration or QualifiedNameDeclaration Expression.";

    public static final String CALL_ARGUMENT_INVALID_EXPRESSION_MESSAGE = "Invalid expressions, %s: "
            + "argument expressions only allows Literal, Call, NameReference or PropertyReference Expression.";

    public static final String NAME_DECLARATION_INVALID_EXPRESSION_MESSAGE = "Invalid expressions, %s: "
            + "name declaration expressions only allows Call, Literal, PropertyReference or NameReference Expression.";

    public static final String PROPERTY_REFERENCE_INVALID_EXPRESSION_MESSAGE = "Invalid expressions, %s: "
            + "property reference expressions only allows Call, PropertyReference or NameReference Expression.";

    /**
     * Formatted into the message below at class initialization, giving "The qualified name length
     * exceeds maximum length 1024."; changing this number changes that text too.
     */
    public static final int QUALIFIED_NAME_MAX_LENGTH = 1024;
    public static final String EXCEED_QUALIFIED_NAME_MAX_LENGTH_MESSAGE = String.format("The qualified name length "
            + "exceeds maximum length %d.", QUALIFIED_NAME_MAX_LENGTH);
}
