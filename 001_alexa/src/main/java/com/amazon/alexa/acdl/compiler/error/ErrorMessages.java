/*
 * Holds the text templates the ACDL compiler reports as errors, grouped by the compile stage that
 * raises them, each a public static final String whose %s slots are filled in order by
 * String.format or a similar call. All fields are static, and the private constructor keeps the
 * class from being instantiated. When the class initializes, it collects the names of its declared
 * fields into a set. Callers can then check by constant name, such as SYNTAX_ERROR, whether a
 * message exists. That check looks only at field names, never at the message text.
 */
package com.amazon.alexa.acdl.compiler.error;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Contains error messages shown during compilation of ACDL files.
 */
public final class ErrorMessages {
  /** General error messages for initial ACDL compile **/

  // PARSING STAGE

  // Missing required argument
  public static final String MISSING_REQUIRED_ARGUMENT = "Provide the missing argument \"%s\" for \"%s\".";

  // Invalid namespace
  public static final String INVALID_NAMESPACE = "\"%s\" is a reserved keyword, namespace \"%s\" cannot start with it.";

  // Syntax error.
  public static final String SYNTAX_ERROR = "Unexpected token \"%s\": %s";

  // NAME STAGE

  public static final String MISSING_ACTION_DEFINITION = "Action \"%s\" is undefined.";
  /**
   * Has one %s, filled with the unnamed argument's text; with String.format, supplying fewer
   * values than slots throws MissingFormatArgumentException, while extra values are ignored.
   */
  public static final String UNNAMED_ARGUMENT_AFTER_NAMED_ARGUMENT = "Unnamed argument \"%s\" cannot be used after a named argument.";
  /**
   * Its one %s takes the action name, not a count, so the message states that there are too many
   * arguments without giving any numbers.
   */
  public static final String MORE_ARGUMENTS_THAN_PARAMETERS = "The number of arguments is more than the number of parameters for action \"%s\".";

  // Invalid action call context.
  public static final String INVALID_ACTION_CALL_CONTEXT = "Action call \"%s\" is not supported in this context.";

  // Default argument before required argument declared error
  public static final String DEFAULT_ARGUMENT_BEFORE_REQUIRED_ARGUMENT = "Required argument \"%s\" cannot be declared after argument with default value";

  // Invalid default nothing error
  public static final String INVALID_DEFAULT_ARGUMENT = "Argument \"%s\" default value can only be nothing.";

  // Invalid argument with var args error
  public static final String INVALID_ARGUMENT_WITH_VAR_ARGS = "Action declaration does not support VarArgs \"%s\"";

  // Invalid argument of type error.
  public static final String INVALID_ARGUMENT_TYPE = "Argument \"%s\" cannot be of type \"%s\".";

  /**
   * Takes the import name that collides with a name already declared or imported.
   */
  public static final String DUPLICATE_IMPORT_DEFINITION = "The name \"%s\" already exists and cannot be added as an import.";
  /**
   * Takes the imported artifact's name; the text asks the user to remove the import rather than to
   * define the artifact.
   */
  public static final String UNDEFINED_IMPORT_DEFINITION = "Imported artifact \"%s\" does not exist. Please remove the import.";
  /**
   * Two values in order: the name being initialized, then the API whose result is Nothing.
   */
  public static final String INVALID_INITIALIZATION_WITH_NOTHING_API =
      "Invalid to initialize name \"%s\" with an API \"%s\" that returns Nothing.";
  /**
   * One value, the short name that matched more than one import; the text points the user to the
   * fully qualified form.
   */
  public static final String UNRESOLVABLE_NAME =
      "Name \"%s\" cannot be resolved to a specific import. Please use the fully qualified name.";

  // TYPE STAGE

  // Missing type definition error.
  public static final String MISSING_TYPE_DEFINITION = "Type \"%s\" is not defined.";
  /**
   * One value, the attribute name that has no definition.
   */
  public static final String UNDEFINED_TYPE_ATTRIBUTE = "Type attribute \"%s\" is undefined.";

  // Incompatible type definition error.
  public static final String INCOMPATIBLE_TYPE_DEFINITION = "Type \"%s\" is incompatible with expected type \"%s\".";
  /**
   * One %s for the type name; the object literal itself is not quoted in the message.
   */
  public static final String INCOMPATIBLE_OBJECT_LITERAL_TYPE = "Type \"%s\" is not compatible with the object literal.";
  /**
   * Location first, then the list's argument type; swapping the two still formats without error
   * but reads wrongly.
   */
  public static final String INCOMPATIBLE_LIST_TYPE =
      "Expression at location \"%s\" has a type that is not compatible with the list argument type \"%s\".";

  // Type arguments size mismatch.
  public static final String WRONG_TYPE_ARGUMENTS = "Type \"%s\" has incorrect number of type arguments.";
  /**
   * The containing type comes first, then the property type it may not hold.
   */
  public static final String INVALID_TYPE_DECLARATION = "Type \"%s\" cannot contain a property of type \"%s\".";

  // Utterance sample errors
  public static final String EXTRANEOUS_TYPE_IN_SAMPLE = "Type %s in sample \"%s\" is not declared.";
  /**
   * Like the template above it, this takes the type unquoted and then the quoted sample, so both
   * accept the same pair of values in the same order.
   */
  public static final String COMPLEX_TYPE_IN_SAMPLE =
      "Type %s in sample \"%s\" is a complex type; currently we are not supporting complex types in utterance samples.";
  /**
   * Type first, then the sample in which it repeats.
   */
  public static final String DUPLICATE_TYPE_IN_SAMPLE =
      "Type \"%s\" is used multiple times in sample \"%s\". Each type may only be used once.";
  /**
   * Event name, then the types; %s calls toString on whatever value is passed, so a collection of
   * types prints in its own toString form.
   */
  public static final String NO_MATCHING_SAMPLE = "No sample in event \"%s\" definition has types \"%s\".";
  /**
   * The single %s sits at the very end and takes the list of samples; a Java List passed directly
   * prints as, for example, [a, b].
   */
  public static final String INFORM_UTTERANCE_SAMPLES_MISSING_TYPES =
      "Each string in the list of samples used for an Inform utterance event must include at least one type enclosed in curly braces. Please add types to this list of samples: %s";
  /**
   * Has no %s, so the text can be shown as it is.
   */
  public static final String EMPTY_UTTERANCE_SAMPLES =
      "The list of samples for the utterances() action cannot be empty. Please make sure there are no empty sample lists.";
  /**
   * One value, the whole sample string; the braces in {cityName} are literal text, not format
   * syntax.
   */
  public static final String INVALID_EXTRACTED_TYPE_IN_UTTERANCE_SAMPLE =
      "The utterance sample \"%s\" is incorrectly formatted. Types are enclosed by a pair of curly braces; e.g. {cityName}.";

  // Missing catalog definition error.
  public static final String UNDEFINED_CATALOG = "Catalog for type \"%s\" is missing.";

  // NAME EXPRESSION STAGE
  public static final String DUPLICATE_NAME_DEFINITION = "The name \"%s\" already exists and cannot be declared again.";
  /**
   * One value, the name that was neither declared nor imported.
   */
  public static final String MISSING_NAME_DEFINITION = "Name \"%s\" is not defined nor imported.";
  /**
   * One value, the name found inside the name expression.
   */
  public static final String MISMATCHED_NAME_RESULT = "Name \"%s\" in a name expression has to be an initializedname.";

  // EVENT EXPRESSION STAGE
  public static final String INVALID_EVENT_ARGUMENT =
      "Event expression \"%s\" has the wrong number of arguments. An event expression can have two and only two arguments, " +
          "which are the RequestAct name and the Event name.";
  /**
   * Takes the whole event expression text as its only value.
   */
  public static final String MISMATCHED_EVENT_EXPRESSION = "Event expression \"%s\" should have two namesas its arguments.";
  /**
   * One value, the event expression; the quoted type names in the text are fixed and are not
   * placeholders.
   */
  public static final String INCOMPATIBLE_EVENT_EXPRESSION =
      "Event expression \"%s\" should have two arguments: one of type \"Type<Request>\" and one of type \"Event\".";
  /**
   * One value, the rejected request act; the text names the four accepted acts.
   */
  public static final String INVALID_REQUEST_ACT =
      "The request act \"%s\" used in the expect event expression is invalid. Please use one of \"Invoke APIs\", \"Inform Args\", \"Affirm\", or \"Deny\".";

  // BOOLEAN EXPRESSION STAGE
  public static final String INVALID_TYPE_COMPARISON = "Incomparable expression: left expression evaluates to type \"%s\" while " +
      "right expression evaluates to type \"%s\".";
  /**
   * Operator first, then the type it cannot be applied to.
   */
  public static final String INVALID_RELATIONAL_OPERATOR_USAGE = "Relational operation \"%s\" cannot be performed on type \"%s\".";
  /**
   * The concatenated literals are folded into one compile-time constant, and only the operator is
   * filled in.
   */
  public static final String INVALID_LOGICAL_OPERATOR_USAGE = "Logical operation \"%s\" cannot be performed when the left " +
      "and right expressions are not of type boolean.";
  /**
   * The location is inserted unquoted, unlike most values in this class.
   */
  public static final String INVALID_NOTHING_COMPARISON = "Invalid comparison to type Nothing at location %s. Operator must be equality operator.";

  /**
   * Has no %s; it names no operand.
   */
  public static final String INVALID_NOT_OPERATOR_USAGE = "\"Not\" operation can only be performed on expression of boolean type.";
  /**
   * One value, the operator rejected for strings.
   */
  public static final String INVALID_STRING_COMPARISON_OPERATOR = "Invalid operator \"%s\" for string comparison.";
  /**
   * Three values: the rejected method, the allowed method or methods, and the kind of comparison.
   * For example, "startsWith", "equals", "string" gives: Unsupported method "startsWith". Only
   * "equals" is/are supported for a(n) "string" comparison.
   */
  public static final String INVALID_BOOLEAN_METHOD = "Unsupported method \"%s\". Only \"%s\" is/are supported for a(n) \"%s\" comparison.";
  /**
   * Takes only the action's name; the required count of one is fixed in the text.
   */
  public static final String INVALID_ARG_SIZE_IN_SIMULATOR_INTERNAL_ACTION = "Invalid number of arguments: \"%s\"" +
      " only accepts one argument.";
  /**
   * One value, the operator rejected for booleans.
   */
  public static final String INVALID_BOOLEAN_COMPARISON_OPERATOR = "Invalid operator \"%s\" for boolean comparison.";
  /**
   * One unquoted location value; the text names exists() as the only accepted form.
   */
  public static final String UNSUPPORTED_BOOLEAN_EXPRESSION =
      "Unsupported Boolean expression at location %s. The only supported boolean expression is an exists() call.";
  /**
   * One value, the whole expression that holds the bad argument.
   */
  public static final String INVALID_CALLABLE_EXPR_ARGUMENT = "Argument in expression \"%s\" should only be name or literal.";
  /**
   * One value, the required argument that was given 'nothing'.
   */
  public static final String INVALID_REQUIRED_ARGUMENT = "Required argument \"%s\" cannot be 'nothing'.";
  /**
   * Action name, declared type-parameter count, and used type-argument count, in that order. %s
   * accepts numbers as well, so "f", 2, 1 yields "accepts 2 type arguments but the action is being
   * used with 1 type arguments".
   */
  public static final String TYPE_ARG_TO_TYPE_PARAM_SIZE_MISMATCH = "The action declaration for \"%s\" accepts %s type arguments " +
      "but the action is being used with %s type arguments.";

  // API EXPRESSION STAGE
  public static final String UNSUPPORTED_API_USAGE =
      "Unsupported usage of API \"%s\" in sample. An api call can only exist directly under sample or name-declaration.";
  /**
   * One value, the expression that was assigned; the rest of the text states which sources an
   * external action argument may use.
   */
  public static final String INVALID_EXPRESSION_TO_API_ARGUMENT =
      "\"%s\" can't be assigned to argument of an external action. " +
          "Argument to an external action can only refer to an API result or entity produced by an event";

  // SAMPLE EXPRESSION STAGE
  public static final String INVALID_FIRST_EXPRESSION_ALEXA_RESPONSE =
      "Samples must start with a User Input. Samples cannot start with an Alexa Response.";
  /**
   * Has no placeholders; like its neighbours, it states an ordering rule for samples with fixed
   * text.
   */
  public static final String INVALID_FIRST_EXPRESSION_API_INVOCATION =
      "Samples must start with a User Input. Samples cannot start with an API invocation.";
  /**
   * Fixed text requiring at least one invocation utterance event in each sample.
   */
  public static final String MISSING_INVOCATION_EVENT = "There must be at least one Invocation Utterance Event in each Sample.";
  /**
   * Fixed text, requiring an Alexa response as the last expression of a sample.
   */
  public static final String INVALID_ENDING_EXPRESSION_IN_SAMPLE = "Samples must end with an Alexa Response.";
  /**
   * Fixed text about utterance events following Alexa responses.
   */
  public static final String EVENT_NOT_FOLLOWING_ALEXA_RESPONSE = "Each Utterance Event must follow an Alexa Response.";

  // DIALOG EXPRESSION STAGE
  public static final String DUPLICATE_PROPERTY_NAME = "Property \"%s\" is duplicated.";

  // CONDITIONAL EXPRESSION STAGE
  public static final String MISMATCHED_TYPES_IN_IF_ELSE = "Mismatch expression types in condition expression blocks. The types"
      + " are \"%s\".";
  /**
   * One value, the condition expression that is not boolean.
   */
  public static final String NON_BOOLEAN_CONDITION =
      "The condition expression should be boolean but this condition expression is not: \"%s\".";
  /**
   * One value, the offending first expression of the block.
   */
  public static final String INVALID_EXPRESSION_IN_CONDITION_BLOCK =
      "First expression in conditional expression can be either an AlexaResponse or a Conditional. \"%s\" is neither an AlexaResponse or conditional";
  /**
   * One value, the response that is not a notify response.
   */
  public static final String INVALID_ALEXA_RESPONSE_EXPR_IN_CONDITION_BLOCK =
      "Only Notify AlexaResponse is supported as first expression in conditional block. \"%s\" is not a notify response.";
  /**
   * Has no placeholders; its three literal parts join into one constant.
   */
  public static final String INVALID_BOOLEAN_CONDITION =
      "The boolean expression in the conditional must have at least one name from the previous API Invocations and can only use"
          +
          " names from the previous API Invocations.";

  // DIALOG STAGE
  public static final String MISSING_SAMPLE_EXPRESSION = "Expected return type of dialog \"%s\" is \"%s\" but no samples found";
  /**
   * Three values: dialog name, declared return type, then the sample's return type.
   */
  public static final String MISMATCHED_SAMPLE_EXPRESSION_TYPES =
      "Expected return type of dialog \"%s\" is \"%s\" but sample has return type of \"%s\"";
  /**
   * One value, the dialog whose internal invocations lead back to itself.
   */
  public static final String DIALOG_CIRCULAR_DEPENDENCY = "Dialog \"%s\" contains internal dialog invocations that reference " +
      "itself";

  // MULTI-TURN RESOLVE STAGE
  public static final String INVALID_DIALOG_ACT_AS_ARGUMENT =
      "Dialog Act of type \"%s\" is not a valid value for act or nextAct argument in current action";
  /**
   * First the act being placed, then the act that precedes it.
   */
  public static final String INVALID_NEXT_DIALOG_ACT = "Dialog Act of type \"%s\" is not a valid next act following Dialog Act of "
      +
      "type \"%s\"";
  /**
   * One value, the act type that cannot open a dialog.
   */
  public static final String INVALID_FIRST_DIALOG_ACT = "Dialog Act of type \"%s\" can not be first dialog act.";

  /**
   * One value, the expression assigned to the payload.
   */
  public static final String INVALID_PAYLOAD_PROPERTY_VALUE = "The value \"%s\" assigned to payload can only be a name directly" +
      " referring to an api result or a type used in an event";
  /**
   * One value, the payload value judged invalid.
   */
  public static final String INVALID_PAYLOAD_PROPERTY_TYPE = "The value \"%s\" assigned to payload is invalid.";
  /**
   * The single %s sits inside the brackets, so the caller supplies only the joined action names.
   */
  public static final String MISMATCHED_ACTION_ARGUMENTS =
      "The items in the \"arguments\" list should be from the same Action, " +
          "but they are from the following different Actions: [%s]";
  // ALEXA RESPONSE RESOLVE STAGE

  public static final String MISSING_APLA_IN_RESPONSE = "The response %s does not contain any APL-A";
  /**
   * File, line and position, in that order; numeric values format through %s without any
   * conversion.
   */
  public static final String CONFLICTING_RESPONSE = "In file \"%s\" on line \"%s\" position \"%s\" there is an alexa response" +
      " for the same intent with different prompt. Please use the same prompt here.";
  /**
   * Four values: the same file, line and position, followed by the argument name whose payload
   * type differs.
   */
  public static final String CONFLICTING_PAYLOAD_TYPES = "In file \"%s\" on line \"%s\" position \"%s\" there is an alexa response"
      +
      " for the same intent with different payload type for argument \"%s\". Please use the same type here.";
  /**
   * The argument name first, then the API invocation.
   */
  public static final String MISSING_REQUEST_RESPONSE_FOR_REQUIRED_API_ARGUMENT =
      "The Sample is missing a Request prompt for the required "
          + "argument %s in API invocation %s";
  /**
   * One value, the argument being confirmed.
   */
  public static final String MISSING_REQUEST_RESPONSE_FOR_CONFIRM_ARGS_RESPONSE =
      "The Sample has a ConfirmArgs prompt to confirm the argument %s,"
          + " but the corresponding Request prompt is not provided in the same Sample";
  /**
   * One value, the payload property name.
   */
  public static final String MISMATCHED_CONFIRM_ARGS_PAYLOAD_PROPERTY_NAME =
      "The property \"%s\" in the payload  does not match any entity in"
          + " the \"arguments\" List in current Alexa Response";
  /**
   * Three values: the property value, then the line and position of the API invocation.
   */
  public static final String MISMATCHED_PAYLOAD_PROPERTY_VALUE =
      "The property value \"%s\" in the payload does not match the argument" +
          " value in the API invocation on line \"%s\" position \"%s\"";

  /**
   * One value, the rejected next act; the text lists the four accepted ones.
   */
  public static final String INVALID_NEXT_ACT_TYPE =
      " The next Act type \"%s\" is not valid. Please choose next Act name "
          + "from Offer, ReqMore, ReqAlt, or Bye.";
  /**
   * Has no placeholders.
   */
  public static final String INVALID_SUCCESS_ACT_REQ_ALT = "The ReqAlt act " +
      "can only be the next Act to a Notify Act with \"success = false\"";
  /**
   * One value, the action name expected in the API invocation.
   */
  public static final String CONFIRM_TYPE_ALEXA_RESPONSE_MISSING_API_INVOCATION =
      "In the Sample there exists Alexa Response that is not followed by an API Invocation with action name \"%s\"";
  /**
   * The action name used in the arguments comes first, then the name given for the Offer response.
   */
  public static final String MISMATCHED_ACTION_ARGUMENTS_IN_OFFER_RESPONSE =
      "The action arguments in the Offer response use action name \"%s\", which is different "
          +
          "from the action name \"%s\" provided for the Offer response. Please use the same action name";
  /**
   * Same order as the Offer variant, with the name given for the Notify response second.
   */
  public static final String MISMATCHED_ACTION_ARGUMENTS_IN_REQ_ALT_RESPONSE =
      "The action arguments in the Request Alternative response use action name \"%s\", which is different "
          +
          "from the action name \"%s\" provided for the Notify response. Please use the same action name";
  /**
   * One value, the name of the missing mandatory response.
   */
  public static final String MISSING_REQUIRED_PROMPTS =
      "The mandatory response \"%s\" is missing in the skill.";
  /**
   * One value, the line of the Confirm Action response.
   */
  public static final String INVALID_REQUEST_ARGUMENT_RESPONSE =
      "There should be no Request Argument response after the Confirm Action response on line %s";
  /**
   * One value, the action name given in the Notify response.
   */
  public static final String INVALID_ACTION_NAME_IN_NOTIFY =
      "Alexa response can only notify results from previous action invocation. The action name "
          + "\"%s\" provided in the Notify response does not refer to the previous action invocation";

  /** General error messages for ACDL parsing & compilation.**/

  // Index out of bound: out of bound when looking up expressions.
  public static final String INDEX_OUT_OF_BOUND = "Index out of bounds for expression: \"%s\".";

  // Internal compiler errors while parsing.
  public static final String INTERNAL_COMPILER_ERROR = "Internal compiler error while parsing expression: \"%s\". Please submit a full bug report, " +
      "with preprocessed source if appropriate.";

  // Compilation unit error message.
  public static final String EMPTY_COMPILATION_UNIT = "ACDL file should have at least one of the following: action declaration, type declaration, dialog " +
      "declaration, or name initialization.";

  // Json artifact error message to catch invalid json artifact.
  public static final String INVALID_JSON_ARTIFACT = "JsonArtifact: invalid JsonArtifact.";

  // ASKIR artifact error message to catch invalid ASKIR artifact.
  public static final String INVALID_ASKIR_ARTIFACT = "ASKIRArtifact: invalid ASKIRArtifact.";

  /**
   * error messages for multi dialog feature
   */
  public static final String MISSING_DEPLOYABLE_DIALOG = "The skill does not contain any deployable dialog.";
  /**
   * Fixed text with no placeholders.
   */
  public static final String CONDITIONAL_EXPR_NOT_SUPPORTED_WITHIN_REUSABLE_DIALOG =
      "Conditional Expressions are not supported inside Reusable Dialogs in private-beta.";
  /**
   * Fixed text with no placeholders.
   */
  public static final String INVALID_USE_OF_CONDITIONAL_EXPR_IN_MAIN_DIALOG =
      "Conditional Expressions are not supported in the Main dialog that call reusable dialogs in private-beta.";

  /**
   * Built once during class initialization by reflecting over every field declared in this class,
   * public or private. It therefore holds every constant above and also its own name,
   * errorMessageSet. A new constant added here becomes visible to doesErrorMessageExist with no
   * other change.
   */
  private static final Set<String> errorMessageSet = Arrays.stream(ErrorMessages.class.getDeclaredFields())
      .map(Field::getName).collect(Collectors.toSet());

  /**
   * Private, so the class serves only as a holder of static constants.
   */
  private ErrorMessages() {
    // Do nothing constructor for preventing instantiation calls
  }

  /**
   * If error message for the given messageName exists.
   *
   * @param errorMessageName error message name, e.g. SYNTAX_ERROR
   * @return whether error message for the given messageName exists
   */
  public static boolean doesErrorMessageExist(String errorMessageName) {
    // Matches the exact, case-sensitive field name. For example, "SYNTAX_ERROR" returns true,
    // while "syntax_error" or the message text "Unexpected token ..." return false.
    return errorMessageSet.contains(errorMessageName);
  }

}
