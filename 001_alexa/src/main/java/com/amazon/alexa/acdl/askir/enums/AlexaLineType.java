/*
 * Fixed text prefixes, each held in value with its trailing brace or opening parenthesis; for
 * example, offerIdentifier.value is "offer(".
 */
package com.amazon.alexa.acdl.askir.enums;

public enum AlexaLineType {
  apiCallIdentifier("A: { call: "),
  nlgIdentifier("A: { nlg: "),
  requestIdentifier("request("),
  offerIdentifier("offer("),
  notifySuccessIdentifier("notifySuccess("),
  requestAlternativeIdentifier("requestAlternative("),
  confirmAPIIdentifier("confirmAPI("),
  confirmArgumentsIdentifier("confirmArguments("),
  amazonAddElementToListIdentifier("AMAZON.AddElementsToList(");

  public final String value;

  AlexaLineType(String value) {
    this.value = value;
  }
}
