/*
 * Builds, from scratch on each call, an AST `CompilationUnit` that declares a fixed schema of
 * generic types, act types and built-in actions in one namespace. Every qualified name is a public
 * constant formed from `NAMESPACE_NAME`. The private builders each return a new declaration, and
 * `buildCompilationUnit` calls all of them and gathers the results into one unit. Declarations
 * refer to one another only through these name strings, never through object links. Renaming a
 * constant therefore renames the declaration and every reference that uses that constant together.
 */
package com.amazon.alexa.acdl.natives;

import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NamespaceDecl;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeParameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.ActionType;
import com.amazon.alexa.acdl.parser.model.utils.LiteralUtils;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Utility class that provides the AST tree of the Alexa Conversations Schema */
public final class AskConversationsCompilationUnitBuilder {
  /**
   * Prefix for every qualified name in this class, so changing it renames all declared types and
   * actions at once.
   */
  public static final String NAMESPACE_NAME = "com.amazon.alexa.ask.conversations";
  /**
   * Each constant joins the namespace and a simple name with a dot, e.g. ARGS is
   * "com.amazon.alexa.ask.conversations" + "." + "Args"; constants from here to
   * CONFIRM_ARGUMENTS_TYPE name type declarations.
   */
  public static final String ARGS = String.format("%s.%s", NAMESPACE_NAME, "Args");
  public static final String EVENT = String.format("%s.%s", NAMESPACE_NAME, "Event");
  public static final String UTTERANCE_EVENT = String.format("%s.%s", NAMESPACE_NAME, "UtteranceEvent");
  public static final String TYPE = String.format("%s.%s", NAMESPACE_NAME, "Type");
  public static final String ACTION = String.format("%s.%s", NAMESPACE_NAME, "Action");
  public static final String ARGUMENTS = String.format("%s.%s", NAMESPACE_NAME, "Arguments");
  public static final String ARGUMENT = String.format("%s.%s", NAMESPACE_NAME, "Argument");
  public static final String CARRY_OVER_ARGUMENT = String.format("%s.%s", NAMESPACE_NAME, "CarryOverArgument");
  public static final String RESPONSE_TYPE = String.format("%s.%s", NAMESPACE_NAME, "Response");
  public static final String APL = String.format("%s.%s", NAMESPACE_NAME, "APL");
  public static final String APLA = String.format("%s.%s", NAMESPACE_NAME, "APLA");
  /**
   * Split over two lines only for width; formed the same way as the neighbouring constants.
   */
  public static final String MULTI_MODAL_RESPONSE =
      String.format("%s.%s", NAMESPACE_NAME, "MultiModalResponse");
  public static final String REQUEST_ACT = String.format("%s.%s", NAMESPACE_NAME, "RequestAct");
  public static final String INVOKE_ACT = String.format("%s.%s", NAMESPACE_NAME, "Invoke");
  public static final String INFORM_ACT = String.format("%s.%s", NAMESPACE_NAME, "Inform");
  public static final String AFFIRM_ACT = String.format("%s.%s", NAMESPACE_NAME, "Affirm");
  public static final String DENY_ACT = String.format("%s.%s", NAMESPACE_NAME, "Deny");
  public static final String RESPONSE_ACT = String.format("%s.%s", NAMESPACE_NAME, "ResponseAct");
  public static final String REQUEST_ARG_ACT = String.format("%s.%s", NAMESPACE_NAME, "Request");
  public static final String CONFIRM_ARGS_ACT = String.format("%s.%s", NAMESPACE_NAME, "ConfirmArgs");
  public static final String CONFIRM_ACTION_ACT =
      String.format("%s.%s", NAMESPACE_NAME, "ConfirmAction");
  public static final String NOTIFY_ACT = String.format("%s.%s", NAMESPACE_NAME, "Notify");
  public static final String OFFER_ACT = String.format("%s.%s", NAMESPACE_NAME, "Offer");
  public static final String GREETING_ACT = String.format("%s.%s", NAMESPACE_NAME, "Greeting");
  public static final String BYE_ACT = String.format("%s.%s", NAMESPACE_NAME, "Bye");
  public static final String REQ_ALT_ACT = String.format("%s.%s", NAMESPACE_NAME, "ReqAlt");
  public static final String REQ_MORE_ACT = String.format("%s.%s", NAMESPACE_NAME, "ReqMore");
  public static final String REQUEST_ARGUMENTS_TYPE =
      String.format("%s.%s", NAMESPACE_NAME, "RequestArguments");
  public static final String CONFIRM_ARGUMENTS_TYPE =
      String.format("%s.%s", NAMESPACE_NAME, "ConfirmArguments");
  public static final String CATALOG = String.format("%s.%s", NAMESPACE_NAME, "Catalog");
  /**
   * From EXPECT to NOT_EQUAL the simple names start in lower case; each of these names an action
   * built below rather than a type.
   */
  public static final String EXPECT = String.format("%s.%s", NAMESPACE_NAME, "expect");
  public static final String RESPONSE = String.format("%s.%s", NAMESPACE_NAME, "response");
  public static final String ENSURE = String.format("%s.%s", NAMESPACE_NAME, "ensure");
  public static final String CONFIRM_ARGS = String.format("%s.%s", NAMESPACE_NAME, "confirmArgs");
  public static final String CONFIRM_ACTION =
      String.format("%s.%s", NAMESPACE_NAME, "confirmAction");
  public static final String EVENTS = String.format("%s.%s", NAMESPACE_NAME, "events");
  public static final String UTTERANCES = String.format("%s.%s", NAMESPACE_NAME, "utterances");
  public static final String WELCOME = String.format("%s.%s", NAMESPACE_NAME, "welcome");
  public static final String SIZE = String.format("%s.%s", NAMESPACE_NAME, "size");
  public static final String LENGTH = String.format("%s.%s", NAMESPACE_NAME, "length");
  public static final String EXISTS = String.format("%s.%s", NAMESPACE_NAME, "exists");
  public static final String AND = String.format("%s.%s", NAMESPACE_NAME, "and");
  public static final String OR = String.format("%s.%s", NAMESPACE_NAME, "or");
  public static final String NOT = String.format("%s.%s", NAMESPACE_NAME, "not");
  /**
   * The constant names are abbreviations while the simple names are spelled out, e.g. GT maps to
   * "greater" and LE to "lessEqual".
   */
  public static final String GT = String.format("%s.%s", NAMESPACE_NAME, "greater");
  public static final String GE = String.format("%s.%s", NAMESPACE_NAME, "greaterEqual");
  public static final String LT = String.format("%s.%s", NAMESPACE_NAME, "less");
  public static final String LE = String.format("%s.%s", NAMESPACE_NAME, "lessEqual");
  public static final String EQUAL = String.format("%s.%s", NAMESPACE_NAME, "equal");
  public static final String NOT_EQUAL = String.format("%s.%s", NAMESPACE_NAME, "notEqual");

  /** Default (private) constructor, for preventing class instantiation */
  private AskConversationsCompilationUnitBuilder() {}

  /** Builds the type parameter list holding a single T */
  private static List<TypeParameter> buildTypeParameterT() {
    // Single unbounded parameter named T in an immutable one-element list; unlike the T from
    // buildActionTypeParameters it has no bound.
    return Collections.singletonList(TypeParameter.builder().typeParamName(new Name("T")).build());
  }

  /** Builds a type reference to the type parameter T */
  private static TypeReference buildTypeReferenceT() {
    // Sets isTypeParameter so the reference is marked as naming the T declared by
    // buildTypeParameterT, not a declared type called "T".
    return TypeReference.builder().typeName(new Name("T")).isTypeParameter(true).build();
  }

  /**
   * General form of the two helpers above; called with false for declared types such as ARGUMENTS
   * and RESPONSE_TYPE, and with true for "T" and "R" in the welcome action.
   */
  private static TypeReference buildTypeReference(String typeName, boolean isTypeParameter) {
    return TypeReference.builder().typeName(new Name(typeName)).isTypeParameter(isTypeParameter).build();
  }

  /**
   * Order matters: T comes first and is bounded by Arguments, R second with no bound, matching the
   * positional type arguments T, R used for Action in buildWelcomeActionDecl.
   */
  private static List<TypeParameter> buildActionTypeParameters() {
    return Arrays.asList(
        TypeParameter.builder()
            .typeParamName(new Name("T"))
            .typeBound(buildTypeReference(ARGUMENTS, false))
            .build(),
        TypeParameter.builder()
            .typeParamName(new Name("R"))
            .build());
  }

  /**
   * Builds Event<T> with T marked as a type parameter; used as UtteranceEvent's supertype, as the
   * return and varargs element of events, and as expect's event parameter, each call giving a new
   * instance.
   */
  private static TypeReference buildEventTypeReference() {
    return TypeReference.builder().typeName(new Name(EVENT)).typeArguments(Collections.singletonList(buildTypeReferenceT())).build();
  }

  /**
   * When superName is non-null the type gets exactly one supertype reference; e.g. (APL,
   * RESPONSE_TYPE) yields APL extending Response with no properties.
   */
  private static TypeDecl buildTypeWithNoProperty(final String name, final String superName) {
    TypeDecl.TypeDeclBuilder builder =
        TypeDecl.builder().typeName(new Name(name));

    // With a null superName the superTypes setter is never called, so the field keeps whatever
    // default the builder supplies.
    if (superName != null) {
      builder.superTypes(
          Collections.singletonList(
              TypeReference.builder().typeName(new Name(superName)).build()));
    }

    return builder.build();
  }

  /**
   * Declares Args<T> as a subtype of List<T>, taking List's qualified name from
   * SchemaCoreCompilationUnitBuilder; the events action uses Args for its varargs parameter.
   */
  private static TypeDecl buildArgsTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(ARGS))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder()
                    .typeName(new Name(SchemaCoreCompilationUnitBuilder.LIST))
                    .typeArguments(Collections.singletonList(buildTypeReferenceT()))
                    .build()))
        .typeParameters(buildTypeParameterT())
        .build();
  }

  /**
   * Event<T> carries a single property, entities, whose type is the event's own T.
   */
  private static TypeDecl buildEventTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(EVENT))
        .typeParameters(buildTypeParameterT())
        .properties(
            Arrays.asList(
                TypeProperty.builder()
                    .propertyName(new Name("entities"))
                    .propertyType(buildTypeReferenceT())
                    .build()))
        .build();
  }

  /**
   * UtteranceEvent<T> extends Event<T>, passing its own T through as Event's argument, and adds a
   * string text property.
   */
  private static TypeDecl buildUtteranceEventTypeDecl() {
    return TypeDecl.builder()
            .typeName(new Name(UTTERANCE_EVENT))
            .typeParameters(buildTypeParameterT())
            .superTypes(Arrays.asList(buildEventTypeReference()))
            .properties(
                    Arrays.asList(
                            TypeProperty.builder()
                                    .propertyName(new Name("text"))
                                    .propertyType(TypeUtils.getStringTypeReference())
                                    .build()))
            .build();
  }

  /**
   * Catalog<T> is given an explicit empty, mutable property list rather than leaving properties
   * unset.
   */
  private static TypeDecl buildCatalogTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(CATALOG))
        .typeParameters(buildTypeParameterT())
        .properties(new ArrayList<>())
        .build();
  }

  /**
   * Type<T> has no properties; Argument and expect refer to it by name.
   */
  private static TypeDecl buildTypeTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(TYPE))
        .typeParameters(buildTypeParameterT())
        .build();
  }

  /**
   * Action<T, R> exposes arguments of type T, where T must satisfy the Arguments bound; R appears
   * in no property and is used by welcome's return type.
   */
  private static TypeDecl buildActionTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(ACTION))
        .typeParameters(buildActionTypeParameters())
        .properties(
            Collections.singletonList(
                TypeProperty.builder()
                    .propertyName(new Name("arguments"))
                    .propertyType(buildTypeReferenceT())
                    .build()))
        .build();
  }

  /**
   * Arguments has no supertype and no properties; it serves as the bound on Action's T.
   */
  private static TypeDecl buildArgumentsTypeDecl() {
    return buildTypeWithNoProperty(ARGUMENTS, null);
  }

  /**
   * Argument pairs argumentType, a reference to Type with no type arguments, with a boolean
   * isOptional; lists of Argument appear in the Request, ConfirmArgs, Offer and ReqAlt acts, in
   * RequestArguments and ConfirmArguments, and Argument is also the type of CarryOverArgument's
   * argument.
   */
  private static TypeDecl buildArgumentTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(ARGUMENT))
        .properties(
            Arrays.asList(
                TypeProperty.builder()
                    .propertyName(new Name("argumentType"))
                    .propertyType(
                        TypeReference.builder()
                            .typeName(new Name(TYPE))
                            .build())
                    .build(),
                TypeProperty.builder()
                    .propertyName(new Name("isOptional"))
                    .propertyType(TypeUtils.getBooleanTypeReference())
                    .build()))
        .build();
  }

  /**
   * Response is the root that APL, APLA and MultiModalResponse extend, and the parameter type in
   * the response and confirmAction actions.
   */
  private static TypeDecl buildResponseTypeDecl() {
    return buildTypeWithNoProperty(RESPONSE_TYPE, null);
  }

  /**
   * APLA is a property-less subtype of Response; MultiModalResponse requires one.
   */
  private static TypeDecl buildAPLATypeDecl() {
    return buildTypeWithNoProperty(APLA, RESPONSE_TYPE);
  }

  /**
   * CarryOverArgument pairs an Argument with a source typed as Thing, the widest type reference
   * TypeUtils offers here.
   */
  private static TypeDecl buildCarryOverArgumentTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(CARRY_OVER_ARGUMENT))
        .properties(
            Arrays.asList(
                TypeProperty.builder()
                    .propertyName(new Name("argument"))
                    .propertyType(TypeUtils.getTypeReferenceByName(ARGUMENT))
                    .build(),
                TypeProperty.builder()
                    .propertyName(new Name("source"))
                    .propertyType(TypeUtils.getThingTypeReference())
                    .build()))
        .build();
  }

  /**
   * APL is declared with the same shape as APLA; MultiModalResponse marks its APL property
   * optional.
   */
  private static TypeDecl buildAPLTypeDecl() {
    return buildTypeWithNoProperty(APL, RESPONSE_TYPE);
  }

  /**
   * MultiModalResponse extends Response: apl is optional but apla has no isOptional call, so it
   * keeps the builder default.
   */
  private static TypeDecl buildMultiModalResponseTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(MULTI_MODAL_RESPONSE))
        .properties(
            Arrays.asList(
                TypeProperty.builder()
                    .propertyName(new Name("apl"))
                    .propertyType(TypeReference.builder().typeName(new Name(APL)).build())
                    .isOptional(true)
                    .build(),
                TypeProperty.builder()
                        .propertyName(new Name("apla"))
                        .propertyType(TypeReference.builder().typeName(new Name(APLA)).build())
                        .build()))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_TYPE)).build()))
        .build();
  }

  /**
   * RequestAct is the root for Invoke, Inform, Affirm and Deny, none of which add properties;
   * expect takes a Type reference over RequestAct.
   */
  private static TypeDecl buildRequestActTypeDecl() {
    return buildTypeWithNoProperty(REQUEST_ACT, null);
  }

  /**
   * Each request act differs only in its name; all four use REQUEST_ACT as their single supertype.
   */
  private static TypeDecl buildInvokeActTypeDecl() {
    return buildTypeWithNoProperty(INVOKE_ACT, REQUEST_ACT);
  }

  private static TypeDecl buildInformActTypeDecl() {
    return buildTypeWithNoProperty(INFORM_ACT, REQUEST_ACT);
  }

  private static TypeDecl buildAffirmActTypeDecl() {
    return buildTypeWithNoProperty(AFFIRM_ACT, REQUEST_ACT);
  }

  private static TypeDecl buildDenyActTypeDecl() {
    return buildTypeWithNoProperty(DENY_ACT, REQUEST_ACT);
  }

  /**
   * ResponseAct is the root extended by Request, ConfirmArgs, ConfirmAction, Notify, Offer,
   * Greeting, ReqMore, Bye and ReqAlt; the response action types its act and nextAct parameters
   * with it.
   */
  private static TypeDecl buildResponseActTypeDecl() {
    return buildTypeWithNoProperty(RESPONSE_ACT, null);
  }

  /**
   * Request act: one required arguments property holding a list of Argument.
   */
  private static TypeDecl buildRequestArgActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(REQUEST_ARG_ACT))
        .properties(
            Collections.singletonList(
                TypeProperty.builder()
                    .propertyName(new Name("arguments"))
                    .propertyType(TypeUtils.getListTypeReference(ARGUMENT))
                    .build()))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * Same property and supertype as the Request act; only the declared name differs.
   */
  private static TypeDecl buildConfirmArgsActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(CONFIRM_ARGS_ACT))
        .properties(
            Collections.singletonList(
                TypeProperty.builder()
                    .propertyName(new Name("arguments"))
                    .propertyType(TypeUtils.getListTypeReference(ARGUMENT))
                    .build()))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * actionName is a reference to Action with no type arguments, unlike welcome's parameter, which
   * is typed Action<T, R>.
   */
  private static TypeDecl buildConfirmActionActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(CONFIRM_ACTION_ACT))
        .properties(
            Collections.singletonList(
                TypeProperty.builder()
                    .propertyName(new Name("actionName"))
                    .propertyType(TypeReference.builder().typeName(new Name(ACTION)).build())
                    .build()))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * Notify names an action and adds success, an optional boolean, so only actionName is required.
   */
  private static TypeDecl buildNotifyActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(NOTIFY_ACT))
        .properties(
            Arrays.asList(
                TypeProperty.builder()
                    .propertyName(new Name("actionName"))
                    .propertyType(TypeReference.builder().typeName(new Name(ACTION)).build())
                    .build(),
                TypeProperty.builder()
                    .propertyName(new Name("success"))
                    .propertyType(TypeUtils.getBooleanTypeReference())
                    .isOptional(true)
                    .build()))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * Offer requires only actionName; arguments and carryOverArguments are both optional lists.
   */
  private static TypeDecl buildOfferActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(OFFER_ACT))
        .properties(
            Arrays.asList(
                TypeProperty.builder()
                    .propertyName(new Name("actionName"))
                    .propertyType(TypeReference.builder().typeName(new Name(ACTION)).build())
                    .build(),
                TypeProperty.builder()
                    .propertyName(new Name("arguments"))
                    .propertyType(TypeUtils.getListTypeReference(ARGUMENT))
                    .isOptional(true)
                    .build(),
                TypeProperty.builder()
                    .propertyName(new Name("carryOverArguments"))
                    .propertyType(TypeUtils.getListTypeReference(CARRY_OVER_ARGUMENT))
                    .isOptional(true)
                    .build()))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * Built inline, but gives the same shape as buildTypeWithNoProperty(GREETING_ACT, RESPONSE_ACT)
   * would: no properties and a single ResponseAct supertype.
   */
  private static TypeDecl buildGreetingActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(GREETING_ACT))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * RequestArguments is the element of ensure's varargs parameter: arguments and response are
   * required, informEvent is optional and references Event without a type argument.
   */
  private static TypeDecl buildRequestArgumentsTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(REQUEST_ARGUMENTS_TYPE))
        .properties(
            Arrays.asList(
                TypeProperty.builder()
                    .propertyName(new Name("arguments"))
                    .propertyType(TypeUtils.getListTypeReference(ARGUMENT))
                    .build(),
                TypeProperty.builder()
                    .propertyName(new Name("response"))
                    .propertyType(
                        TypeReference.builder().typeName(new Name(RESPONSE_TYPE)).build())
                    .build(),
                TypeProperty.builder()
                        .propertyName(new Name("informEvent"))
                        .propertyType(
                                TypeReference.builder().typeName(new Name(EVENT)).build())
                        .isOptional(true)
                        .build()))
        .build();
  }

  /**
   * ConfirmArguments is the element type of the list taken by the confirmArgs action; both
   * properties are required.
   */
  private static TypeDecl buildConfirmArgumentsTypeDecl() {
    return TypeDecl.builder()
            .typeName(new Name(CONFIRM_ARGUMENTS_TYPE))
            .properties(
                    Arrays.asList(
                            TypeProperty.builder()
                                    .propertyName(new Name("response"))
                                    .propertyType(
                                            TypeReference.builder().typeName(new Name(RESPONSE_TYPE)).build())
                                    .build(),
                            TypeProperty.builder()
                                    .propertyName(new Name("arguments"))
                                    .propertyType(TypeUtils.getListTypeReference(ARGUMENT))
                                    .build()))
            .build();
  }

  /**
   * ReqMore, like Greeting and Bye, only marks a kind of ResponseAct and carries no data.
   */
  private static TypeDecl buildReqMoreActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(REQ_MORE_ACT))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  private static TypeDecl buildByeActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(BYE_ACT))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * ReqAlt has the same single arguments list as the Request and ConfirmArgs acts.
   */
  private static TypeDecl buildReqAltActTypeDecl() {
    return TypeDecl.builder()
        .typeName(new Name(REQ_ALT_ACT))
        .properties(
            Collections.singletonList(
                TypeProperty.builder()
                    .propertyName(new Name("arguments"))
                    .propertyType(TypeUtils.getListTypeReference(ARGUMENT))
                    .build()))
        .superTypes(
            Collections.singletonList(
                TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build()))
        .build();
  }

  /**
   * Declares the response action, which returns Nothing: response and act are required, while
   * nextAct and payload default to the nothing literal so a call may omit them; the parameter
   * order is the one declared here.
   */
  private static ActionDecl buildResponseActionDecl() {
    return ActionDecl
            .builder()
            .actionName(new Name(RESPONSE))
            .actionType(ActionType.ALEXA_RESPONSE_ACTION)
            .returnType(TypeUtils.getNothingTypeReference())
            .actionArgs(Arrays.asList(
                    Parameter.builder()
                            .name(new Name("response"))
                            .type(TypeReference.builder().typeName(new Name(RESPONSE_TYPE)).build())
                            .build(),
                    Parameter.builder()
                            .name(new Name("act"))
                            .type(TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build())
                            .build(),
                    Parameter.builder()
                            .name(new Name("nextAct"))
                            .type(TypeReference.builder().typeName(new Name(RESPONSE_ACT)).build())
                            .defaultExpression(LiteralUtils.getNothing())
                            .build(),
                    Parameter.builder()
                            .name(new Name("payload"))
                            .type(TypeUtils.getThingTypeReference())
                            .defaultExpression(LiteralUtils.getNothing())
                            .build()))
                    .build();
  }

  /**
   * ensure takes one parameter flagged isVarArgs, typed through TypeUtils.getArgsTypeReference
   * over RequestArguments; it shares the ALEXA_RESPONSE_ACTION kind with response, confirmArgs and
   * confirmAction.
   */
  private static ActionDecl buildEnsureActionDecl() {
    return ActionDecl.builder()
            .actionName(new Name(ENSURE))
            .actionType(ActionType.ALEXA_RESPONSE_ACTION)
            .returnType(TypeUtils.getNothingTypeReference())
            .actionArgs(Collections.singletonList(
                    Parameter.builder()
                    .name(new Name("requestArgs"))
                    .type(TypeUtils.getArgsTypeReference(REQUEST_ARGUMENTS_TYPE))
                    .isVarArgs(true).build()))
                    .build();
  }

  /**
   * Unlike ensure, confirmArgs takes a single list of ConfirmArguments rather than a varargs
   * parameter.
   */
  private static ActionDecl buildConfirmArgsActionDecl() {
    return ActionDecl.builder()
            .actionName(new Name(CONFIRM_ARGS))
            .actionType(ActionType.ALEXA_RESPONSE_ACTION)
            .returnType(TypeUtils.getNothingTypeReference())
            .actionArgs(Collections.singletonList(
                    Parameter.builder()
                    .name(new Name("confirmArgs"))
                    .type(TypeUtils.getListTypeReference(CONFIRM_ARGUMENTS_TYPE))
                    .build()))
            .build();
  }

  /**
   * confirmAction mirrors response's shape: response and actionName are required, and payload
   * defaults to the nothing literal.
   */
  private static ActionDecl buildConfirmActionActionDecl() {
    return ActionDecl.builder()
            .actionName(new Name(CONFIRM_ACTION))
            .actionType(ActionType.ALEXA_RESPONSE_ACTION)
            .returnType(TypeUtils.getNothingTypeReference())
            .actionArgs(Arrays.asList(
                    Parameter.builder()
                            .name(new Name("response"))
                            .type(TypeReference.builder().typeName(new Name(RESPONSE_TYPE)).build())
                            .build(),
                    Parameter.builder()
                            .name(new Name("actionName"))
                            .type(TypeReference.builder().typeName(new Name(ACTION)).build())
                            .build(),
                    Parameter.builder()
                            .name(new Name("payload"))
                            .type(TypeUtils.getThingTypeReference())
                            .defaultExpression(LiteralUtils.getNothing())
                            .build()))
            .build();
  }

  /**
   * events is generic in T: its varargs parameter is Args<Event<T>> and it returns Event<T>, so T
   * in the result matches the T of the supplied events.
   */
  private static ActionDecl buildEventsActionDecl() {
    return ActionDecl
            .builder()
            .actionName(new Name(EVENTS))
            .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
            .typeParameters(buildTypeParameterT())
            .returnType(buildEventTypeReference())
            .actionArgs(Arrays.asList(
                    Parameter.builder().name(new Name("events"))
                            .type(
                                    TypeReference.builder()
                                            .typeName(new Name(ARGS))
                                            .typeArguments(Arrays.asList(buildEventTypeReference()))
                                            .build())
                            .isVarArgs(true)
                            .build()
            ))
            .build();
  }

  /**
   * The only action whose kind is ActionType.EVENT; it takes a Type over RequestAct and an
   * Event<T>, and returns the event's T, so the result type follows the event argument.
   */
  private static ActionDecl buildExpectActionDecl() {
    return ActionDecl.builder()
            .actionName(new Name(EXPECT))
            .returnType(buildTypeReferenceT())
            .typeParameters(buildTypeParameterT())
            .actionType(ActionType.EVENT)
            .actionArgs(Arrays.asList(
                    Parameter.builder().type(TypeUtils.getTypeTypeReference(REQUEST_ACT)).name(new Name("act")).build(),
                    Parameter.builder().type(buildEventTypeReference()).name(new Name("event")).build()
            )).build();
  }

  /**
   * utterances takes a List of String samples and returns UtteranceEvent<T>; T appears only in the
   * return type, so the argument does not fix it.
   */
  private static ActionDecl buildUtterancesActionDecl() {
    return ActionDecl
        .builder()
        .actionName(new Name(UTTERANCES))
        .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
        .typeParameters(buildTypeParameterT())
        .returnType(TypeReference
              .builder()
              .typeName(new Name(UTTERANCE_EVENT))
              .typeArguments(Arrays.asList(buildTypeReferenceT()))
              .build())
        .actionArgs(Arrays.asList(
              Parameter.builder().name(new Name("samples"))
                    .type(TypeReference
                          .builder()
                          .typeName(new Name(SchemaCoreCompilationUnitBuilder.LIST))
                          .typeArguments(Arrays.asList(TypeUtils.getStringTypeReference()))
                          .build())
              .build()
        ))
        .build();
  }

  private static ActionDecl buildWelcomeActionDecl() {
    // List<Response>, built with the non-parameter reference form because Response is a declared
    // type.
    TypeReference responses = TypeReference.builder()
            .typeName(new Name(SchemaCoreCompilationUnitBuilder.LIST))
            .typeArguments(Collections.singletonList(buildTypeReference(RESPONSE_TYPE, false)))
            .build();
    // Action<T, R>, both marked as type parameters so they refer to the T and R declared on
    // welcome via buildActionTypeParameters, including T's Arguments bound.
    TypeReference actionName = TypeReference.builder()
            .typeName(new Name(ACTION))
            .typeArguments(Arrays.asList(
                    buildTypeReference("T", true),
                    buildTypeReference("R", true)))
            .build();
    // welcome returns R, the second type argument of the given action; responses defaults to the
    // nothing literal and may be omitted.
    return ActionDecl.builder()
            .actionName(new Name(WELCOME))
            .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
            .returnType(buildTypeReference("R", true))
            .typeParameters(buildActionTypeParameters())
            .actionArgs(Arrays.asList(
                    Parameter.builder()
                            .name(new Name("actionName"))
                            .type(actionName)
                            .build(),
                    Parameter.builder()
                            .name(new Name("responses"))
                            .type(responses)
                            .defaultExpression(LiteralUtils.getNothing())
                            .build()))
            .build();
  }

  /**
   * exists takes a single Thing argument named right and returns a boolean.
   */
  private static ActionDecl buildExistsActionDecl() {
    return ActionDecl.builder()
            .actionName(new Name(EXISTS))
            .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
            .returnType(TypeUtils.getBooleanTypeReference())
            .actionArgs(Arrays.asList(Parameter.builder()
                    .name(new Name("right"))
                    .type(TypeReference.builder().typeName(new Name(SchemaCoreCompilationUnitBuilder.THING)).build())
                    .build()))
            .build();
  }

  /**
   * Shared shape for two-operand predicates: left and right share the same argTypeRef instance and
   * the result is Boolean; no type parameters are set here, so generic callers must add their own.
   */
  private static ActionDecl buildBinaryBooleanActionDecl(final Name name, final TypeReference argTypeRef) {
    return ActionDecl.builder()
            .actionName(name)
            .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
            .returnType(TypeUtils.getBooleanTypeReference())
            .actionArgs(Arrays.asList(
                    Parameter.builder()
                            .name(new Name("left"))
                            .type(argTypeRef)
                            .build(),
                    Parameter.builder()
                            .name(new Name("right"))
                            .type(argTypeRef)
                            .build()))
            .build();
  }

  /**
   * and takes two Boolean operands; or below differs only in its name.
   */
  private static ActionDecl buildAndActionDecl() {
    return buildBinaryBooleanActionDecl(new Name(AND), TypeUtils.getBooleanTypeReference());
  }

  private static ActionDecl buildOrActionDecl() {
      return buildBinaryBooleanActionDecl(new Name(OR), TypeUtils.getBooleanTypeReference());
  }

  /**
   * Unary, so it does not use the binary helper; the single operand is named right, as in exists.
   */
  private static ActionDecl buildNotActionDecl() {
    return ActionDecl.builder()
            .actionName(new Name(NOT))
            .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
            .returnType(TypeUtils.getBooleanTypeReference())
            .actionArgs(Arrays.asList(
                    Parameter.builder()
                            .name(new Name("right"))
                            .type(TypeUtils.getBooleanTypeReference())
                            .build()))
            .build();
  }

  /**
   * Numeric comparisons: GT, GE, LT and LE differ only in the name passed in, and each takes two
   * Number operands.
   */
  private static ActionDecl buildGTActionDecl() {
      return buildBinaryBooleanActionDecl(new Name(GT), TypeUtils.getNumberTypeReference());
  }

  private static ActionDecl buildGEActionDecl() {
      return buildBinaryBooleanActionDecl(new Name(GE), TypeUtils.getNumberTypeReference());
  }

  private static ActionDecl buildLTActionDecl() {
      return buildBinaryBooleanActionDecl(new Name(LT), TypeUtils.getNumberTypeReference());
  }

  private static ActionDecl buildLEActionDecl() {
      return buildBinaryBooleanActionDecl(new Name(LE), TypeUtils.getNumberTypeReference());
  }

  /**
   * The operands reference T, but the helper declares no type parameters, so T is appended after
   * build; without it the action would reference a T it does not declare.
   */
  private static ActionDecl buildEqualActionDecl() {
      return buildBinaryBooleanActionDecl(new Name(EQUAL), buildTypeReferenceT())
              .addTypeParameter(TypeParameter.builder().typeParamName(new Name("T")).build());
  }

  /**
   * Same construction as equal, under the notEqual name.
   */
  private static ActionDecl buildNotEqualActionDecl() {
      return buildBinaryBooleanActionDecl(new Name(NOT_EQUAL), buildTypeReferenceT())
              .addTypeParameter(TypeParameter.builder().typeParamName(new Name("T")).build());
  }

  /**
   * Builds the T reference inline, with the same fields buildTypeReferenceT sets, so List<T> can
   * accept a list of any element type; the result is a Number.
   */
  private static ActionDecl buildSizeActionDecl() {
      final TypeReference genericTypeReference = TypeReference.builder()
              .typeName(new Name("T"))
              .isTypeParameter(true)
              .build();
      final TypeReference listTypeReference = TypeReference.builder()
              .typeName(new Name(SchemaCoreCompilationUnitBuilder.LIST))
              .typeArguments(Arrays.asList(genericTypeReference))
              .build();
      return ActionDecl.builder()
              .actionName(new Name(SIZE))
              .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
              .typeParameters(Arrays.asList(TypeParameter
                      .builder()
                      .typeParamName(new Name("T"))
                      .build()))
              .returnType(TypeUtils.getNumberTypeReference())
              .actionArgs(Arrays.asList(
                      Parameter.builder().name(new Name("list")).type(listTypeReference).build()))
              .build();
  }

  /**
   * length takes one String and returns a Number; unlike size it is not generic.
   */
  private static ActionDecl buildLengthActionDecl() {
    return ActionDecl.builder()
            .actionName(new Name(LENGTH))
            .actionType(ActionType.SIMULATOR_INTERNAL_ACTION)
            .returnType(TypeUtils.getNumberTypeReference())
            .actionArgs(Arrays.asList(
                    Parameter.builder().name(new Name("string")).type(TypeUtils.getStringTypeReference()).build()))
            .build();
  }

  /**
   * Each call rebuilds every declaration, so separate calls return distinct trees. Arrays.asList
   * gives fixed-size lists of 30 types and 20 actions. The type list is not in strict dependency
   * order: Action precedes Arguments, which bounds Action's T.
   */
  public static CompilationUnit buildCompilationUnit() {
    // The namespace name is the same prefix every qualified name uses, and the unit is flagged
    // internal.
    return CompilationUnit.builder()
        .namespace(NamespaceDecl.builder().name(new Name(NAMESPACE_NAME)).build())
        .internal(true)
        .types(
            Arrays.asList(
                buildArgsTypeDecl(),
                buildEventTypeDecl(),
                buildUtteranceEventTypeDecl(),
                buildCatalogTypeDecl(),
                buildTypeTypeDecl(),
                    buildActionTypeDecl(),
                buildArgumentsTypeDecl(),
                buildArgumentTypeDecl(),
                buildResponseTypeDecl(),
                buildAPLATypeDecl(),
                buildAPLTypeDecl(),
                buildCarryOverArgumentTypeDecl(),
                buildMultiModalResponseTypeDecl(),
                buildRequestActTypeDecl(),
                buildInvokeActTypeDecl(),
                buildInformActTypeDecl(),
                buildAffirmActTypeDecl(),
                buildDenyActTypeDecl(),
                buildResponseActTypeDecl(),
                buildRequestArgActTypeDecl(),
                buildConfirmArgsActTypeDecl(),
                buildConfirmActionActTypeDecl(),
                buildNotifyActTypeDecl(),
                buildOfferActTypeDecl(),
                buildGreetingActTypeDecl(),
                buildReqMoreActTypeDecl(),
                buildByeActTypeDecl(),
                buildReqAltActTypeDecl(),
                buildRequestArgumentsTypeDecl(),
                buildConfirmArgumentsTypeDecl()))
        .actions(
            Arrays.asList(
                buildEventsActionDecl(),
                buildUtterancesActionDecl(),
                buildWelcomeActionDecl(),
                buildSizeActionDecl(),
                buildLengthActionDecl(),
                buildExistsActionDecl(),
                buildResponseActionDecl(),
                buildEnsureActionDecl(),
                buildConfirmArgsActionDecl(),
                buildConfirmActionActionDecl(),
                buildExpectActionDecl(),
                buildAndActionDecl(),
                buildOrActionDecl(),
                buildNotActionDecl(),
                buildGTActionDecl(),
                buildGEActionDecl(),
                buildLTActionDecl(),
                buildLEActionDecl(),
                buildEqualActionDecl(),
                buildNotEqualActionDecl()))
        .build();
  }
}
