/*
 * Models a dotted access chain: a base name followed by field names in order, both attached to
 * this node as children. Fields are appended one at a time into a node list owned by this node.
 * Both string forms join base and fields with dots. equals and hashCode compare type, base and
 * fields and ignore the source range.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.NodeList;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.ast.format.StringFormatOptions;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/*
 * Expression class that represents accessing a field from an expression
 * e.g. transact.credit_card_number, var1.movie.director.first_name, order.listOfLineOrders
 * 
 * In the above examples: 
 * 1) 'transact' is NameExpr and credit_card_number is a name object in the field list
 * 2) 'var1' is NameExpr and movie, director, first_name are all name object in the field list 
 * 
 * */
public final class FieldAccessExpr extends Expression {

    /**
     * Attached as a child of this node in the constructor.
     */
    @Getter
    @NonNull
    private final NameExpr expression;

    /**
     * Owned by this node; getFields exposes its inner list.
     */
    @NonNull
    private final NodeList<Name> fields;

    /**
     * The super call sets the type first, then the base is attached, then the fields are appended.
     */
    @Builder
    private FieldAccessExpr(Range range, TypeReference type,
                            @NonNull NameExpr expression, @NonNull List<Name> fields) {
        super(range, type);
        this.expression = (NameExpr) expression.setParentNode(this);
        this.fields = new NodeList<>(this);
        this.addFields(fields);
    }

    public FieldAccessExpr addFields(@NonNull List<Name> fields) {
        // Appends in list order, so the access path keeps the source order.
        fields.forEach(this::addField);
        return this;
    }

    /**
     * Returns this so calls can be chained.
     */
    public FieldAccessExpr addField(@NonNull Name field) {
        fields.add(field);
        return this;
    }

    public List<Name> getFields() {
        return fields.getInnerList();
    }

    @Override
    public FieldAccessExpr copy() {
        // Deep copy: base, type, each field and range are copied, with null type or range kept
        // null.
        return FieldAccessExpr.builder()
                .expression(getExpression().copy())
                .type(getType()!=null ? getType().copy() : null)
                .fields(getFields().stream().map(Name::copy).collect(Collectors.toList()))
                .range(getRange()!=null ? getRange().copy() : null)
                .build();
    }
    
    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitFieldAccessExpr(this);
    }
    
    @Override
    public String toString() {
        // Example: base var1 with fields movie and director gives "var1.movie.director".
        return String.format("%s.%s", 
                expression, 
                fields
                    .getInnerList()
                    .stream()
                    .map(Object::toString)
                    .collect(Collectors.joining(".")));
    }

    @Override
    public String toACDL(StringFormatOptions stringFormatOptions, String namespace, Set<String> importsSet) {
        // Only the base is rendered through toACDL, so namespace and imports affect it alone;
        // field names use plain toString.
        return String.format("%s.%s", 
                expression.toACDL(stringFormatOptions, namespace, importsSet), 
                fields
                    .getInnerList()
                    .stream()
                    .map(Object::toString)
                    .collect(Collectors.joining(".")));
    }

    @Override
    public boolean equals(Object otherFieldAccessExpr) {
        // Any other class, including null, is unequal.
        if (!(otherFieldAccessExpr instanceof FieldAccessExpr)) {
            return false;
        }

        FieldAccessExpr fieldAccessExpr = (FieldAccessExpr)otherFieldAccessExpr;

        // Objects.equals lets two null types compare equal.
        if (!Objects.equals(this.getType(), fieldAccessExpr.getType())) {
            return false;
        }

        // compare expressions
        if (!this.getExpression().equals(fieldAccessExpr.getExpression())) {
            return false;
        }

        // compare lists
        if (this.getFields().size() != fieldAccessExpr.getFields().size()) {
            return false;
        }

        // Compared by position, so the same names in a different order are unequal.
        for (int i=0;i<this.getFields().size();i++) {
            if (!this.getFields().get(i).equals(fieldAccessExpr.getFields().get(i))) {
                return false;
            }
        }

        return true;
    }
    
    @Override
    public int hashCode() {
        // Hashes type, base and field list as three elements, a null type counting as 0, matching
        // what equals compares.
        return Arrays.hashCode(Stream.of(this.getType(), this.getExpression(), this.getFields())
                .flatMap(Stream::of).toArray());
    }

}
