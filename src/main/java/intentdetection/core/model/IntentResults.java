package intentdetection.core.model;

import app.intent.IntentResult;

import java.util.ArrayList;

/** The valid intents found in one sentence, most confident first. */
public class IntentResults extends ArrayList<IntentResult> {
}
