/*
 * Converts a declared type into a TypeDeclaration, turning each property into a required TypeProp
 * and choosing the namespace from the type's extend value.
 */
package com.amazon.alexa.acdl.askir.acolade.transformers;

import com.amazon.alexa.acdl.askir.acolade.models.Type;
import com.amazon.alexa.acdl.askir.module.Expression;
import com.amazon.alexa.acdl.askir.module.TypeDeclaration;
import com.amazon.alexa.acdl.askir.module.TypeProp;
import com.amazon.alexa.acdl.askir.utils.TypeReferenceGenerator;

import java.util.ArrayList;
import java.util.Map;
import java.util.Optional;

public class TypeTransformer {
    private final TypeReferenceGenerator typeReferenceGenerator = new TypeReferenceGenerator();

    public Expression generateASKIR(String typeName, Type type, Map<String, Boolean> isSlotType) {
        ArrayList<TypeProp> typeDeclarationProperties = new ArrayList<>();
        // A null property map gives a declaration with no properties; every property is added with
        // optional set to false.
        Optional.ofNullable(type.getProperties()).ifPresent(properties -> properties.forEach((name, value) -> typeDeclarationProperties.add(generateTypeProp(name, value, false, isSlotType))));
        // Only an extend of exactly AMAZON.Literal puts the declaration under slotTypes, so City
        // becomes slotTypes.City; any other or missing extend gives types.City.
        if (Optional.ofNullable(type.getExtend()).isPresent() && type.getExtend().equals("AMAZON.Literal")) {
            return TypeDeclaration.builder().name("slotTypes." + typeName).properties(typeDeclarationProperties).build();
        }
        return TypeDeclaration.builder().name("types." + typeName).properties(typeDeclarationProperties).build();
    }

    public TypeProp generateTypeProp(String name, String value, boolean optional, Map<String, Boolean> isSlotType) {
        return TypeProp.builder()
                .name(name)
                .type(typeReferenceGenerator.isListType(value) ? typeReferenceGenerator.isSlotTypeLookUpTypeReferenceGenerator(isSlotType, value) :
                        (isSlotType.getOrDefault(value, false)) ?
                                typeReferenceGenerator.generate("slotTypes." + value) :
                                typeReferenceGenerator.generate(value)
                )
                .optional(optional)
                .build();
    }
}
