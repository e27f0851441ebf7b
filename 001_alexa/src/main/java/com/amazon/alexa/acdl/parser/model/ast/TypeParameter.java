/*
 * Represents a generic type parameter as a name plus a bound that is never null: when no bound is
 * given, the constructor uses the Thing reference from TypeUtils. Both renderers print only the
 * name, so the bound appears in neither output form.
 */
package com.amazon.alexa.acdl.parser.model.ast;

import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.utils.TypeUtils;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Optional;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/**
 * Represents a generic type parameter.
 */
public final class TypeParameter extends Node {
    @Getter
    @NonNull
    private final Name typeParamName;
    @NonNull
    private TypeReference typeBound;

    @Builder
    private TypeParameter(Range range, @NonNull Name typeParamName, TypeReference typeBound) {
        super(range);
        this.typeParamName = (Name) typeParamName.setParentNode(this);
        if (typeBound != null) {
            // Only an explicit bound is made a child of this parameter. The Thing fallback below
            // is stored without a setParentNode call.
            this.typeBound = (TypeReference) typeBound.setParentNode(this);
        } else {
            // Without an explicit bound, the parameter is bounded by Thing.
            this.typeBound = TypeUtils.getThingTypeReference();
        }
    }

    /**
     * The constructor always assigns a non-null bound and nothing else assigns the field, so
     * Optional.of never throws here and the result is never empty.
     */
    public Optional<TypeReference> getTypeBound() {
        return Optional.of(typeBound);
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitTypeParameter(this);
    }

    @Override
    public String toString(StringFormatOptions formatOpts) {
        return this.typeParamName.toString();
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        return this.typeParamName.toACDL(stringFormatOptions, namespace, importsSet);
    }
}
