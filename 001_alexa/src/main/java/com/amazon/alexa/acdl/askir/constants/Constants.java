/*
 * Gathers the string keys, file names, schema identifiers and regular expressions shared by the
 * ASKIR code, plus one operator lookup table. Schema identifiers come from formatting short
 * suffixes into one of two namespace prefixes. Many patterns are concatenated from fragments such
 * as NAME_PATTERN and CALL_PATTERN, so editing a fragment changes every pattern built on it. All
 * members are static final and immutable, so nothing here is shared mutable state.
 */
package com.amazon.alexa.acdl.askir.constants;

import com.amazon.alexa.acdl.parser.model.commons.BooleanOperator;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;

/**
 * Class that contains constants for ASKIR.
 */
public final class Constants {
    /**
     * Capitalised values such as REQUEST, ARGUMENT, STRING and CARRY_OVER_ARGUMENT are reused as
     * suffixes in the schema names below, so renaming one also renames those; REQUEST_SCHEMA_TEXT,
     * for example, ends in Request.
     */
    public static final String SAMPLES_KEY = "samples";
    public static final String NOTHING = "nothing";
    public static final String ACT = "act";
    public static final String EVENT_KEY = "event";
    public static final String NEXT_ACT = "nextAct";
    public static final String REQUEST = "Request";
    public static final String DIALOG = "dialog";
    public static final String RESPONSE = "response";
    public static final String ARGUMENTS = "arguments";
    public static final String APLA = "apla";
    public static final String APL = "apl";
    public static final String ACTION_NAME = "actionName";
    public static final String PAYLOAD = "payload";
    public static final String REQUEST_ARGS = "requestArgs";
    public static final String SUCCESS = "success";
    public static final String INDEX = "index";
    public static final String TEMPLATES = "templates";
    public static final String DISPLAY = "display";
    public static final String PROMPT = "prompt";
    public static final String NAME_KEY = "name";
    public static final String CARRY_OVER_ARGUMENT_KEY = "carryOverArguments";
    public static final String SOURCE = "source";
    public static final String ARGUMENT_KEY = "argument";
    public static final String ARGUMENT = "Argument";
    public static final String STRING = "String";
    public static final String NUMBER = "Number";
    public static final String BOOLEAN_KEY = "Boolean";
    public static final String CARRY_OVER_ARGUMENT = "CarryOverArgument";
    public static final String CONFIRM_ARGS = "confirmArgs";
    public static final String APIS_FILENAME = "apis.json";
    public static final String UTTERANCES_FILENAME = "utterances.json";
    public static final String TYPES_FILENAME = "types.json";
    public static final String DIALOGS_FILENAME = "dialogs.json";
    public static final String APIS_NAMESPACE = "apis.";
    public static final String UTTERANCES_NAMESPACE = "utterances.";
    public static final String TYPES_NAMESPACE = "types.";
    public static final String DIALOGS_NAMESPACE = "dialogs.";
    public static final String DIALOG_NAME_PREFIX = "dialogName_";
    public static final String CONVERSATION_SCHEMA = "com.amazon.alexa.ask.conversations.";
    public static final String ACDL_SCHEMA = "com.amazon.alexa.schema.";
    /**
     * Both templates hold one %s slot. Formatting "Number" into SCHEMA_TEXT gives
     * "com.amazon.alexa.schema.Number", and into CONVERSATION_SCHEMA_TEXT gives
     * "com.amazon.alexa.ask.conversations.Number".
     */
    public static final String SCHEMA_TEXT = ACDL_SCHEMA + "%s";
    public static final String CONVERSATION_SCHEMA_TEXT = CONVERSATION_SCHEMA + "%s";
    public static final String AMAZON_BUILTINS_SCHEMA_TEXT = "com.amazon.ask.types.builtins.";
    public static final String ASKIR_MODULE_SCHEMA_TEXT = "https://amazonalexa.com/ask/2020/12/Module";

    public static final String NOT_EQUAL = "notEqual";
    public static final String NOT = "not";
    public static final String EQUAL = "equal";
    public static final String GREATER = "greater";
    public static final String GREATER_EQUAL = "greaterEqual";
    public static final String LESS = "less";
    public static final String LESS_EQUAL = "lessEqual";
    public static final String AND = "and";
    public static final String OR = "or";

    /**
     * Values built with String.format are computed at class initialization, not at compile time,
     * so unlike the plain literals above they cannot be used as switch case labels or annotation
     * values.
     */
    public static final String UTTERANCES_SAMPLES_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "utterances");
    public static final String EXPECT_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "expect");

    public static final String RESPONSE_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, RESPONSE);
    public static final String ENSURE_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "ensure");
    public static final String REQUEST_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, REQUEST);
    public static final String REQUEST_ARGUMENTS_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "RequestArguments");
    public static final String MULTIMODAL_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "MultiModalResponse");
    public static final String ARGUMENT_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, ARGUMENT);

    public static final String CONFIRM_API_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "ConfirmAction");
    /**
     * Suffixes are case-sensitive: this name ends in ConfirmArgs while
     * CONFIRM_ARG_SMALL_SCHEMA_TEXT ends in confirmArgs, so the two never compare equal.
     */
    public static final String CONFIRM_ARG_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "ConfirmArgs");
    public static final String CONFIRM_ARG_SMALL_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, CONFIRM_ARGS);
    public static final String CONFIRM_ARGUMENT_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "ConfirmArguments");
    public static final String OFFER_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "Offer");
    public static final String NOTIFY_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "Notify");
    public static final String REQUEST_ALTERNATIVE_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "ReqAlt");

    public static final String CARRY_OVER_ARGUMENT_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, CARRY_OVER_ARGUMENT);
    public static final String ARGS_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "Args");

    /**
     * These reuse the operator words declared above, so EQUAL_SCHEMA_TEXT is
     * "com.amazon.alexa.ask.conversations.equal", the same string as BOOLEAN_OPERATOR_IDENTIFIER +
     * EQUAL.
     */
    public static final String NOT_EQUAL_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, NOT_EQUAL);
    public static final String EQUAL_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, EQUAL);
    public static final String AND_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, AND);
    public static final String OR_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, OR);
    public static final String GREATER_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, GREATER);
    public static final String GREATER_EQUAL_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, GREATER_EQUAL);
    public static final String LESS_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, LESS);
    public static final String LESS_EQUAL_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, LESS_EQUAL);
    public static final String GET_ITEM_LIST_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "getListItem");
    public static final String SIZE_SCHEMA_TEXT = String.format(CONVERSATION_SCHEMA_TEXT, "size");

    public static final String STRING_SCHEMA_TEXT = String.format(SCHEMA_TEXT, STRING);
    public static final String NUMBER_SCHEMA_TEXT = String.format(SCHEMA_TEXT, NUMBER);
    public static final String LIST_SCHEMA_TEXT = String.format(SCHEMA_TEXT, "List");
    public static final String NOTHING_SCHEMA_TEXT = String.format(SCHEMA_TEXT, "Nothing");
    public static final String BOOLEAN_SCHEMA_TEXT = String.format(SCHEMA_TEXT, "Boolean");

    public static final String AMAZON_PREFIX = "AMAZON.";
    public static final String AMAZON_LITERAL = "AMAZON.Literal";
    /**
     * Formatting ARGUMENT into LIST_OF gives LIST_OF_ARGUMENT, "List<Argument>", which starts with
     * LIST_PREFIX, so a startsWith check on LIST_PREFIX accepts it.
     */
    public static final String LIST_PREFIX = "List<";
    public static final String SLOTTYPES_PREFIX = "slotTypes.";
    public static final String LIST_OF = "List<%s>";
    public static final String LIST_OF_ARGUMENT = String.format(LIST_OF, ARGUMENT);

    //Acolade Identifiers
    public static final String ACOLADE_ACTION_AND_ENTITY_IDENTIFIER = "ActionAndEntity";
    public static final String ACOLADE_APIS_IDENTIFIER = "APIs";
    public static final String ACOLADE_TYPES_IDENTIFIER = "Types";
    public static final String ACOLADE_UTTERANCE_SET_GROUP_IDENTIFIER = "UserUtteranceGroup";
    public static final String ACOLADE_GOLDEN_CONVERSATIONS_IDENTIFIER = "GoldenConversations";
    public static final String UTTERANCE_SET_REQUEST_TYPE = "RequestType";
    public static final String USER_LINE_IDENTIFIER = "U:";
    public static final String ALEXA_LINE_IDENTIFIER = "A:";
    public static final String USER_LINE_USER_NLG_IDENTIFIER = "U: { userNlg: ";

    //Acolade Patterns
    public static final String COMMA_PATTERN = "[,]*";
    public static final String NUMBER_PATTERN = "[0-9]+";
    /**
     * The star accepts zero characters, so "arguments=[]" still matches the patterns that embed
     * this fragment. Spaces are not allowed, so "[a, b]" does not match.
     */
    public static final String ALEXALINE_ARGUMENTS_NAME_PATTERN = "[a-zA-Z0-9,_]*";
    public static final String RESPONSE_TEMPLATE_ARGUMENT_NAME_PATTERN = "[a-zA-Z0-9_=,$\\s.]*";
    public static final String NAME_PATTERN = "([a-zA-Z0-9_]+)";
    /**
     * Captures a parenthesised argument list as group 1 and its closing parenthesis as group 2.
     * The inner class also admits parentheses and spaces and is greedy, so on "offer(a) notify(b)"
     * the match runs from the first opening to the last closing parenthesis. Every pattern built
     * on this one inherits that behaviour.
     */
    public static final String CALL_PATTERN = "(\\(" + "[a-zA-Z0-9,={$\\[\\]\\}\\s_().]*" + "(\\)))";
    public static final String UTTERANCE_LINE_LIST_ELEMENT = "\\[[a-zA-Z0-9$,._\\- \\s]*]";
    public static final String ALEXA_LINE_REQUEST_PATTERN = "request" + CALL_PATTERN;

    //Alexa line AST Patterns
    public static final String ALEXA_LINE_CONFIRM_ARGUMENTS_IDENTIFIER = "confirmArguments" + CALL_PATTERN;
    public static final String ALEXA_LINE_CONFIRM_API_IDENTIFIER = "confirmAPI" + CALL_PATTERN;
    public static final String ALEXA_LINE_OFFER_IDENTIFIER = "offer" + CALL_PATTERN;
    public static final String ALEXA_LINE_NOTIFY_SUCCESS_IDENTIFIER = "notifySuccess" + CALL_PATTERN;
    public static final String ALEXA_LINE_NOTIFY_FAILURE_IDENTIFIER = "notifyFailure" + CALL_PATTERN;
    public static final String ALEXA_LINE_REQUEST_ALTERNATIVE_IDENTIFIER = "requestAlternative" + CALL_PATTERN;
    /**
     * This and ALEXA_LINE_DIALOG_ACT_PATTERN are the same string, so the regex alone cannot tell
     * them apart. The leading NAME_PATTERN shifts the groups: "getWeather(city=x)" gives group 1
     * getWeather and group 2 "(city=x)".
     */
    public static final String ALEXA_LINE_API_CALL_IDENTIFIER = NAME_PATTERN + CALL_PATTERN;
    public static final String ALEXA_LINE_DIALOG_ACT_PATTERN = NAME_PATTERN + CALL_PATTERN; //Same as api call.

    //Response templates regex pattern
    public static final String ALEXALINE_API_PATTERN = "(api=[a-zA-Z]*)"+ COMMA_PATTERN;
    /**
     * On "{response=Weather(city=$c)," group 1 is the whole piece and group 2 is Weather; any
     * trailing commas are consumed.
     */
    public static final String ALEXALINE_RESPONSE_PATTERN = "(\\{response=([a-zA-Z0-9_]+)\\([a-zA-Z0-9_=,$\\s.]*\\)[,]*)";
    public static final String ALEXALINE_ARGUMENTS_PATTERN = "([\\s]*(arguments=\\["+ ALEXALINE_ARGUMENTS_NAME_PATTERN +"]}))";
    /**
     * This equals ALEXALINE_RESPONSE_PATTERN followed by ALEXALINE_ARGUMENTS_PATTERN. On
     * "{response=Weather(city=$c), arguments=[city,day]}" group 2 is Weather and group 4 is
     * "arguments=[city,day]}", closing brace included.
     */
    public static final String ALEXA_RESPONSE_ARGUMENT_PATTERN = "(\\{response=([a-zA-Z0-9_]+)\\([a-zA-Z0-9_=,$\\s.]*\\)[,]*)([\\s]*(arguments=\\["+ ALEXALINE_ARGUMENTS_NAME_PATTERN +"]}))";

    //API CALL SPLITTING PATTERN
    public static final String API_CALL_NAME_PATTERN = "(\\s)([a-zA-Z0-9_]+)\\(";
    /**
     * Both call-splitting patterns need a whitespace character before the name, so a name at the
     * very start of the text does not match. On " r = getWeather(" the name pattern yields
     * getWeather and this one yields r, each as group 2.
     */
    public static final String API_CALL_RETURN_PATTERN = "(\\s)([a-zA-Z0-9_]+)\\s";
    /**
     * Matches a condition such as "${x.size != 0 && ok}". Braces, double quotes and signs like <
     * are not allowed inside, so a condition that uses them is not matched whole.
     */
    public static final String API_CALL_CONDITION_PATTERN = "\\$\\{[a-zA-Z0-9.\\s!|=&'()]*}";

    //Argument Resolution
    public static final String NOTIFY_RESPONSE_PATTERN = "(response=([a-zA-Z0-9_]+)\\([a-zA-Z0-9_=,$\\s.]*\\)[,]*)";
    /**
     * Matches "requested_arguments=[city,day]"; only letters, digits, commas and underscores fit
     * in the brackets. NOTIFY_RESPONSE_PATTERN above is ALEXALINE_RESPONSE_PATTERN without the
     * leading brace.
     */
    public static final String NOTIFY_REQUESTED_ARGUMENTS_PATTERN = "requested_arguments=\\[[a-zA-Z0-9,_]*\\]";
    /**
     * Because it is not anchored, a find() with this pattern also hits the tail of a
     * requested_arguments=[...] segment.
     */
    public static final String ALEXA_LINE_REQ_ALT_ARGUMENTS_PATTERN = "arguments=\\[[a-zA-Z0-9,_]*\\]";

    /**
     * Unlike ALEXA_RESPONSE_ARGUMENT_PATTERN, the brackets here must hold exactly one name,
     * captured as group 5. "{response=Weather(), arguments=[city]}" yields city, while a list such
     * as "[city,day]" does not match.
     */
    public static final String RESPONSE_ARGUMENTS_LOOKUP = ALEXALINE_RESPONSE_PATTERN +
            "([\\s]*(arguments=\\[" + NAME_PATTERN + "]}))";

    //Carry over arguments
    public static final String CARRY_OVER_ARGUMENTS = "\\{[a-zA-Z0-9=\\s,_.]+}";
    public static final String ALEXA_LINE_CARRY_OVER_ARGUMENTS_IDENTIFIER = "carryover_arguments=\\[[" + CARRY_OVER_ARGUMENTS +"]*\\]";

    //Condition Regex
    public static final String CONDITION_STRING_IDENTIFIER = "['|\"]+(.*)['|\"]+";
    /**
     * CONDITION_STRING_IDENTIFIER above greedily captures the text between quote characters, so
     * 'red' gives red; this pattern matches an index such as [3].
     */
    public static final String CONDITION_ARRAY_IDENTIFIER = "\\[[0-9]+]";
    public static final String CONDITION_BOOLEAN_IDENTIFIER = "true|false";
    public static final String CONDITION_LENGTH_IDENTIFIER ="([a-zA-Z0-9_]+).length";
    /**
     * Matches an index followed directly by a name, as in "items[0]name", capturing items and
     * name. "items[0].name" does not match because the dot is outside the second name's class.
     */
    public static final String INVALID_CONDITION_IDENTIFIER = "([a-zA-Z0-9_]+)\\[[0-9]+]([a-zA-Z0-9_]+)";


    //Acolade Grammar Patterns
    public static final String UTTERANCE_SET_NAME_PATTERN = "[a-zA-Z0-9_]+";
    /**
     * Matches a set name with its argument list, e.g. "GetWeather(city=$c, days=[mon,tue])"; only
     * the parenthesised part is a capture group.
     */
    public static final String USER_LINE_PATTERN = UTTERANCE_SET_NAME_PATTERN +"(\\([a-zA-Z0-9=,$.\\s_\\[\\]]*\\))";
    /**
     * As a regex this matches a literal backslash followed by the letter n, not a newline, so it
     * splits text whose lines are separated by that two-character sequence. SAMPLE_START_PATTERN
     * and DIALOG_PATTERN expect the same two characters.
     */
    public static final String LINE_SPLITTER_PATTERN = "\\\\n";
    public static final String DIALOG_NAME_PATTERN = "\\{dialogName: [a-zA-Z0-9-_]+}";
    /**
     * Group 1 captures a dialog body lazily, so on text holding several dialogs each match stops
     * at its own first {end}. The body may not contain a slash.
     */
    public static final String DIALOG_PATTERN = "\\{dialogName: [a-zA-Z0-9-_]+}\\\\n\\{start}([^/]+?)\\{end}";
    public static final String SAMPLE_START_PATTERN = "\\{start}\\\\n";
    public static final String SAMPLE_END_PATTERN ="{end}";
    public static final String API_IDENTIFIER_PATTERN = "(api=";
    public static final String ALEXA_LINE_ARGUMENTS_IDENTIFIER_PATTERN = "arguments=\\["+ ALEXALINE_ARGUMENTS_NAME_PATTERN +"\\]";
    public static final String ALEXA_LINE_ARGUMENTS_PATTERN = "\\[" + ALEXALINE_ARGUMENTS_NAME_PATTERN + "\\]";
    /**
     * Unlike ALEXALINE_API_PATTERN, which allows only letters after api=, this also accepts digits
     * and underscores: "api=get_weather2" yields group 1 get_weather2.
     */
    public static final String API_NAME_PATTERN = "api=([a-zA-Z0-9_]+)";
    public static final String RESPONSE_ARGUMENTS_ARRAY_PATTERN = "\\{[a-zA-Z0-9()=,_\\[\\]]*}";

    //Tree parsing
    public static final String RESPONSE_STRING_PATTERN = "\\([a-zA-Z0-9()=,_\\[\\]\\s{}]+\\)";
    /**
     * Appending one of the names below gives a fully qualified class name. The literal entries
     * carry a sub-package, so AST_PREFIX + OBJECT_LITERAL is
     * "com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral".
     */
    public static final String AST_PREFIX = "com.amazon.alexa.acdl.parser.model.ast.expr.";
    public static final String NAME_INITIALIZATION = "NameInitializationExpr";
    public static final String CALLABLE = "CallableExpr";
    public static final String EVENT = "EventExpr";
    public static final String API_INVOCATION = "ApiInvocationExpr";
    public static final String ALEXA_RESPONSE = "AlexaResponseExpr";
    public static final String CONDITIONAL = "ConditionalExpr";
    public static final String NAME = "NameExpr";
    public static final String FILED_ACCESS = "FieldAccessExpr";
    public static final String OBJECT_LITERAL = "literal.ObjectLiteral";
    public static final String SIMPLE_LITERAL = "literal.SimpleLiteral";
    public static final String BOOLEAN = "BooleanExpr";
    public static final String LIST = "ListExpr";
    public static final String LIST_ACCESS = "ListAccessExpr";
    public static final String DIALOG_INVOCATION = "DialogInvocationExpr";

    public static final String LEFT = "lhs";
    public static final String RIGHT = "rhs";


    public static final String BOOLEAN_OPERATOR_IDENTIFIER = CONVERSATION_SCHEMA;

    /**
     * Links nine operators to their words in both directions: get(BooleanOperator.GE) returns
     * "greaterEqual", inverse().get("greaterEqual") returns GE, and a missing key yields null. The
     * builder rejects a repeated key or value, so adding an entry whose word is already used makes
     * class initialization fail.
     */
    public static final BiMap<BooleanOperator, String> BOOLEAN_OPERATOR_STRING_MAP = ImmutableBiMap.<BooleanOperator, String>builder()
            .put(BooleanOperator.OR, OR)
            .put(BooleanOperator.AND, AND)
            .put(BooleanOperator.GT, GREATER)
            .put(BooleanOperator.GE, GREATER_EQUAL)
            .put(BooleanOperator.LT, LESS)
            .put(BooleanOperator.LE, LESS_EQUAL)
            .put(BooleanOperator.NOT_EQUAL, NOT_EQUAL)
            .put(BooleanOperator.NOT, NOT)
            .put(BooleanOperator.EQUAL, EQUAL)
            .build();

    public static final String LIST_ITEM_ACCESS_CALL_NAME = "com.amazon.alexa.ask.conversations.getListItem";
    public static final String LIST_ITEM_ACCESS_LIST_KEY = "list";
    public static final String LIST_ITEM_ACCESS_INDEX_KEY = "index";

    public static final String DEFAULT = "default";
    /**
     * On "default.orderPizza" group 1 is orderPizza; the captured name must start with a letter
     * and may contain $, digits and underscores.
     */
    public static final String DEFAULT_IMPORT_PATTERN = "default.([a-zA-Z][a-zA-Z\\$0-9_]*)";
}
