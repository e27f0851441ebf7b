/*
 * Immutable expression node for a named type declaration that may carry generic arguments,
 * extended type references and properties. The constructor rejects names longer than
 * ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH, and the builder's build goes through that
 * constructor, so both ways of creating an instance get the same check. With NON_NULL inclusion,
 * Jackson omits any list left null, while the constant kind tag is always written through getKind.
 */
package com.amazon.alexa.acdl.askir.module;

import com.amazon.alexa.acdl.askir.constants.ExceptionMessage;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class TypeDeclaration implements Expression {
  /**
   * Constant tag returned by getKind, so serialized output identifies the node as a
   * TypeDeclaration.
   */
  private final String kind = "TypeDeclaration";

  @JsonProperty(required = true)
  private final String name;
  private final List<TypeReference> extensions;
  private final List<GenericArgumentDeclaration> genericArguments;
  private final List<TypeProp> properties;

  /**
   * Note the parameter order: generic arguments come before extensions. The lists are stored as
   * passed, so a caller that changes them later also changes what the getters return.
   */
  public TypeDeclaration(String name, List<GenericArgumentDeclaration> genericArguments,
                         List<TypeReference> extensions,
                         List<TypeProp> properties) {
    // Name must be non-null; a null name, for example from a builder whose name was never set,
    // fails here with NullPointerException.
    if (name.length() > ExceptionMessage.QUALIFIED_NAME_MAX_LENGTH) {
      throw new IllegalArgumentException(ExceptionMessage.EXCEED_QUALIFIED_NAME_MAX_LENGTH_MESSAGE);
    }
    this.name = name;
    this.genericArguments = genericArguments;
    this.extensions = extensions;
    this.properties = properties;
  }

  public static TypeDeclarationBuilder builder() {
    return new TypeDeclarationBuilder();
  }

  public String getKind() {
    return this.kind;
  }

  public String getName() {
    return name;
  }

  public List<TypeReference> getExtensions() {
    return extensions;
  }

  public List<GenericArgumentDeclaration> getGenericArguments() { return genericArguments; }

  public List<TypeProp> getProperties() {
    return properties;
  }

  public static class TypeDeclarationBuilder {
    private String name;
    private List<GenericArgumentDeclaration> genericArguments;
    private List<TypeReference> extensions;
    private List<TypeProp> properties;

    TypeDeclarationBuilder() {

    }

    public TypeDeclarationBuilder name(String name) {
      this.name = name;
      return this;
    }

    public TypeDeclarationBuilder genericArguments(List<GenericArgumentDeclaration> genericArguments) {
      this.genericArguments = genericArguments;
      return this;
    }

    public TypeDeclarationBuilder extensions(List<TypeReference> extensions) {
      this.extensions = extensions;
      return this;
    }

    public TypeDeclarationBuilder properties(List<TypeProp> properties) {
      this.properties = properties;
      return this;
    }

    public TypeDeclaration build() {
      return new TypeDeclaration(this.name, this.genericArguments, this.extensions, this.properties);
    }

    public String toString() {
      return "TypeDeclaration.TypeDeclarationBuilder(name=" + this.name + ", genericArguments=" + this.genericArguments + ", extensions=" + this.extensions + ", properties=" + this.properties + ")";
    }
  }
}
