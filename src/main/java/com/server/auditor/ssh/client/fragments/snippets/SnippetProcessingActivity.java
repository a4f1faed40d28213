package com.server.auditor.ssh.client.fragments.snippets;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Runs a snippet on the chosen sessions or hosts. */
public class SnippetProcessingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
