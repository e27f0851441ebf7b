package com.amazon.alexa.acdl.compiler.state;

import com.amazon.alexa.acdl.parser.model.ast.Name;
import com.amazon.alexa.acdl.parser.model.ast.Node;

import lombok.Builder;
import lombok.Value;

/**
 * A declaration found by a lookup: its name, its node and what kind of declaration it is.
 */
@Value
@Builder
public class LookupResultNode {
    private Name name;
    private Node node;
    private CompilationStateType type;
}
