package com.amazon.alexa.acdl.compiler.error;

import lombok.Getter;

/**
 * Keys for the attribute map of a compilation error. Each constant carries a string name, exposed
 * through the Lombok-generated getAttribute().
 */
@Getter
public enum ErrorAttribute {

  /**
   * Line number of the original artifact that lead to this violation
   */
  LINE_NUMBER("LineNumber"),

  /**
   * Name of the violating AtomicApi
   */
  API_NAME("APIName"),

  /**
   * Name of the violating Type
   */
  TYPE_NAME("TypeName"),

  /**
   * Name of the violating argument
   */
  ARGUMENT_NAME("ArgumentName"),

  /**
   * Number of arguments to be passed using an action call.
   */
  ARGUMENT_SIZE("ArgumentSize"),

  /**
   * The CallName. Name prefixed with event. or call. depending on CallType
   */
  CALL_NAME("CallName"),

  /**
   * The name of the Dialog Act invoked in a Request expression
   */
  DIALOG_ACT_NAME("DialogActName"),

  /**
   * Name of the violating Dialog in ACDL
   */
  DIALOG_NAME("DialogName"),

  /**
   * Dialog Type, either "Main" or "Reusable"
   */
  DIALOG_TYPE("DialogType"),

  /**
   * The invalid prompt in say-with-display
   */
  PROMPT("Prompt"),

  /**
   * The invalid display metadata in say-with-display
   */
  DISPLAY("Display"),

  /**
   * APL document.
   */
  APL("APL"),

  /**
   * APLA document.
   */
  APL_A("APLA"),

  /**
   * Name of the Entity Type
   */
  ENTITY_TYPE_NAME("EntityTypeName"),

  /**
   * Name of the Entity Property
   */
  ENTITY_PROPERTY_NAME("EntityPropertyName"),

  /**
   * Name of the response template
   */
  RESPONSE_TEMPLATE_NAME("ResponseTemplateName"),

  /**
   * Name of the ACT Action
   */
  ACTION_NAME("ActionName"),

  /**
   * Name of the next ACT Action
   */
  NEXT_ACT_ACTION_NAME("NextActActionName"),

  /**
   * Name of the Catalog
   */
  CATALOG_NAME("CatalogName"),

  /**
   * Name of the UserUtteranceGroupName
   */
  USER_UTTERANCE_GROUP_NAME("UserUtteranceGroupName"),

  /**
   * Name of the DIALOG_ACT_TYPE
   */
  DIALOG_ACT_TYPE("DialogActType"),

  /**
   * Name of the PROMPT_NAME
   */
  PROMPT_NAME("PromptName"),

  /**
   * Name of the FILE_NAME
   */
  FILE_NAME("FileName"),

  /**
   * The ACDL syntax error from the parser
   */
  ACDL_SYNTAX_ERROR_MESSAGE("ACDLSyntaxErrorMessage"),

  /**
   * The ACDL token
   */
  TOKEN("Token"),

  /**
   * The NAME
   */
  NAME("Name"),

  /**
   * The namespace name
   */
  NAMESPACE_NAME("NamespaceName"),

  /**
   * The name initialized
   */
  NAME_INITIALIZATION_NAME("NameInitializationName"),

  /**
   * The LOCATION
   */
  LOCATION("Location"),

  /**
   * The import namespace
   */
  IMPORT_NAME("ImportName"),

  /**
   * The invocation explicit slot name
   */
  SLOT_NAME("SlotName"),

  /**
   * The ACDL Sample
   */
  SAMPLE("Sample"),

  /**
   * The ACDL EventName
   */
  EVENT_NAME("EventName"),

  /**
   * The ACDL Boolean Operator
   */
  BOOLEAN_OPERATOR("BooleanOperator"),

  /**
   * The ACDL Expression
   */
  EXPRESSION("Expression"),

  /**
   * The ACDL Message
   */
  MESSAGE("Message"),

  /**
   * The ACDL "List"
   */
  LIST("List"),

  /**
   * The ACDL Payload Argument Name
   */
  PAYLOAD_ARGUMENT_NAME("PayloadArgumentName"),

  /**
   * The ACDL Number
   */
  NUMBER("Number");

  /**
   * The string does not always follow name(): API_NAME maps to "APIName" and APL_A to "APLA". Read
   * names from this field rather than deriving them from the constant. All names in this enum are
   * distinct.
   */
  private final String attribute;

  ErrorAttribute(final String attribute) {
    this.attribute = attribute;
  }
}
