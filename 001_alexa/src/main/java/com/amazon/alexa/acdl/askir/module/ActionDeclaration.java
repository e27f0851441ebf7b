/*
 * Immutable model of an action declaration with a fixed kind tag, a name, optional generic and
 * ordinary argument lists, and a return type. Instances are made through the nested builder, whose
 * build passes every collected value to the constructor. The constructor runs the only check, a
 * limit on name length. Null fields are left out when Jackson serializes it.
 */
package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.constants.ExceptionMessage;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * ActionDeclaration keywords in ACDL to define Actions.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionDeclaration implements Expression {

  /**
   * Constant discriminator written out through getKind; it matches the "ActionDeclaration" case
   * that ExpressionDeserializer switches on when reading the object back.
   */
  private final String kind = "ActionDeclaration";

  @JsonProperty(required = true)
  private final String name;

  private final List<GenericArgumentDeclaration> genericArguments;

  private final List<ArgumentDeclaration> arguments;

  @JsonProperty(required = true)
  private final TypeReference returnType;

  /**
   * Constructor of ActionDeclaration.
   * @param name name of action
   * @param genericArguments genericArguments of action
   * @param arguments arguments for action declaration
   * @param returnType the reference type of the action return
   */
  public ActionDeclaration(String name, List<GenericArgumentDeclaration> genericArguments, List<ArgumentDeclaration> arguments,
                           TypeReference returnType) {
    // A null name throws NullPointerException here, before the length check. A name exactly at the
    // limit is accepted, and one character more is rejected.
    if (name.length() > ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH) {
      throw new IllegalArgumentException(ExceptionMessage.EXCEED_QUALIFIED_NAME_MAX_LENGTH_MESSAGE);
    }
    this.name = name;
    // Lists are stored as given, not copied, so later changes to the caller's list show through
    // the getters.
    this.genericArguments = genericArguments;
    this.arguments = arguments;
    this.returnType = returnType;
  }

  public static ActionDeclarationBuilder builder() {
    return new ActionDeclarationBuilder();
  }

  public String getKind() {
    return kind;
  }

  public String getName() {
    return name;
  }

  public List<GenericArgumentDeclaration> getGenericArguments() {
    return genericArguments;
  }

  public List<ArgumentDeclaration> getArguments() {
    return arguments;
  }

  public TypeReference getReturnType() {
    return returnType;
  }

  public static class ActionDeclarationBuilder {

    private String name;

    private List<GenericArgumentDeclaration> genericArguments;

    private List<ArgumentDeclaration> arguments;

    private TypeReference returnType;

    ActionDeclarationBuilder() {
    }

    public ActionDeclarationBuilder name(String name) {
      this.name = name;
      return this;
    }

    public ActionDeclarationBuilder genericArguments(List<GenericArgumentDeclaration> genericArguments) {
      this.genericArguments = genericArguments;
      return this;
    }

    public ActionDeclarationBuilder arguments(List<ArgumentDeclaration> arguments) {
      this.arguments = arguments;
      return this;
    }

    public ActionDeclarationBuilder returnType(TypeReference returnType) {
      this.returnType = returnType;
      return this;
    }

    /**
     * All validation happens in the constructor, so a too-long name fails here in build rather
     * than in the name setter.
     */
    public ActionDeclaration build() {
      return new ActionDeclaration(name, genericArguments, arguments, returnType);
    }

    public String toString() {
      return "ActionDeclaration.ActionDeclarationBuilder(name=" + this.name + ", genericArguments=" + this.genericArguments + ", arguments=" + this.arguments + ", returnType=" + this.returnType + ")";
    }
  }
}
