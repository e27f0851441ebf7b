/*
 * Builds a light tree of ParseNode objects that mirrors an ANTLR parse-tree walk, keeping each
 * node's source text and context class name, and collects error nodes on the side. A walker drives
 * enterEveryRule, visitTerminal and exitEveryRule, while parseStack holds the current parent,
 * starting with a synthetic "root" node whose typeName is "none". After the walk, getRoot and
 * getErrors expose the results, and find locates nodes by class name.
 */
package com.amazon.alexa.conversation.acdl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

public class GenericListener implements ParseTreeListener {

    private ParseNode root;
    /**
     * Top is the node that new children attach to; enter pushes and exit pops, so the pairs must
     * stay balanced.
     */
    private Stack<ParseNode> parseStack;
    private List<ErrorNode> errors;

    public static class ParseNode {
        private ParseTree context;
        private String text;
        private String typeName;
        private List<ParseNode> children;

        ParseNode(String text) {
            this.text = text;
            this.context = null;
            this.children = new ArrayList<ParseNode>();
            this.typeName = "none";
        }

        ParseNode(ParseTree context) {
            this.context = context;
            this.text = getText(context);
            this.children = new ArrayList<ParseNode>();
            this.typeName = context.getClass().getSimpleName();
        }

        /**
         * Search starts at the given node's children, so the node itself never matches, and
         * matchIndex is zero-based in breadth-first order. With two TypeDeclarationContext
         * children and one grandchild, index 2 returns the grandchild. Null means fewer matches
         * exist.
         */
        public static ParseNode find(ParseNode node, String typeName, int matchIndex) {
            // BFS based search helper function for finding context based nodes of a certain typeName
            int currentMatchIndex = 0;
            Queue<ParseNode> queue = new ArrayDeque<>();
            queue.addAll(node.children);
            while (!queue.isEmpty()) {
                ParseNode searchNode = queue.remove();
                if (searchNode.typeName.equals(typeName)) {
                    if (currentMatchIndex == matchIndex) {
                        return searchNode;
                    }
                    currentMatchIndex++;
                }
                queue.addAll(searchNode.children);
            }
            return null;
        }

        public static String getText(ParseTree node) {
            if (node instanceof ParserRuleContext) {
                ParserRuleContext ctx = (ParserRuleContext)node;
                // Text is cut from the raw input between token offsets, so whitespace and
                // hidden-channel characters inside the rule are kept.
                int start = ctx.getStart().getStartIndex();
                int stop  = (ctx.getStop() != null) ? ctx.getStop().getStopIndex() : -1;

                // A missing stop token gives -1, which also lands here, so the text shrinks to the
                // first token alone.
                if (stop <= start)
                    stop = ctx.getStart().getStopIndex();

                Interval textInterval = new Interval(start, stop);
                return ctx.getStart().getTokenSource().getInputStream().getText(textInterval);
            } else {
                return node.getText();
            }
        }

        public List<ParseNode> getChildren() {
            return children;
        }

        public ParseTree getContext() {
            return context;
        }

        public String getText() {
            return text;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    @Override
    public void enterEveryRule(ParserRuleContext ctx) {
        ParseNode newNode = new ParseNode(ctx);
        ParseNode parent = parseStack.peek();
        if(parent == null){
            return;
        }
        parent.getChildren().add(newNode);
        parseStack.push(newNode);
    }

    @Override
    public void exitEveryRule(ParserRuleContext ctx) {
        parseStack.pop();
    }

    @Override
    public void visitTerminal(TerminalNode node) {
        ParseNode newNode = new ParseNode(node);
        // Terminals are leaves, so they are added under the current rule but never pushed.
        parseStack.peek().getChildren().add(newNode);
    }

    @Override
    public void visitErrorNode(ErrorNode errorNode) {
        // The standard ParseTreeWalker routes error nodes here instead of to visitTerminal, so
        // they are absent from the tree.
        errors.add(errorNode);
    }

    public GenericListener() {
        initializeParse();
    }

    public ParseNode getRoot() {
        return root;
    }

    public List<ErrorNode> getErrors() {
        return errors;
    }

    /**
     * Runs only from the constructor, so reusing one listener for a second walk adds to the same
     * root and error list.
     */
    private void initializeParse() {
        this.root = new ParseNode("root");
        this.parseStack = new Stack<>();
        this.errors = new ArrayList<>();
        this.parseStack.push(root);
    }

}
