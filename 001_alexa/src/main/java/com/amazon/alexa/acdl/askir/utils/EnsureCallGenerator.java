/*
 * Wraps an argument set in a fixed three-level call. The outer ENSURE_SCHEMA_TEXT call has a
 * requestArgs argument holding an ARGS_SCHEMA_TEXT call, which has a generic
 * REQUEST_ARGUMENTS_SCHEMA_TEXT type reference. That call takes one positional
 * REQUEST_ARGUMENTS_SCHEMA_TEXT call built from the given set.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsList;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;

import java.util.Collections;

public class EnsureCallGenerator{

  /**
   * A new tree is built on each call, and the given set is placed in it directly.
   */
  public Expression generate(ArgumentsSet ensureArgumentsSet) {
    ArgumentsList argumentList  = ArgumentsList.builder().build();
    argumentList.add(Call.builder().name(Constants.REQUEST_ARGUMENTS_SCHEMA_TEXT)
            .arguments(ensureArgumentsSet).build());
    ArgumentsSet reqArgs = ArgumentsSet.builder().build();
    reqArgs.put("requestArgs", Call.builder()
            .name(Constants.ARGS_SCHEMA_TEXT)
            .arguments(argumentList)
            .genericArguments(Collections.singletonList(
                    new TypeReferenceGenerator().generate(Constants.REQUEST_ARGUMENTS_SCHEMA_TEXT))).build());
    return Call.builder()
            .name(Constants.ENSURE_SCHEMA_TEXT)
            .arguments(reqArgs).build();
  }
}
