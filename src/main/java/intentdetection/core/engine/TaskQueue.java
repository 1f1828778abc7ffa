package intentdetection.core.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.intent.ConfidenceLevel;
import app.intent.IntentParser;
import app.intent.IntentResult;
import app.intent.IntentRule;
import app.intent.IntentRuleList;
import app.intent.MatchCache;
import app.intent.PatternCache;
import intentdetection.core.model.IntentResults;

import com.quadarix.bobbleapp.util.DebugLog;

import java.io.InputStream;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Intent detection worker. {@link #run()} is the body of its own thread: it prepares a looper,
 * sets {@link #running} and notifies {@link #lock} (the keyboard's constructor waits on it), then
 * handles messages: 1 evaluates a {@link Request}, 2 loads rules from an InputStream, 3 stops.
 */
public class TaskQueue implements Runnable {

    public static final int MSG_DETECT = 1;
    public static final int MSG_LOAD = 2;
    public static final int MSG_QUIT = 3;

    /** Guards {@link #running}; notified once the worker is ready. */
    public final Object lock = new Object();
    /** True while the worker thread handles messages. */
    public boolean running;
    /** The worker's handler; null until the thread has started. */
    public volatile Handler handler;
    /** The loaded rules (synchronize on it to read). */
    public final IntentRuleList rules = new IntentRuleList();
    private PatternCache patterns = new PatternCache();

    /** One sentence to evaluate, with the package it was typed in. */
    public class Request {
        public final String text;
        public final String packageName;
        public final ResultCallback callback;

        public Request(String text, String packageName, ResultCallback callback) {
            this.text = text;
            this.packageName = packageName;
            this.callback = callback;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DETECT:
                        Request request = (Request) msg.obj;
                        IntentResults results = detect(request.text, request.packageName);
                        if (request.callback != null) {
                            request.callback.onResult(results);
                        }
                        break;
                    case MSG_LOAD:
                        loadRules((InputStream) msg.obj);
                        break;
                    case MSG_QUIT:
                        synchronized (lock) {
                            running = false;
                        }
                        Looper.myLooper().quit();
                        break;
                    default:
                        break;
                }
            }
        };
        synchronized (lock) {
            running = true;
            lock.notifyAll();
        }
        Looper.loop();
    }

    /** Loads the rules JSON on the worker when it runs, else right away. */
    public void load(InputStream in) {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(MSG_LOAD, in));
        } else {
            loadRules(in);
        }
    }

    /** Replaces the rules and their patterns with those of the given JSON. */
    void loadRules(InputStream in) {
        IntentParser parser = new IntentParser();
        try {
            parser.load(in);
        } catch (Exception e) {
            DebugLog.logException(e);
            return;
        }
        synchronized (rules) {
            rules.clear();
            rules.addAll(parser.rules);
            patterns = parser.patternCache;
        }
    }

    /** Runs every pattern over the text, then every rule; valid results, most confident first. */
    public IntentResults detect(String text, String packageName) {
        IntentResults results = new IntentResults();
        synchronized (rules) {
            MatchCache cache = new MatchCache();
            for (Map.Entry<Long, Pattern> entry : patterns.patterns.entrySet()) {
                cache.matches.put(entry.getKey(), entry.getValue().matcher(text).find());
            }
            for (IntentRule rule : rules) {
                IntentResult result = rule.evaluate(cache, packageName);
                if (result.valid) {
                    results.add(result);
                }
            }
        }
        results.sort((a, b) -> rank(b.confidence) - rank(a.confidence));
        return results;
    }

    private static int rank(ConfidenceLevel level) {
        switch (level) {
            case HighConfidence:
                return 3;
            case MediumConfidence:
                return 2;
            case LowConfidence:
                return 1;
            default:
                return 0;
        }
    }
}
