package com.server.auditor.ssh.client.models.snippet;

import variables.ValueType;

/** One piece of a snippet's script: plain text, or a variable by its name. */
public class SnippetScriptStructure {
    private final ValueType type;
    private final String content;

    public SnippetScriptStructure(ValueType type, String content) {
        this.type = type;
        this.content = content;
    }

    public ValueType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
