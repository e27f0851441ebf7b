/*
 * Holds one API description: arguments mapped by name to Arg values, a returns string and a list
 * of nlg strings.
 */
package com.amazon.alexa.acdl.askir.acolade.models;

import java.util.List;
import java.util.Map;

public class APIs {
    private Map<String, Arg> args;
    private String returns;
    private List<String> nlg;

    public Map<String, Arg> getArgs() {
        return args;
    }

    public String getReturns() {
        return returns;
    }

    public List<String> getNlg() {
        return nlg;
    }
}
