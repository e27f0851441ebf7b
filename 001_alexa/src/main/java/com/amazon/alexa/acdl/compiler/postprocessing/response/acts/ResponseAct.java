package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.error.ErrorAttribute;
import com.amazon.alexa.acdl.compiler.error.ErrorCode;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.exception.ErrorUtil;
import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.compiler.postprocessing.response.NameExtractor;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.compiler.utils.CompilationUtil;
import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;
import com.amazon.alexa.acdl.parser.model.ast.expr.AlexaResponseExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ApiInvocationExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.EventExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.expr.FieldAccessExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.ListExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;
import com.amazon.alexa.acdl.parser.model.visitor.BaseNodeVisitor;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NonNull;

/**
 * Base class for handling acts in response expressions. Contains functionality for
 * getting information about an act, and the expressions within it. Also contains
 * methods for validating acts and using in post processing of AlexaResponseExprs.
 */
public abstract class ResponseAct {

  protected static final String ARG_ACTION_NAME = "actionName";
  protected static final String ARG_ARGUMENTS = "arguments";
  protected static final String ARG_PAYLOAD = "payload";
  protected static final String ARG_ACT = "act";

  @Getter
  private final @NonNull ObjectLiteral act;

  @Getter(AccessLevel.PROTECTED)
  private final @NonNull AlexaResponseState alexaResponseState;

  protected ResponseAct(ObjectLiteral act,
      AlexaResponseState alexaResponseState) {
    this.act = act;
    this.alexaResponseState = alexaResponseState;
  }

  protected CompilationState getCompilationState() {
    return alexaResponseState.getCompilationState();
  }

  /**
   * Update alexa response state to map the current response expression
   * to its response template name.
   */
  public void updateAlexaResponseState() {
    AlexaResponseExpr alexaResponseExpr = getAlexaResponseExpr();
    // Response expressions that share a template name are grouped in one list, in call order. The
    // first expression with a given name creates that list.
    getAlexaResponseState().getResponseTemplateMap()
        .computeIfAbsent(alexaResponseExpr.getResponseTemplateName(), k -> new ArrayList<>())
        .add(alexaResponseExpr);
  }

  public AlexaResponseExpr getAlexaResponseExpr() {
    // The act is expected two levels below its AlexaResponseExpr. If either parent is absent,
    // Optional.get throws NoSuchElementException, and a grandparent of another type throws
    // ClassCastException.
    Node parentNode = getAct().getParentNode().get();
    return (AlexaResponseExpr) parentNode.getParentNode().get();
  }

  /**
   * Perform validation on the current response act
   *
   * @return List of compilation errors that can be found by inspecting the acts
   */
  public List<CompilationError> validateAct() {
    // The base class has no act-level checks, so the result is always empty unless a subclass
    // overrides this.
    return new ArrayList<>();
  }

  /**
   * Perform validation on act given the next act in the dialog
   *
   * @param nextAct Next dialog act in response statement
   * @return List of compilation errors that can be found by inspecting the acts. Empty if
   * there are no errors
   */
  public List<CompilationError> validateAct(@NonNull ResponseAct nextAct) {
    // The base class never accepts a following act, so it always reports INVALID_NEXT_DIALOG_ACT.
    // Acts that allow a successor must override this. The errors of both acts are listed before
    // that one.
    List<CompilationError> compilationErrors = new ArrayList<>(validateAct());
    compilationErrors.addAll(nextAct.validateAct());
    compilationErrors.add(CompilationError.builder()
        .errorCode(ErrorCode.INVALID_NEXT_DIALOG_ACT)
        .range(nextAct.getAct().getRange())
        .attributeMap(ImmutableMap.of(
            ErrorAttribute.NAME, nextAct.getAct().getType().toString(),
            ErrorAttribute.DIALOG_ACT_NAME, act.getType().toString()))
        .build());

    return compilationErrors;
  }

  public abstract String createResponseTemplateName();

  public String createResponseTemplateName(ResponseAct nextAct) {
    if (nextAct != null) {
      // Joins both names with an underscore, e.g. "A" and "B" give "A_B". A null nextAct yields
      // only this act's name.
      return String.format("%s_%s", createResponseTemplateName(), nextAct.createResponseTemplateName());
    }

    return createResponseTemplateName();
  }

  /**
   * Perform validation on the payload of the response expression
   *
   * @param alexaResponseExpr AlexaResponse expression to be checked.
   * @return List of compilation errors that can be found by inspecting the payload of the
   * given response expression. Empty if there are no errors
   */
  public List<CompilationError> validatePayload(@NonNull AlexaResponseExpr alexaResponseExpr) {
    // The payload argument must be present and must be an ObjectLiteral. Otherwise this throws
    // NoSuchElementException or ClassCastException.
    ObjectLiteral payload = (ObjectLiteral) alexaResponseExpr.getExpressionByArgName(new Name(ARG_PAYLOAD)).get();
    return validatePayloadReferences(payload);
  }

  protected List<CompilationError> validatePayloadReferences(ObjectLiteral payload) {
    List<CompilationError> errors = new ArrayList<>();
    for (MemberValuePair memberValuePair : payload.getValues()) {
      Expression value = memberValuePair.getValue();
      // Only plain names and field accesses may be payload values. Any other value gets a type
      // error and skips the reference check below.
      if (!(value instanceof NameExpr) && !(value instanceof FieldAccessExpr)) {
        errors.add(ErrorUtil.createError(ErrorCode.INVALID_PAYLOAD_PROPERTY_TYPE,
            ErrorAttribute.PAYLOAD_ARGUMENT_NAME, memberValuePair.getKey(), memberValuePair.getRange()));
      } else {
        // Uses the first name found by NameExtractor and assumes it is a NameExpr. An empty result
        // throws IndexOutOfBoundsException.
        Name name = value.acceptVisitor(new NameExtractor()).get(0).getName();
        // A name with no initialization expression gives an empty list, so it produces no value
        // error.
        List<Expression> previousExpressions = getCompilationState().getNameInitializationExpr(name)
            .map(nameInitializationExpr ->
                nameInitializationExpr.acceptVisitor(new CompilationUtil.ExpressionExtractor()))
            .orElse(new ArrayList<>());

        // Every expression in a plain name's initializer must be an ApiInvocationExpr, and every
        // one in a field access's initializer must be an EventExpr. Only the first offender is
        // reported, so each pair gets at most one value error.
        previousExpressions.stream()
            .filter(expression ->
                value instanceof NameExpr && !(expression instanceof ApiInvocationExpr) ||
                value instanceof FieldAccessExpr && !(expression instanceof EventExpr))
              .findFirst()
              .ifPresent(expr -> errors.add(ErrorUtil.createError(ErrorCode.INVALID_PAYLOAD_PROPERTY_VALUE,
                  ErrorAttribute.PAYLOAD_ARGUMENT_NAME, name.toString(), memberValuePair.getRange())));
      }
    }
    return errors;
  }

  /**
   * Get the action name associated with the action in the act.
   *
   * @return name Name object representing the name of the action being
   * invoked.
   */
  public Optional<Name> getActionName() {
    // Get the action name from the actionName argument.
    Optional<Expression> actionNameExpr = getAct().getExpressionByName(new Name(ARG_ACTION_NAME));
    // An explicit actionName takes precedence over the arguments list. Its value must be a
    // NameExpr.
    if (actionNameExpr.isPresent()) {
      return Optional.of(((NameExpr) actionNameExpr.get()).getName());
    }

    // Get the action name from the first argument in the arguments list in object literal.
    Optional<Expression> argumentList = getAct().getExpressionByName(new Name(ARG_ARGUMENTS));
    // The action is taken from the qualifier of the first argument. An empty list throws
    // IndexOutOfBoundsException.
    if (argumentList.isPresent()) {
      FieldAccessExpr fieldAccessExpr
          = (FieldAccessExpr) ((ListExpr) argumentList.get()).getExpressions().get(0);
      return Optional.of(fieldAccessExpr.getExpression().getName());
    }
    // The act does not require an action to be present.
    return Optional.empty();
  }

  /**
   * Get a list of the unqualified names of the arguments in the act
   */
  public List<String> getActionArgumentNames() {
      return getActionArguments().stream()
          .map(fieldAccessExpr -> fieldAccessExpr.acceptVisitor(new ActionArgumentVisitor()))
          .collect(Collectors.toList());
  }

  /**
   * Helper method to get argument expressions in the act
   */
  protected List<FieldAccessExpr> getActionArguments() {
      Optional<Expression> argumentList = act.getExpressionByName(new Name(ARG_ARGUMENTS));
      // A missing arguments entry yields an empty list. Every element must be a FieldAccessExpr,
      // or the cast throws.
      return argumentList.map(expression -> ((ListExpr) expression).getExpressions().stream()
          .map(FieldAccessExpr.class::cast)
          .collect(Collectors.toList())).orElse(new ArrayList<>());
  }

  protected Optional<CompilationError> validateArgumentsInResponseAct(ObjectLiteral act) {
    Optional<Expression> argumentList = act.getExpressionByName(new Name(ARG_ARGUMENTS));
    // The arguments entry must be present. Names are deduplicated after resolveDefaultQualifier,
    // so repeated references to one action count once.
    Set<String> sourceNames = ((ListExpr ) argumentList.get()).getExpressions().stream()
        .map(fieldAccessExpr ->  fieldAccessExpr.acceptVisitor(new ActionNameVisitor()))
        .collect(Collectors.toSet());

    // The joined names come from a hash set, so their order in the message is not fixed.
    if (sourceNames.size() > 1) {
      return Optional.of(
          ErrorUtil.createError(ErrorCode.MISMATCHED_ACTION_ARGUMENTS,
              ErrorAttribute.NAME,
              String.join(", ", sourceNames),
              argumentList.get().getRange()));
    }

    return Optional.empty();
  }

  /*
   * Helper to validate that the arguments in the act match the action name in the act.
   */
  protected List<CompilationError> validateArgumentActionName(@NonNull ListExpr argumentList,
      @NonNull Name actionName, @NonNull ErrorCode errorCode) {
    // Produces one error per argument whose qualifier does not equal actionName, with the range
    // placed on that qualifier. Unlike the check above, no default-qualifier resolution is applied
    // here.
    return argumentList.getExpressions().stream()
        .map(FieldAccessExpr.class::cast)
        .map(FieldAccessExpr::getExpression)
        .map(NameExpr::getName)
        .filter(name -> !actionName.equals(name))
        .map(name -> CompilationError.builder()
            .errorCode(errorCode)
            .attributeMap(ImmutableMap.of(ErrorAttribute.NAME, name.toString(),
                ErrorAttribute.ACTION_NAME, actionName.toString()))
            .range(name.getRange())
            .build()).collect(Collectors.toList());
  }

  public static class ActionArgumentVisitor extends BaseNodeVisitor<String> {
    @Override
    public String visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr) {
      List<String> fields = fieldAccessExpr.getFields().stream()
          .map(Name::toString).collect(Collectors.toList());
      // Returns the second field name, e.g. fields [x, y] give "y". Fewer than two fields throw
      // IndexOutOfBoundsException.
      return fields.get(1);
    }
  }

  public static class ActionNameVisitor extends BaseNodeVisitor<String> {
    @Override
    public String visitFieldAccessExpr(FieldAccessExpr fieldAccessExpr) {
      Name actionName = fieldAccessExpr.getExpression().getName();
      // Returns the qualifier name after default-qualifier resolution, so arguments can be grouped
      // by action.
      return ErrorUtil.resolveDefaultQualifier(actionName);
    }
  }

}
