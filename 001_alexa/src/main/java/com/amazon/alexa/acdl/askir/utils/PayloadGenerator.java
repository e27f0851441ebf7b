/*
 * Builds a payload call and registers a matching type. Each key of the given Arg gets an argument
 * expression and, when resolvable, a property type taken from the API or utterance references. The
 * properties are stored in the caller's typesDeclaration map under a new name PAYLOAD_TYPE<n>,
 * with n taken from the shared StaticIndexer counter. The returned call is named types. plus that
 * name, so the map must be mutable.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.acolade.models.Arg;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.VariableNameReferences;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameReference;

import java.util.Arrays;
import java.util.Map;

public class PayloadGenerator {

  public Expression generate(Arg arguments, VariableNameReferences variableNameReferences, Map<String, Type> typesDeclaration) {
    ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
    Arg payloadArgs = Arg.builder().build();
    arguments.forEach((key, value) -> {
      // For a dotted value such as "a.b.c", the type property is named after key. Its
      // type comes from the API reference for "c".
      if(value.contains(".")) {
        String[] values = value.split("\\.");
        payloadArgs.put(key, variableNameReferences.getApiNameReferences().get(values[values.length-1]));
        argumentsSet.put(key, new PropertyReferenceGenerator().generate(Arrays.asList(value.split("\\."))));
      } else if(variableNameReferences.getApiNameReferences().containsKey(value)) {
        payloadArgs.put(key, variableNameReferences.getApiNameReferences().get(value));
        argumentsSet.put(key, NameReference.builder().name(value).build());
      } else if(variableNameReferences.getUtterancesVariable().containsKey(value)) {
        // The utterance variable maps to a set.slot path; its type is
        // utteranceSetNameReferences[set][slot] and its argument is the chain set, slot.
        String[] argTypeInfo = variableNameReferences.getUtterancesVariable().get(value).split("\\.");
        payloadArgs.put(key, variableNameReferences.getUtteranceSetNameReferences().get(argTypeInfo[0]).get(argTypeInfo[1]));
        argumentsSet.put(key, new PropertyReferenceGenerator().generate(Arrays.asList(variableNameReferences.getUtterancesVariable().get(value).split("\\."))));
      }
      // An unresolved value still gets a NOTHING_SCHEMA_TEXT argument but adds no property to the
      // type.
      if(!argumentsSet.containsKey(key))
        argumentsSet.put(key, NameReference.builder().name(Constants.NOTHING_SCHEMA_TEXT).build());
    });
    // Post-increment: with the counter at 0, this call uses PAYLOAD_TYPE0 and leaves the counter
    // at 1.
    String name = "PAYLOAD_TYPE" + StaticIndexer.index++;
    typesDeclaration.put(name, Type.builder().properties(payloadArgs).build());
    return Call.builder().name("types." + name).arguments(argumentsSet).build();

  }

}
