/*
 * Resolves a response template name to a multimodal response expression. The literal text null
 * yields a NameReference to NOTHING_SCHEMA_TEXT, a name present in the map yields a
 * MULTIMODAL_SCHEMA_TEXT call, and any other name raises an Error. The map has the shape built by
 * ASKIRHelper.parseResponseTemplate.
 */
package com.amazon.alexa.acdl.askir.utils;

import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ArgumentsSet;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.NameReference;

import java.util.Map;
import java.util.Optional;

public class MultiModalArgumentSetGenerator {

    public Expression generate(String responseTemplateName, Map<String, MultiModalResponse> responseTemplates) {
        if(responseTemplateName.equals("null")) {
            return NameReference.builder().name(Constants.NOTHING_SCHEMA_TEXT).build();
        }
        // A key mapped to null counts as missing and ends in the Error branch.
        if(Optional.ofNullable(responseTemplates.get(responseTemplateName)).isPresent()) {
            ArgumentsSet argumentsSet = ArgumentsSet.builder().build();
            argumentsSet.put("apla", NameReference.builder().name(
                    "prompts." + responseTemplates.get(responseTemplateName).getApla()).build());
            // apla is always set, while apl is added only when the template has a display; e.g.
            // {apla=P, apl=D} gives prompts.P and displays.D.
            if(responseTemplates.get(responseTemplateName).getApl()!= null) {
                argumentsSet.put("apl", NameReference.builder().name(
                        "displays." + responseTemplates.get(responseTemplateName).getApl()).build());
            }
            return Call.builder().arguments(argumentsSet)
                    .name(Constants.MULTIMODAL_SCHEMA_TEXT).build();
        } else {
            throw new Error("Invalid reference of response template. No Response Template exist with name: "
                    + responseTemplateName);
        }
    }
}
