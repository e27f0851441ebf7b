/*
 * Converts an ACOLADE JSON document and its response templates into a list of ASKIR artifacts,
 * each a file name paired with a JSON-serialized Module under a fixed schema URL. convert fills
 * shared maps section by section, so the order of steps matters. Types are read first into
 * typesDeclaration and isSlotType. Utterance sets then use the types, APIs use the slot flags, and
 * golden conversations use everything gathered before. Utterance, API and type artifacts are left
 * out when their section yields no expressions.
 */
package com.amazon.alexa.acdl.askir;

import com.amazon.alexa.acdl.askir.acolade.models.APIs;
import com.amazon.alexa.acdl.askir.acolade.models.ASKIRArtifacts;
import com.amazon.alexa.acdl.askir.acolade.models.AcoladeArtifacts;
import com.amazon.alexa.acdl.askir.acolade.models.MultiModalResponse;
import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.acolade.models.UtteranceSet;
import com.amazon.alexa.acdl.askir.acolade.transformers.APIsTransformer;
import com.amazon.alexa.acdl.askir.acolade.transformers.GoldenConversationTransformer;
import com.amazon.alexa.acdl.askir.acolade.transformers.TypeTransformer;
import com.amazon.alexa.acdl.askir.acolade.transformers.UtteranceSetTransformer;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.Module;
import com.amazon.alexa.acdl.askir.utils.ASKIRHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ACOLADEToASKIRTransformer {

    /**
     * One mapper serves both for reading the ACOLADE tree and for writing every module; convert
     * parses acoladeContent again for each section it reads.
     */
    final ObjectMapper objectMapper = new ObjectMapper();

    public List<ASKIRArtifacts> convert(AcoladeArtifacts acoladeArtifacts) throws JsonProcessingException {
        ASKIRHelper askirHelper = new ASKIRHelper();
        String acoladeContent = acoladeArtifacts.getAcolade();
        // Empty content is rejected with an unchecked Error rather than a checked exception.
        if(acoladeContent.isEmpty()){
            throw new Error("Acolade content is empty");
        }
        Map<String, UtteranceSet> utteranceSetsMap = new HashMap<>();
        Map<String, APIs> apisDeclarations = new HashMap<>();
        Map<String, Type> typesDeclaration = new HashMap<>();
        // Filled for every type key; true only when the type extends exactly AMAZON.Literal. It is
        // passed to the type and API transformers so they can tell those slot types apart.
        Map<String, Boolean> isSlotType = new HashMap<>();
        List<ASKIRArtifacts> askirArtifacts = new ArrayList<>();
        List<Expression>  typesExpression = new ArrayList<>();
        // Templates are parsed up front but only the golden-conversation step consumes them.
        Map<String, MultiModalResponse> responseTemplates = askirHelper.parseResponseTemplate(acoladeArtifacts.getResponseTemplates());

        //Get Types
        Optional.ofNullable(this.objectMapper.readTree(acoladeContent).get("ActionAndEntity")).map(actionAndEntity -> actionAndEntity.get("Types")).ifPresent( acoladeTypes  ->  {
                Iterator<Map.Entry<String, JsonNode>> acoladeTypesNodes = acoladeTypes.fields();
                while (acoladeTypesNodes.hasNext()){
                    Map.Entry<String, JsonNode> typesNode = acoladeTypesNodes.next();
                    Type type = null;
                    try {
                        // The checked parse exception is rewrapped as an Error because the
                        // enclosing lambda cannot throw it.
                        type = objectMapper.treeToValue(typesNode.getValue(), Type.class);
                    } catch (JsonProcessingException e) {
                        throw new Error("Error occurred while parsing Type content: ", e);
                    }
                    // Example: a type with extend "AMAZON.Literal" maps to true, and one with no
                    // extend maps to false; the Optional check keeps a null extend from reaching
                    // equals.
                    isSlotType.put(typesNode.getKey(), Optional.ofNullable(type.getExtend()).isPresent() && type.getExtend().equals("AMAZON.Literal"));
                    // Literal-extending types are only flagged, never declared, so they produce no
                    // entry in types.json and are absent from the map given to utterance and
                    // golden conversion.
                    if(Optional.ofNullable(type.getExtend()).isPresent() && type.getExtend().equals("AMAZON.Literal")){
                        continue;
                    }
                    typesDeclaration.put(typesNode.getKey(), type);

                }
        });
        //convert utterancesets
        Optional.ofNullable(this.convertUtteranceSets(Optional.ofNullable(this.objectMapper.readTree(acoladeContent).get("UserUtteranceGroup")), utteranceSetsMap, typesDeclaration)).ifPresent(askirArtifacts::add);
        //convert APIs
        Optional.ofNullable(this.convertAPIs(Optional.ofNullable(this.objectMapper.readTree(acoladeContent).get("ActionAndEntity")).map(actionAndEntity -> actionAndEntity.get("APIs")), isSlotType, apisDeclarations)).ifPresent(askirArtifacts::add);
        //convert goldens
        Optional.ofNullable(this.convertGoldens(Optional.ofNullable(this.objectMapper.readTree(acoladeContent).get("GoldenConversations")), utteranceSetsMap, apisDeclarations, typesDeclaration, responseTemplates)).ifPresent(askirArtifacts::add);
        // Type expressions are built last, after the other sections have used typesDeclaration.
        // Because it is a HashMap, the order of the expressions is not fixed.
        typesDeclaration.forEach((name, type) -> {
            typesExpression.add(new TypeTransformer().generateASKIR(name, type, isSlotType));
        });
        if(!typesExpression.isEmpty()){
            askirArtifacts.add(ASKIRArtifacts.builder()
                    .fileName("types.json")
                    .content(this.objectMapper.writeValueAsString(Module.builder()
                            .schema("https://amazonalexa.com/ask/2020/12/Module")
                            .expressions(typesExpression)
                            .build()))
                    .build());
        }
        // Artifacts appear in the order utterances, apis, dialogs, types, skipping any that were
        // not produced; the list is empty if no section yielded output.
        return askirArtifacts;
    }

    /**
     * Besides building utterances.json, this records every parsed set by its key in
     * utteranceSetsMap, which golden conversion later looks up. It returns null when the section
     * is missing or has no entries, and convert then adds nothing.
     */
    private ASKIRArtifacts convertUtteranceSets(Optional<JsonNode> acoladeUtterances, Map<String, UtteranceSet> utteranceSetsMap, Map<String, Type> typesDeclaration) throws JsonProcessingException {
        List<Expression> utteranceSetExpression = new ArrayList<>();
        acoladeUtterances.ifPresent(acoladeUtteranceSets -> {
            Iterator<Map.Entry<String, JsonNode>> utteranceSetsNodes = acoladeUtteranceSets.fields();
            while (utteranceSetsNodes.hasNext()) {
                Map.Entry<String, JsonNode> utteranceSetNode = utteranceSetsNodes.next();
                UtteranceSet utteranceSet = null;
                try {
                    utteranceSet = objectMapper.treeToValue(utteranceSetNode.getValue(), UtteranceSet.class);
                } catch (JsonProcessingException e) {
                    throw new Error("Error occurred while parsing Utterance Sets content: ", e);
                }
                // The map must be filled here because convertGoldens runs afterwards and reads it.
                utteranceSetsMap.put(utteranceSetNode.getKey(), utteranceSet);
                utteranceSetExpression.add(new UtteranceSetTransformer().generateASKIR(utteranceSetNode.getKey(), utteranceSet, typesDeclaration));
            }
        });

        if(!utteranceSetExpression.isEmpty()){
            return ASKIRArtifacts.builder()
                    .fileName("utterances.json")
                    .content(this.objectMapper.writeValueAsString(Module.builder()
                            .schema("https://amazonalexa.com/ask/2020/12/Module")
                            .expressions(utteranceSetExpression)
                            .build()))
                    .build();
        }
        return null;
    }

    /**
     * Parses each API entry and records it in apisDeclarations for later golden conversion. Each
     * entry is transformed with the slot-type flags gathered from the Types section. It returns
     * null when there is nothing to emit.
     */
    private ASKIRArtifacts convertAPIs(Optional<JsonNode> acoladeAPI, Map<String, Boolean> isSlotType, Map<String, APIs> apisDeclarations) throws JsonProcessingException {
        List<Expression> apisExpression = new ArrayList<>();
        acoladeAPI.ifPresent(acoladeAPIs -> {
            Iterator<Map.Entry<String, JsonNode>> acoladeAPIsNodes = acoladeAPIs.fields();
            while (acoladeAPIsNodes.hasNext()) {
                Map.Entry<String, JsonNode> apisNode = acoladeAPIsNodes.next();
                APIs apis = null;
                try {
                    apis = objectMapper.treeToValue(apisNode.getValue(), APIs.class);
                } catch (JsonProcessingException e) {
                    throw new Error("Error occurred while parsing APIs content: ", e);
                }
                apisDeclarations.put(apisNode.getKey(), apis);
                apisExpression.add(new APIsTransformer().generateASKIR(apisNode.getKey(), apis, isSlotType));
            }
        });

        if (!apisExpression.isEmpty()) {
            return ASKIRArtifacts.builder()
                    .fileName("apis.json")
                    .content(this.objectMapper.writeValueAsString(Module.builder()
                            .schema("https://amazonalexa.com/ask/2020/12/Module")
                            .expressions(apisExpression)
                            .build()))
                    .build();
        }
        return null;
    }

    /**
     * Unlike the other sections, this emits dialogs.json whenever the GoldenConversations key
     * exists, even if its content is empty.
     */
    private ASKIRArtifacts convertGoldens(Optional<JsonNode> golden, Map<String, UtteranceSet> utteranceSetsMap, Map<String, APIs> apisDeclarations, Map<String, Type> typesDeclaration,  Map<String, MultiModalResponse> responseTemplates) throws JsonProcessingException {
        if (golden.isPresent()) {
            // The golden subtree is serialized back to a string because both the lookup-table
            // helper and the transformer take text, not a JsonNode.
            String goldenConversations = this.objectMapper.writeValueAsString(golden.get());
            // The lookup table is derived from the same serialized conversations and handed to the
            // transformer alongside the templates.
            Map<String, String> responseArgumentLookupTable = new ASKIRHelper().generateArgumentsResponseTemplateLookUpTable(goldenConversations);
            return ASKIRArtifacts.builder()
                    .fileName("dialogs.json")
                    .content(this.objectMapper.writeValueAsString(Module.builder()
                            .schema("https://amazonalexa.com/ask/2020/12/Module")
                            .expressions(new GoldenConversationTransformer().generateASKIR(goldenConversations, utteranceSetsMap, apisDeclarations, responseTemplates, typesDeclaration, responseArgumentLookupTable))
                            .build()))
                    .build();
        }
        // A missing GoldenConversations key yields null, so no dialogs artifact is added.
        return null;
    }
}
