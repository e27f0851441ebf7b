/*
 * Models an event expression whose call arguments are always built as two named arguments, "act"
 * from the request act and "event" from the event value, in that order. The event type is derived
 * once, in the constructor, from the request act's identifier. User samples live in a list that
 * starts empty and only grows through the two add methods. copy() relies on the fixed argument
 * order, reading position 0 as the act and position 1 as the event.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.EventType;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;

/*
 * Class that represents expressions to express/handle an event.
 * e.g. alexa.turn_off {on = false} , alexa.sudden_end {yes = True}, alexa.no {text = ""} 
 *  
 * */
public final class EventExpr extends CallableExpr {

    /**
     * Set only in the constructor from the request act's identifier, so it is not updated if the
     * arguments change later.
     */
    @Getter
    @NonNull
    private final EventType eventType;

    /**
     * Final and created empty, so it is never null; the getter hands out this same list.
     */
    @Getter
    @NonNull
    private final List<String> userSamples = new ArrayList<>();

    @Builder(builderMethodName = "eventExprBuilder")
    private EventExpr(Range range, Name eventName,
        NameExpr requestAct, List<TypeReference> typeArguments,
        NameExpr eventValue, @NonNull TypeReference eventReturnType, List<String> userSamples) {
        // requestAct and eventValue are dereferenced for their types here, so passing null for
        // either throws a NullPointerException before anything is stored.
        super(range, 
                eventName, 
                typeArguments,
                Arrays.asList(
                        NamedArgumentExpr.builder()
                            .expression(requestAct)
                            .name(new Name("act"))
                            .type(requestAct.getType())
                            .build(),
                        NamedArgumentExpr.builder()
                            .expression(eventValue)
                            .name(new Name("event"))
                            .type(eventValue.getType())
                            .build()), 
                eventReturnType
        );
        // The mapping from identifier to event type, including what happens for an unrecognised
        // identifier, is up to EventType.fromString.
        this.eventType = EventType.fromString(requestAct.getName().getIdentifier());
        // A null sample list from the builder is allowed and simply leaves the list empty, whereas
        // addUserSamples itself rejects null.
        if (userSamples != null) {
            this.addUserSamples(userSamples);
        }
    }

    public void addUserSamples(@NonNull List<String> userSamples) {
        // Appends in the given order and keeps duplicates.
        this.userSamples.addAll(userSamples);
    }

    public void addUserSample(@NonNull String userSample) {
        this.userSamples.add(userSample);
    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        return visitor.visitEventExpr(this);
    }
    
    @Override
    public EventExpr copy() {
        // The casts assume positions 0 and 1 still hold the NameExpr arguments the constructor
        // placed there. No null check is needed for the return type because the constructor
        // requires one. The samples go into a fresh list.
        return EventExpr.eventExprBuilder()
                .eventName(getExpressionName().copy())
                .typeArguments(
                        getExpressionTypeArguments()
                        .stream()
                        .map(TypeReference::copy)
                        .collect(Collectors.toList()))
                .requestAct((NameExpr)getExpressionArgs().get(0).getExpression().copy())
                .eventValue((NameExpr)getExpressionArgs().get(1).getExpression().copy())
                .eventReturnType(getType().copy())
                .userSamples(new ArrayList<>(getUserSamples()))
                .range(getRange()!=null ? getRange().copy() : null)
                .build();
    }
}
