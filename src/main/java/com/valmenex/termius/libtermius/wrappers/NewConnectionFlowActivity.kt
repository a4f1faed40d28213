package com.valmenex.termius.libtermius.wrappers

import androidx.appcompat.app.AppCompatActivity

/** The screen that walks a new connection through its steps (shown over the current screen). */
class NewConnectionFlowActivity : AppCompatActivity()
