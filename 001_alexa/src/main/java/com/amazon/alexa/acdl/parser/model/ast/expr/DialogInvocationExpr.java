/*
 * Models a dialog call such as a name with named arguments, handing its name, type arguments,
 * named arguments, type and range straight to the CallableExpr constructor. Beyond that it adds
 * only visitor dispatch and a deep copy built through its own builder.
 */
package com.amazon.alexa.acdl.parser.model.ast.expr;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.TypeReference;
import com.amazon.alexa.acdl.parser.model.commons.Range;
import com.amazon.alexa.acdl.parser.model.visitor.INodeVisitor;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Builder;

/*
 * Class that represents a dialog invocation expressions. E.g.
 * confirmTimer(timerName = "", duration = 30) , SetUpAlarm(time = time_ask())
 * */

public final class DialogInvocationExpr extends CallableExpr {

    /**
     * The constructor is private, so instances come from this builder; copy() uses the same
     * builder method name.
     */
    @Builder(builderMethodName = "dialogInvocationExprBuilder")
    private DialogInvocationExpr(Range range, Name dialogName, List<TypeReference> typeArguments,
            List<NamedArgumentExpr> dialogArgs, TypeReference type) {
        super(range, dialogName, typeArguments, dialogArgs, type);

    }

    @Override
    public <T> T acceptVisitor(INodeVisitor<T> visitor) {
        // Double dispatch: the visitor picks its dialog-specific handler instead of the generic
        // expression one.
        return visitor.visitDialogInvocationExpr(this);
    }

    @Override
    public DialogInvocationExpr copy() {
        // Rebuilds a detached tree by copying the name, each type argument and each named
        // argument; type and range are copied only when set, so a null stays null.
        return DialogInvocationExpr.dialogInvocationExprBuilder()
                .dialogName(getExpressionName().copy())
                .typeArguments(getExpressionTypeArguments().stream().map(TypeReference::copy).collect(Collectors.toList()))
                .dialogArgs(getExpressionArgs().stream().map(NamedArgumentExpr::copy).collect(Collectors.toList()))
                .type(getType()!=null ? getType().copy() : null)
                .range(getRange()!=null ? getRange().copy() : null)
                .build();
    }

}
