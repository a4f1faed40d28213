/*
 * Cuts a snippet script into a list of text and variable pieces and stores that list as JSON. The
 * shared FACTORY reads the JSON back into pieces. The other methods work on those pieces, either
 * to collect the distinct variable names or to rebuild the script with values filled in.
 */
package app.scripts;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.server.auditor.ssh.client.app.AppPreferences;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import variables.ValueType;

/**
 * A snippet's script structure: the script cut into text and {{variable}} pieces, kept as JSON
 * beside the script.
 */
public class SnippetScriptParser {
    public static final SnippetScriptParserFactory FACTORY = new SnippetScriptParserFactory();
    /**
     * Matches {{name}} with optional spaces inside the braces; group 1 is the bare name of
     * letters, digits, underscores, dots or hyphens, so {{ host name }} does not match and stays
     * text.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\{\\{\\s*([A-Za-z0-9_.-]+)\\s*\\}\\}");

    private final AppPreferences preferences;

    public SnippetScriptParser(AppPreferences preferences) {
        this.preferences = preferences;
    }

    public List<SnippetScriptStructure> parseScriptStructure(String scriptStructure) {
        List<SnippetScriptStructure> result = FACTORY.parse(scriptStructure);
        // Never null: a missing or unreadable structure becomes an empty list.
        return result == null ? new ArrayList<>() : result;
    }

    /** The number of distinct variable names, each of which the user fills in. */
    public int countEditableVariables(List<SnippetScriptStructure> structure) {
        return variableNames(structure).size();
    }

    public boolean hasVariables(SnippetItem item) {
        return !variableNames(parseScriptStructure(item.getScriptStructure())).isEmpty();
    }

    public static Set<String> variableNames(List<SnippetScriptStructure> structure) {
        // Keeps first-seen order and drops duplicates: pieces a, b, a give the names a and b, so
        // the count is 2.
        Set<String> names = new LinkedHashSet<>();
        for (SnippetScriptStructure piece : structure) {
            if (piece.getType() == ValueType.VARIABLE) {
                names.add(piece.getContent());
            }
        }
        return names;
    }

    /** Cuts a script into its pieces, as JSON. */
    public static String buildScriptStructure(String script) {
        List<SnippetScriptStructure> pieces = new ArrayList<>();
        // A null script is matched as empty, which gives no pieces and the JSON [].
        Matcher matcher = VARIABLE.matcher(script == null ? "" : script);
        int end = 0;
        while (matcher.find()) {
            // Text between the previous match and this one is added only when it is non-empty, so
            // adjacent variables produce no empty text piece. For example, ssh {{ user }}@{{host}}
            // gives text ssh, variable user, text @, variable host.
            if (matcher.start() > end) {
                pieces.add(new SnippetScriptStructure(ValueType.TEXT, script.substring(end, matcher.start())));
            }
            pieces.add(new SnippetScriptStructure(ValueType.VARIABLE, matcher.group(1)));
            end = matcher.end();
        }
        if (script != null && end < script.length()) {
            pieces.add(new SnippetScriptStructure(ValueType.TEXT, script.substring(end)));
        }
        return new Gson().toJson(pieces);
    }

    /** The script with each variable replaced by its value; a variable without one stays as written. */
    public static String fillVariables(List<SnippetScriptStructure> structure, Map<String, String> values) {
        StringBuilder builder = new StringBuilder();
        for (SnippetScriptStructure piece : structure) {
            if (piece.getType() == ValueType.VARIABLE) {
                String value = values.get(piece.getContent());
                // A missing value is written back without the original spaces, so {{ host }} comes
                // out as {{host}}.
                builder.append(value != null ? value : "{{" + piece.getContent() + "}}");
            } else {
                builder.append(piece.getContent());
            }
        }
        return builder.toString();
    }

    public static final class SnippetScriptParserFactory {
        /** Null for a missing or unreadable structure. */
        public List<SnippetScriptStructure> parse(String json) {
            if (json == null || json.isEmpty()) {
                return null;
            }
            try {
                return new Gson().fromJson(json, new TypeToken<List<SnippetScriptStructure>>() { }.getType());
            } catch (JsonParseException e) {
                return null;
            }
        }
    }
}
