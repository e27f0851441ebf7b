/*
 * Builds the ASK-IR ActionDeclaration for one declared API, named "apis.<name>". Its return type
 * and each argument type go through the same three-way resolution. List types are handed to
 * isSlotTypeLookUpTypeReferenceGenerator, names marked true in isSlotType get the "slotTypes."
 * prefix, and anything else is used as written. A missing return type becomes the Nothing schema
 * type.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.APIs;
import com.amazon.alexa.acdl.askir.constants.Constants;
import com.amazon.alexa.acdl.askir.module.ActionDeclaration;
import com.amazon.alexa.acdl.askir.module.ArgumentDeclaration;
import com.amazon.alexa.acdl.askir.module.ArgumentsNull;
import com.amazon.alexa.acdl.askir.module.Call;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.utils.TypeReferenceGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/***
 *
 * We first generate type reference for each arguments.
 * if slot_type is declared, then typeReference is slotTypes.demoSlotType
 * else typeReference is the provided one.
 *
 * If an argument is optional, ASK-IR needs a defaultExpression, for which we use the Nothing expression.
 * Required arguments are placed before optional ones.
 *
 */

public class APIsTransformer {

    /**
     * One generator per transformer instance, shared by the return-type and argument-type paths.
     */
    private final TypeReferenceGenerator typeReferenceGenerator = new TypeReferenceGenerator();

    public Expression generateASKIR(String apiName, APIs apis, Map<String, Boolean> isSlotType) {
        return ActionDeclaration.builder()
                .name("apis." + apiName)
                .returnType(Optional.ofNullable(apis.getReturns()).isPresent() ? (
                        typeReferenceGenerator.isListType(apis.getReturns()) ?
                                typeReferenceGenerator.isSlotTypeLookUpTypeReferenceGenerator(isSlotType, apis.getReturns()) :
                                isSlotType.getOrDefault(apis.getReturns(), false) ?
                                        typeReferenceGenerator.generate("slotTypes." + apis.getReturns()) :
                                        typeReferenceGenerator.generate(apis.getReturns())
                ) : typeReferenceGenerator.generate(Constants.NOTHING_SCHEMA_TEXT)
                )
                .arguments(this.generateArgumentDeclaration(apis, isSlotType))
                .build();
    }

    public List<ArgumentDeclaration> generateArgumentDeclaration(APIs apis, Map<String, Boolean> isSlotType) {
        List<ArgumentDeclaration> argumentsDeclarations = new ArrayList<>();
        // A null args map leaves the list empty, so the action is declared with no arguments.
        Optional.ofNullable(apis.getArgs()).ifPresent(
                args -> args.forEach(
                        (argName, slot) -> {
                            ArgumentDeclaration.ArgumentDeclarationBuilder argumentDeclarationBuilder = ArgumentDeclaration.builder()
                                    .name(argName)
                                    .type(
                                            typeReferenceGenerator.isListType(slot.get("type")) ?
                                                    typeReferenceGenerator.isSlotTypeLookUpTypeReferenceGenerator(isSlotType, slot.get("type")) :
                                                    isSlotType.getOrDefault(slot.get("type"), false) ?
                                                    typeReferenceGenerator.generate("slotTypes." + slot.get("type")) :
                                                    typeReferenceGenerator.generate(slot.get("type"))
                                    );
                            // Only the exact string "True" marks an argument optional; "true",
                            // "False" or a missing key all make it required.
                            if (slot.getOrDefault("optional", "False").equals("True")) {
                                argumentsDeclarations.add(argumentDeclarationBuilder.defaultExpression(
                                        Call.builder()
                                                .name(Constants.NOTHING_SCHEMA_TEXT)
                                                .arguments(
                                                        ArgumentsNull.builder().build()
                                                ).build()
                                ).build());
                            } else {
                                // Inserting required arguments at index 0 puts them in reverse
                                // iteration order ahead of the optional ones, which keep their
                                // order. Example: a (required), b (optional), c (required) gives
                                // [c, a, b].
                                argumentsDeclarations.add(0, argumentDeclarationBuilder.build());
                            }
                        }
                )
        );
        return argumentsDeclarations;
    }
}
