/*
 * Lets the user fill in a snippet's variables over the main screen and returns the snippet with
 * its script filled in. onCreate parses the snippet's script structure once and adds one
 * single-line field per variable name, with the name as its hint. Run reads every field, fills the
 * parsed structure with those values, and returns the result through setResult.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;
import com.server.auditor.ssh.client.models.snippet.SnippetScriptStructure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scripts.SnippetScriptParser;
import app.snippets.ui.SnippetVariablesSetupArgs;

/**
 * Screens that open over the main screen. Action "snippetVariablesSetupScreen": the user fills in
 * the variables of a snippet; Run hands the snippet, its script filled in, back as
 * "snippetItemExtraKey".
 */
public class NavigationRouterResizableActivity extends AppCompatActivity {
    /**
     * The key is the variable name as the parser returns it. If a name came back twice, both
     * fields would be shown, but the later one replaces the earlier one here and is the only one
     * read.
     */
    private final Map<String, EditText> variableEdits = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other action, or an intent without extras, ends the screen before any layout is set,
        // so the caller gets the default cancelled result.
        if (!"snippetVariablesSetupScreen".equals(getIntent().getAction()) || getIntent().getExtras() == null) {
            finish();
            return;
        }
        setContentView(R.layout.snippet_variables_layout);
        setTitle(R.string.snippet_variables_title);
        SnippetItem item = SnippetVariablesSetupArgs.getSnippetItem(getIntent().getExtras());
        // The parsed structure is kept and handed to run, so the filling step uses the same parse
        // as the fields built here.
        List<SnippetScriptStructure> structure = SnippetScriptParser.FACTORY.parse(item.getScriptStructure());
        LinearLayout container = findViewById(R.id.variables_container);
        for (String name : SnippetScriptParser.variableNames(structure)) {
            EditText edit = new EditText(this);
            edit.setHint(name);
            edit.setSingleLine(true);
            container.addView(edit);
            variableEdits.put(name, edit);
        }
        Button runButton = findViewById(R.id.snippet_run);
        // The click lambda captures the item and the parsed structure for run.
        runButton.setOnClickListener(v -> run(item, structure));
    }

    /**
     * The text is read at click time, so an untouched field gives an empty string for its
     * variable.
     */
    private void run(SnippetItem item, List<SnippetScriptStructure> structure) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, EditText> entry : variableEdits.entrySet()) {
            values.put(entry.getKey(), entry.getValue().getText().toString());
        }
        // The filled script goes onto a new SnippetItem built from the original rather than onto
        // the item taken from the intent.
        SnippetItem filled = new SnippetItem(item);
        filled.setScript(SnippetScriptParser.fillVariables(structure, values));
        setResult(RESULT_OK, new Intent().putExtra("snippetItemExtraKey", filled));
        finish();
    }
}
