package com.quanetia.caramel.views.others;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Runs the steps that a page's JavaScript answer names, one after another, through
 * ProcessInterface. The answer is the JSON of the array that the script returns; each step names
 * a ProcessInterface method in "step" and gives its arguments:
 * <ul>
 * <li>{"step": "postLoad", "url": ..., "postdata": ...} posts the data to the URL</li>
 * <li>{"step": "continueLoading", "url": ...} loads the URL</li>
 * <li>{"step": "executeJavaScript", "script": ...} runs the script on the current page</li>
 * <li>{"step": "evaluateJavaScript", "script": ...} runs the script; its answer names the steps
 * to run next</li>
 * <li>{"step": "addJavascriptInterface", "name": ...} exposes this process to the pages loaded
 * after it under that name: name.process(steps) runs the steps that the page passes</li>
 * </ul>
 * Until the steps run out the WebView is hijacked, so pages load in place and a step that loads a
 * page waits for it to finish; then the WebView is reset to its own client.
 */
public class ProcessHandler {

    private static final String TAG = "ProcessHandler";

    private final Single<String> answer;
    private final ProcessInterface processInterface;
    private final LinkedList<JSONObject> steps = new LinkedList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;
    private boolean waitingForPage;

    public ProcessHandler(Single<String> answer, ProcessInterface processInterface) {
        this.answer = answer;
        this.processInterface = processInterface;
    }

    public void process() {
        answer.subscribe(new SingleSubscriber<String>() {
            @Override
            public void onSuccess(String steps) {
                run(steps);
            }

            @Override
            public void onError(Throwable error) {
                Log.e(TAG, "onError: ", error);
            }
        });
    }

    /**
     * Puts the steps ahead of the ones still waiting and goes on, unless a page is still loading.
     */
    private void run(String json) {
        try {
            JSONArray newSteps = new JSONArray(json);
            for (int i = newSteps.length() - 1; i >= 0; i--) {
                steps.addFirst(newSteps.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "run: not a list of steps " + json, e);
        }

        if (!running) {
            running = true;
            processInterface.hijackWebView(processClient);
        }
        if (!waitingForPage) {
            next();
        }
    }

    private void next() {
        JSONObject step = steps.poll();
        if (step == null) {
            running = false;
            processInterface.resetWebView();
            return;
        }

        String name = step.optString("step");
        switch (name) {
            case "postLoad":
                waitingForPage = true;
                processInterface.postLoad(step.optString("url"), step.optString("postdata"));
                break;
            case "continueLoading":
                waitingForPage = true;
                processInterface.continueLoading(step.optString("url"));
                break;
            case "executeJavaScript":
                processInterface.executeJavaScript(step.optString("script"));
                next();
                break;
            case "evaluateJavaScript":
                processInterface.evaluateJavaScript(step.optString("script"))
                        .subscribe(new SingleSubscriber<String>() {
                            @Override
                            public void onSuccess(String steps) {
                                run(steps);
                            }

                            @Override
                            public void onError(Throwable error) {
                                Log.e(TAG, "onError: ", error);
                            }
                        });
                break;
            case "addJavascriptInterface":
                processInterface.addJavascriptInterface(new PageInterface(), step.optString("name"));
                next();
                break;
            default:
                Log.d(TAG, "next: unknown step " + name);
                next();
                break;
        }
    }

    /**
     * Loads every page in place and goes on with the steps once the awaited page has finished.
     */
    private final WebViewClient processClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (waitingForPage) {
                waitingForPage = false;
                next();
            }
        }
    };

    /**
     * What a page sees under the name of an addJavascriptInterface step.
     */
    private class PageInterface {

        /**
         * Called on the WebView's JavaScript thread, so the steps are run on the main thread.
         */
        @JavascriptInterface
        public void process(final String steps) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ProcessHandler.this.run(steps);
                }
            });
        }
    }
}
