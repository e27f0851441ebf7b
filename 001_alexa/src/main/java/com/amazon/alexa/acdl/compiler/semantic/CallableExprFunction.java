/*
 * Resolves a call expression against declared actions and, when reusable dialogs are enabled,
 * against dialogs, then swaps the call node in the tree for a more specific expression. apply
 * first qualifies an unqualified name, looks it up as an action and checks where a non-simulator
 * action is called from. It then dispatches on the action type to a private builder that
 * substitutes an API, Alexa response or event node. Simulator-internal calls instead get their
 * types filled in place. If the action lookup fails and reusable dialogs are on, the name is tried
 * as a dialog, recorded as a child of the enclosing dialog and turned into a dialog invocation.
 */
package com.amazon.alexa.acdl.compiler.semantic;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.state.CompilationStateType;
import com.amazon.alexa.acdl.compiler.state.LookupResult;
import com.amazon.alexa.acdl.compiler.typeresolver.CallableExprResolver;
import com.amazon.alexa.acdl.compiler.utils.TypeReferenceUtil;
import com.amazon.alexa.acdl.compiler.utils.TypeUtil;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.Parameter;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.BlockExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.CallableExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NamedArgumentExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.SampleExpr;
import com.amazon.alexa.acdl.parser.model.commons.ActionType;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.NonNull;

/** Checks if CallableExpr is semantically correct */
public class CallableExprFunction
    implements BiFunction<CallableExpr, CompilationState, List<CompilationError>> {

  /**
   * These are the request acts accepted as the first argument of an event call. createEventExpr
   * compares that argument's name string against this set, and any other name yields
   * INVALID_REQUEST_ACT.
   */
  private static final Set<String> REQUEST_ACTS =
      Sets.newHashSet(
          AskConversationsCompilationUnitBuilder.INVOKE_ACT,
          AskConversationsCompilationUnitBuilder.INFORM_ACT,
          AskConversationsCompilationUnitBuilder.AFFIRM_ACT,
          AskConversationsCompilationUnitBuilder.DENY_ACT);

  @Override
  public List<CompilationError> apply(
      @NonNull CallableExpr callableExpr, @NonNull CompilationState compilationState) {
    Name name = callableExpr.getExpressionName();
    List<CompilationError> errors = new ArrayList<>();

    // Resolve the fully qualified name when the call has no namespace
    if (!name.hasNamespace()) {
      // Resolution appends its failures to errors rather than throwing, and the check below
      // returns them before any lookup is attempted.
      name = compilationState.getFullyQualifiedName(name, errors);
    }

    if (!errors.isEmpty()) {
      return errors;
    }

    // The lookup's own error list is the list that the action branch extends and returns.
    LookupResult lookupActionResult = compilationState.lookupAction(name);
    List<CompilationError> lookupActionErrors = lookupActionResult.getCompilationErrors();
    if (lookupActionErrors.isEmpty()) {
      // If the name resolves to something other than an action declaration, a missing action
      // definition error is reported and no rewrite happens.
      if (lookupActionResult.getLookupResultNode().getType()
          != CompilationStateType.ACTION_DECLARATION) {
        lookupActionErrors.add(
            ErrorUtil.createError(
                ErrorCode.MISSING_ACTION_DEFINITION, ErrorAttribute.API_NAME, name, name.getRange()));
      } else {
        ActionDecl actionDecl = (ActionDecl) lookupActionResult.getLookupResultNode().getNode();
        Iterator<Parameter> parameterIterator = actionDecl.getActionArgs().iterator();

        // The declared parameters are handed to the resolver to name the call's arguments. This
        // happens before any rewrite copies those arguments into the replacement node.
        CallableExprResolver.setArgumentNames(parameterIterator, callableExpr);

        // Simulator-internal actions skip this check. Every other action type may only be called
        // directly under a sample, a name initialization, a member-value pair or a block. Anywhere
        // else, the method returns at once with INVALID_ACTION_CALL_CONTEXT.
        if (actionDecl.getActionType() != ActionType.SIMULATOR_INTERNAL_ACTION
            && !isActionCallAllowedInParentContext(callableExpr)) {
          lookupActionErrors.add(
              ErrorUtil.createError(
                  ErrorCode.INVALID_ACTION_CALL_CONTEXT,
                  ErrorAttribute.API_NAME,
                  name,
                  callableExpr.getRange()));
          return lookupActionErrors;
        }

        switch (actionDecl.getActionType()) {
          // Simulator-internal calls remain CallableExpr nodes; only their types are filled in.
          case SIMULATOR_INTERNAL_ACTION:
            // Set return type if it is not set yet
            if (callableExpr.getType() == null) {
              lookupActionErrors.addAll(
                  CallableExprResolver.setReturnTypeForCallableExpr(callableExpr, actionDecl));
            }

            // Set type arguments from the return type if they are not set yet
            if (!actionDecl.getTypeParameters().isEmpty()
                && callableExpr.getExpressionTypeArguments().isEmpty()
                && !callableExpr.getType().getTypeArguments().isEmpty()) {
              // When the action declares type parameters but the call gives none, the call
              // receives copies of its return type's arguments. For example, a return type that
              // carries one argument gives the call one copied type argument.
              callableExpr.addExpressionTypeArguments(
                  callableExpr.getType().getTypeArguments().stream()
                      .map(TypeReference::copy)
                      .collect(Collectors.toList()));
            }
            break;
          case EXTERNAL_API:
            // External APIs are also recorded as used in the compilation state before the call is
            // rewritten into an API invocation.
            compilationState.markExternalActionAsUsed(actionDecl);
            createApiInvocationExpr(actionDecl, callableExpr);
            break;
          // System APIs get the same API invocation node but are not marked as used.
          case SYSTEM_API:
            createApiInvocationExpr(actionDecl, callableExpr);
            break;
          case ALEXA_RESPONSE_ACTION:
            createAlexaResponseExpr(actionDecl, callableExpr);
            break;
          // Event calls go through their own validation, whose errors are added here. When
          // validation fails, the call node stays in place.
          case EVENT:
            lookupActionErrors.addAll(createEventExpr(callableExpr, compilationState));
            break;
          default:
            // An action type that none of the cases above handles throws instead of producing a
            // compilation error.
            throw new IllegalStateException(
                "Undefined action type: " + actionDecl.getActionType());
        }
      }
      // This return covers both the valid and the invalid action cases. Only a lookup that itself
      // reported errors can reach the dialog path below.
      return lookupActionErrors;
    } else if (!compilationState.getCompilationConfig().isEnableReusableDialog()) {
      return lookupActionErrors;
    }

    // The dialog is looked up by the same resolved name. If a dialog is found, the action lookup
    // errors are dropped and an empty list is returned.
    Optional<DialogExpr> dialogExprOptional = compilationState.getDialogExpr(name);
    List<CompilationError> lookupDialogErrors = new ArrayList<>();
    if (dialogExprOptional.isPresent()) {
      DialogExpr dialogExpr = dialogExprOptional.get();
      // Register dialog as child of parent dialog being defined
      Optional<Name> parentDialogName = getParentDialogExprName(callableExpr);
      if (parentDialogName.isPresent()) {
        compilationState.addChildDialog(parentDialogName.get(), dialogExpr.getName());
      }
      // Assign argument names
      CallableExprResolver.setArgumentNames(dialogExpr.getParameters().iterator(), callableExpr);
      createDialogInvocationExpr(dialogExpr, callableExpr);
      return lookupDialogErrors;
    }
    // Neither an action nor a dialog matched, so a missing-name error is returned together with
    // the action lookup errors.
    lookupDialogErrors.addAll(ErrorUtil.createMissingNameDefinitionError(name));

    return Stream.concat(lookupActionErrors.stream(), lookupDialogErrors.stream())
        .collect(Collectors.toList());
  }

  /**
   * This rewrite is shared by external and system APIs. The new node keeps the call's range, name
   * and arguments, takes a copy of the declared return type, and replaces the call in the tree.
   */
  private void createApiInvocationExpr(ActionDecl actionDecl, CallableExpr callableExpr) {
    ApiInvocationExpr apiInvocationExpr =
        ApiInvocationExpr.apiInvocationExprBuilder()
            .range(callableExpr.getRange())
            .apiName(callableExpr.getExpressionName())
            .apiArgs(callableExpr.getExpressionArgs())
            .type(actionDecl.getReturnType().copy())
            .build();
    callableExpr.replaceNode(apiInvocationExpr);
  }

  /**
   * Same rewrite for dialogs, except that the type is copied from the dialog expression's own
   * type.
   */
  private void createDialogInvocationExpr(DialogExpr dialogExpr, CallableExpr callableExpr) {
    DialogInvocationExpr dialogInvocationExpr =
        DialogInvocationExpr.dialogInvocationExprBuilder()
            .range(callableExpr.getRange())
            .dialogName(callableExpr.getExpressionName())
            .dialogArgs(callableExpr.getExpressionArgs())
            .type(dialogExpr.getType().copy())
            .build();
    callableExpr.replaceNode(dialogInvocationExpr);
  }

  /**
   * Same shape of rewrite for Alexa response actions, typed by a copy of the action's declared
   * return type.
   */
  private void createAlexaResponseExpr(ActionDecl actionDecl, CallableExpr callableExpr) {
    AlexaResponseExpr alexaResponseExpr =
        AlexaResponseExpr.alexaResponseBuilder()
            .range(callableExpr.getRange())
            .actionName(callableExpr.getExpressionName())
            .actionArgs(callableExpr.getExpressionArgs())
            .type(actionDecl.getReturnType().copy())
            .build();

    callableExpr.replaceNode(alexaResponseExpr);
  }

  /** Creates EventExpr for event action call and replaces CallableExpr node with it */
  private List<CompilationError> createEventExpr(
      CallableExpr callableExpr, CompilationState compilationState) {
    List<CompilationError> errors = new ArrayList<>();
    // An event call needs exactly two arguments, a request act followed by an event value. A call
    // with one or three arguments stops here with a single error.
    if (callableExpr.getExpressionArgs().size() != 2) {
      errors.add(
          ErrorUtil.createError(
              ErrorCode.INVALID_EVENT_ARGUMENT,
              ErrorAttribute.EVENT_NAME,
              callableExpr.getExpressionName(),
              callableExpr.getRange()));
      return errors;
    }

    List<NamedArgumentExpr> expressionArgs = callableExpr.getExpressionArgs();
    // Both arguments must be plain names, and the first argument that is not one ends validation
    // with one error.
    for (NamedArgumentExpr arg : expressionArgs) {
      if (!(arg.getExpression() instanceof NameExpr)) {
        errors.add(
            ErrorUtil.createError(
                ErrorCode.MISMATCHED_EVENT_EXPRESSION,
                ErrorAttribute.EVENT_NAME,
                callableExpr.getExpressionName(),
                callableExpr.getRange()));
        return errors;
      }
    }

    NameExpr requestAct = (NameExpr) expressionArgs.get(0).getExpression();
    // The request act passes only when its name's string form equals one of the REQUEST_ACTS
    // entries.
    if (!REQUEST_ACTS.contains(requestAct.getName().toString())) {
      errors.add(
          CompilationError.builder()
              .errorCode(ErrorCode.INVALID_REQUEST_ACT)
              .attributeMap(
                  ImmutableMap.of(ErrorAttribute.NAME, requestAct.getName().toString()))
              .range(callableExpr.getRange())
              .build());
      return errors;
    }

    NameExpr eventValue = (NameExpr) expressionArgs.get(1).getExpression();
    // The second argument names the event value. Its type is resolved through the compilation
    // state, and any resolution errors end validation just below.
    TypeReference eventTypeReference =
        TypeUtil.getTypeForName(eventValue.getName(), compilationState, errors);

    if (!errors.isEmpty()) {
      return errors;
    }

    // The value's type must be compatible with the event type reference that getEventTypeReference
    // builds from null. The error message shows both types in stringified form.
    if (!TypeReferenceUtil.areTypeReferencesCompatible(
        eventTypeReference, TypeUtils.getEventTypeReference(null), compilationState, errors)) {
      errors.add(
          CompilationError.builder()
              .errorCode(ErrorCode.INCOMPATIBLE_TYPE_DEFINITION)
              .attributeMap(
                  ImmutableMap.of(
                      ErrorAttribute.TYPE_NAME,
                      compilationState.stringify(eventTypeReference),
                      ErrorAttribute.NAME,
                      compilationState.stringify(TypeUtils.getEventTypeReference(null))))
              .range(eventValue.getRange())
              .build());
      return errors;
    }

    // The event's return type is a copy of the first type argument of the value's type.
    EventExpr eventExpr =
        EventExpr.eventExprBuilder()
            .range(callableExpr.getRange())
            .eventName(callableExpr.getExpressionName())
            .requestAct(requestAct)
            .eventReturnType(eventTypeReference.getTypeArguments().get(0).copy())
            .eventValue(eventValue)
            .build();

    // The call is replaced only after every check has passed, so the list returned here is empty.
    callableExpr.replaceNode(eventExpr);
    return errors;
  }

  /**
   * Checks whether an action call is allowed in its parent context, i.e. whether the parent is a
   * SampleExpr, NameInitializationExpr, MemberValuePair or BlockExpr.
   *
   * @return true if actions call is allowed in the parent context
   */
  private boolean isActionCallAllowedInParentContext(@NonNull CallableExpr callableExpr) {
    // A call with no parent node is never allowed.
    if (!callableExpr.getParentNode().isPresent()) {
      return false;
    }
    Node parent = callableExpr.getParentNode().get();
    return (parent instanceof SampleExpr)
        || (parent instanceof NameInitializationExpr)
        || (parent instanceof MemberValuePair)
        || (parent instanceof BlockExpr);
  }

  private Optional<Name> getParentDialogExprName(CallableExpr callableExpr) {
    // Looks among the call's enclosing nodes for a DialogExpr and yields its name, or empty when
    // the call sits outside any dialog.
    Optional<DialogExpr> dialogExpr = callableExpr.findAncestor(DialogExpr.class);
    return dialogExpr.map(DialogExpr::getName);
  }
}
