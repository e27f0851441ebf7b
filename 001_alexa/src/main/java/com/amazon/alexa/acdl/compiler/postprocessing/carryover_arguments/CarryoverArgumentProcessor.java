package com.amazon.alexa.acdl.compiler.postprocessing.carryover_arguments;

import com.amazon.alexa.acdl.compiler.CompilationPass;
import com.amazon.alexa.acdl.compiler.SimpleCompilationPass;
import com.amazon.alexa.acdl.compiler.exception.CompilationError;
import com.amazon.alexa.acdl.compiler.state.CompilationState;
import com.amazon.alexa.acdl.parser.model.ast.CompilationUnit;

import java.util.List;

import lombok.NonNull;

/**
 * For all ONLY deployable dialogs, adds carry over args to their offer act.
 *
 * Offer act resolution can be performed using the following algorithm:
 *
 * 1. Traverse through all dialogs
 * 2. For all deployable dialogs
 * 2.1. Traverse through all samples
 *  2.1.1. Traverse through all expressions
 *   2.1.1.1. For an ApiInvocationExpr being encountered, check if the actionName for that api invocation matches any
 *            of the actionNames of previously encountered offer Acts. To verify this, maintain a "HashMap<String,
 *            ObjectLiteral> OfferActMap". The key is actionName, and values are the offer acts.
 *      2.1.1.1.1. If yes - this api invocation expr is the next expression after the offer act (which we defined as running assumption).
 *      2.1.1.1.2. Fetch its argument list, and then check by position in the sample which arguments were resolved before the offer act
 *      2.1.1.1.3. Add those arguments which were set before offer, to carryOverArgs in AX
 *      2.1.1.1.4. Delete the offer expression value from the HashMap. (we need to do this when the carry over argument
 *                 has more than one references in the next invocationExpr. The act itself should be used only for the next invocationExpr)
 *   2.1.1.2. For an OfferActExpr, we add it to the offerActMap.
 */
public class CarryoverArgumentProcessor extends SimpleCompilationPass {

    /**
     * The offer map is created per sample by SampleExprVisitor, so matching never crosses samples.
     * Errors from all units are concatenated. Expressions are visited in sample order, so an
     * invocation that comes before its offer finds no entry and is left unchanged.
     */
    @Override
    public List<CompilationError> process(@NonNull List<CompilationUnit> compilationUnits,
                                          @NonNull CompilationState compilationState) {

        return CompilationPass.process(compilationUnits, new SampleExprVisitor(compilationState));
    }
}
