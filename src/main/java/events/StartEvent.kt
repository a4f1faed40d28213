package events

/** Posted on the event bus when an app screen starts. */
class StartEvent
