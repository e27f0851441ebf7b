/*
 * Maps a response act object literal to a ResponseAct subtype chosen by the act's declared type.
 * The same literal and response state go to whichever constructor matches, and callers then use
 * the returned object's validation and template-naming methods.
 */
package com.amazon.alexa.acdl.compiler.postprocessing.response.acts;

import com.amazon.alexa.acdl.compiler.postprocessing.response.AlexaResponseState;
import com.amazon.alexa.acdl.natives.AskConversationsCompilationUnitBuilder;
import com.amazon.alexa.acdl.parser.model.ast.expr.literal.ObjectLiteral;

import lombok.NonNull;

/**
 * Factory class for generating concrete acts for use in processing of response
 * expressions. Returns the appropriate implementation class for a given response
 * act.
 */
public class ResponseActFactory {
  public ResponseAct getAct(@NonNull ObjectLiteral act, @NonNull AlexaResponseState alexaResponseState) {
    // The type is compared as text against the act-name constants, so each branch matches only an
    // exact string. The checks run in order, and the first equal constant decides the class.
    String actType = act.getType().toString();
    if (AskConversationsCompilationUnitBuilder.NOTIFY_ACT.equals(actType)) {
      return new NotifyAct(act, alexaResponseState);
    } else if (AskConversationsCompilationUnitBuilder.REQUEST_ARG_ACT.equals(actType)) {
      return new RequestArgAct(act, alexaResponseState);
    } else if (AskConversationsCompilationUnitBuilder.CONFIRM_ARGS_ACT.equals(actType)) {
      return new ConfirmArgAct(act, alexaResponseState);
    } else if (AskConversationsCompilationUnitBuilder.CONFIRM_ACTION_ACT.equals(actType)) {
      return new ConfirmActionAct(act, alexaResponseState);
    } else if (AskConversationsCompilationUnitBuilder.OFFER_ACT.equals(actType)) {
      return new OfferAct(act, alexaResponseState);
    } else if (AskConversationsCompilationUnitBuilder.BYE_ACT.equals(actType)) {
      return new ByeAct(act, alexaResponseState);
    } else if (AskConversationsCompilationUnitBuilder.REQ_ALT_ACT.equals(actType)) {
      return new ReqAltAct(act, alexaResponseState);
    } else if (AskConversationsCompilationUnitBuilder.REQ_MORE_ACT.equals(actType)) {
      return new ReqMoreAct(act, alexaResponseState);
    }

    // Any type that matches none of the constants falls back to DefaultAct, so this method never
    // returns null.
    return new DefaultAct(act, alexaResponseState);
  }
}
