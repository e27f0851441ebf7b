package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.parser.model.ast.ActionDecl;
import com.amazon.alexa.acdl.parser.model.ast.TypeDecl;
import com.amazon.alexa.acdl.parser.model.ast.expr.DialogExpr;
import com.amazon.alexa.acdl.parser.model.ast.expr.NameInitializationExpr;

import lombok.Getter;

/**
 * This enum contains all compilation state types.
 * The enum values are set to the Node classes representing each state for checking the types during compilation.
 */
@Getter
public enum CompilationStateType {
    ACTION_DECLARATION(ActionDecl.class),
    NAME_INITIALIZATION(NameInitializationExpr.class),
    TYPE_DECLARATION(TypeDecl.class),
    DIALOG_EXPRESSION(DialogExpr.class);

    /**
     * The AST node class that this state stands for. Each new state has to be paired here with the
     * node class it expects.
     */
    private final Class<?> className;

    CompilationStateType(final Class<?> clazz) {
        className = clazz;
    }
}
