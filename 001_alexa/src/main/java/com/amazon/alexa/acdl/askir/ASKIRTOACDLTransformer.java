/*
 * Turns an ASKIR Module into ACDL text by first building an AST, then rendering it.
 */
package com.amazon.alexa.acdl.askir;

import com.amazon.alexa.acdl.askir.module.Module;

public class ASKIRTOACDLTransformer {

    private final ASKIRToASTTransformer askirToASTTransformer = new ASKIRToASTTransformer();

    public String convert ( Module module ) {
        return askirToASTTransformer.convert(module).toACDL();
    }
}
