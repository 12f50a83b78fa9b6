package com.parse;

/** Parse starts once a process: lets each test's new application initialise it again. */
public final class ParseTestReset {
    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
