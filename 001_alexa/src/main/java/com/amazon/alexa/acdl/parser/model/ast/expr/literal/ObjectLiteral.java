/*
 * Holds an ordered list of key/value pairs in a NodeList that is created with this node passed in,
 * and offers lookup by key or by value, insert-or-replace by key, and conversion into a named type
 * declaration. createTypeName joins sorted key_type strings, so literals with the same keys and
 * value types get the same name whatever order their pairs were written in. createType then turns
 * each pair into a property typed with a copy of the value's type. toString and toACDL render the
 * pairs in braces, prefixed with the type when one is set, and equality compares the type and then
 * the pairs in order.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr.literal;

import com.amazon.alexa.acdl.parser.model.ast.MemberValuePair;
import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeProperty;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.expr.Expression;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.NonNull;

/**
 * ObjectLiteral is a way of defining non typed signatures on the fly.
 *
 * Some examples are:
 * <pre><code>
 * {one: 'one', two: 'two', three: 'three'}
 *
 * lastName: 'name'
 * ensure 'name'
 * {
 *     const user: {firstName: 'name', lastName: lastName, age: 30, hobbies: ['programming']}
 *     const tag: {code: 2}
 * }
 *
 * input Alexa.FreeFormInput
 * ensure input
 * {
 *     const myObject: {myString: 'first', nested: {myNum: 3}}
 * }
 *
 * // Maps are also non strictly defined
 * const myDate: new Dictionary<String, Int> {one: 'one', two: 'two', three: 'three'}
 *
 * object Item
 * {
 *     handler createObjectLiteral(item: Item): {name: 'one', price: 9}
 *     {
 *         natively 'not translatable by ACDK Code Generator'
 *     }
 * }
 * </code></pre>
 *
 */
public final class ObjectLiteral extends Literal {

    /**
     * The joined key/type string goes in front of this suffix, for example
     * "a_String$ObjectLiteral".
     */
    private static final String OBJECT_LITERAL_TYPE_FORMAT = "%s$ObjectLiteral";
    /**
     * Key part of the name when there are no pairs, giving "empty$ObjectLiteral".
     */
    private static final String EMPTY = "empty";
    
    @NonNull
    private final NodeList<MemberValuePair> values = new NodeList<>(this);

    @Builder
    private ObjectLiteral(Range range, List<MemberValuePair> values, TypeReference type) {
        super(range, type);
        // A null list from the builder leaves the literal with no pairs instead of failing.
        if (values != null) {
            addMemberValuePairs(values);
        }
    }

    public ObjectLiteral addMemberValuePairs(@NonNull List<MemberValuePair> values) {
        values.forEach(this::addMemberValuePair);
        return this;
    }

    public ObjectLiteral addMemberValuePair(@NonNull MemberValuePair value) {
        values.add(value);
        return this;
    }

    public List<MemberValuePair> getValues() {
        return values.getInnerList();
    }


    /**
     * Duplicate keys are not rejected when pairs are added, so only the first pair with an equal
     * key is found.
     */
    public Optional<Expression> getExpressionByName(@NonNull Name name) {
        return getValues().stream()
            .filter(memberValuePair -> memberValuePair.getKey().equals(name))
            .map(MemberValuePair::getValue)
            .findFirst();
    }

    /**
     * A missing key appends a new pair at the end. An existing key keeps its pair and calls
     * replaceNode on the current value with the new expression.
     */
    public void setExpressionByName(@NonNull Name name, @NonNull Expression newExpression) {
        Optional<Expression> expression = getExpressionByName(name);
        if (!expression.isPresent()) {
            addMemberValuePair(MemberValuePair.builder()
                                .key(name)
                                .value(newExpression)
                                .build());
        } else {
            expression.get().replaceNode(newExpression);
        }
    }

    /**
     * Values are matched with equals rather than by identity, so a structurally equal expression
     * under another key can be returned if it comes first.
     */
    public Optional<Name> getNameByExpression(@NonNull Expression expression) {
        return getValues().stream()
            .filter(memberValuePair -> memberValuePair.getValue().equals(expression))
            .map(MemberValuePair::getKey)
            .findFirst();
    }

    public TypeDecl createType(@NonNull Name typeName) {
        // Each property gets a fresh Name built from the key's identifier and the result of copy()
        // on the value's type, not the nodes held by this literal.
        List<TypeProperty> typeProperties = getValues().stream()
                .map(memberValuePair -> TypeProperty.builder()
                                .propertyName(new Name(memberValuePair.getKey().getIdentifier()))
                                .propertyType(memberValuePair.getValue().getType().copy())
                                .build())
                .collect(Collectors.toList());

        return TypeDecl.builder()
                .typeName(typeName)
                .properties(typeProperties)
                .build();
    }

    public Name createTypeName() {
        // Each pair gives key_type, and the parts are sorted before joining. For {b: 1, a: 'x'}
        // with types Int and String this gives "a_String" and "b_Int", joined as "a_String$b_Int".
        String objectLiteralKeys = getValues().size() == 0 ? EMPTY :
                getValues().stream()
                .map(memberValuePair -> String.format("%s_%s", memberValuePair.getKey().getIdentifier(), getExpressionType(memberValuePair.getValue())))
                .sorted()
                .collect(Collectors.joining("$"));
        return new Name(String.format(OBJECT_LITERAL_TYPE_FORMAT, objectLiteralKeys));
    }

    /**
     * Only the names of first-level type arguments are used. List<String> gives "List_String", and
     * Map<String, List<Int>> gives "Map_String_List", so the nested Int is dropped.
     */
    private String getExpressionType(Expression expression) {
        TypeReference type = expression.getType();
        if (type.getTypeArguments().isEmpty()) {
            return type.getTypeName().getIdentifier();
        }
        return String.format("%s_%s", type.getTypeName().getIdentifier(),
            type.getTypeArguments().stream()
            .map(TypeReference::getTypeName)
            .map(Name::getIdentifier)
            .collect(Collectors.joining("_")));
    }
    
    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitObjectLiteral(this);
    }
    
    /*
     * {key1: value1, key2: value2, key3: myDate.add(4.years())}
     */
    @Override
    public String toString() {
        // Members are joined with ", ", so an empty literal prints as "{}".
        String memberValPairs = getValues().stream().map(MemberValuePair :: toString).collect(Collectors.joining(", "));
        if (getType() == null) {
            return String.format("{%s}", memberValPairs);
        }
        return String.format("%s {%s}", getType().toString(), memberValPairs);
    }
    
    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        // Pairs are always rendered with StringFormatOptions.DEFAULT, while the type prefix below
        // uses the caller's options.
        String memberValPairs = getValues().stream()
                .map(memberValuePair -> memberValuePair.toACDL(StringFormatOptions.DEFAULT, namespace, importsSet))
                .collect(Collectors.joining(", "));
        if (getType() == null) {
            return String.format("{%s}", memberValPairs);
        }
        return String.format("%s {%s}", getType().toACDL(stringFormatOptions, namespace, importsSet), memberValPairs);
    }
    
    @Override
    public ObjectLiteral copy() {
        // The copied pairs go back through the constructor and are added one by one with
        // addMemberValuePair, like the originals.
        return ObjectLiteral.builder()
                .values(getValues().stream().map(MemberValuePair :: copy).collect(Collectors.toList()))
                .type(getType() != null ? getType().copy() : null)
                .range(getRange() != null ? getRange().copy() : null)
                .build();
    }
    
    @Override
    public boolean equals(Object otherObjectLiteral) {
        if (!(otherObjectLiteral instanceof ObjectLiteral)) {
            return false;
        }
        ObjectLiteral objectLiteral = (ObjectLiteral) otherObjectLiteral;
        // Objects.equals makes two untyped literals match on this check.
        if (!Objects.equals(getType(), objectLiteral.getType())) {
            return false;
        }
        // Pairs are compared by position, so {a: 1, b: 2} and {b: 2, a: 1} are not equal, although
        // createTypeName gives them the same name.
        if (getValues().size() != objectLiteral.getValues().size()) {
            return false;
        }
        for (int i = 0; i < getValues().size(); i++) {
            if (!getValues().get(i).equals(objectLiteral.getValues().get(i))) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // The stream flattens into the same two-element array of type and value list that equals
        // compares, so the pair list's own hash, which depends on order, is part of the result.
        return Arrays.hashCode(Stream.of(new Object[]{getType(), getValues()}).flatMap(Stream::of)
                .toArray(Object[]::new));
    }
}
