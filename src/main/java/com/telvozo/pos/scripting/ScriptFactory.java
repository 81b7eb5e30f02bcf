package com.telvozo.pos.scripting;

/**
 * Stand-in: every name gives the engine that cannot evaluate (see ScriptEngine). It does not
 * throw here, because the repair panel asks for an engine on every line it adds.
 */
public class ScriptFactory {

    private ScriptFactory() {
    }

    /**
     * The name is ignored, each call returns a new engine, and nothing is ever thrown.
     */
    public static ScriptEngine getScriptEngine(String name) throws ScriptException {
        return new ScriptEngine();
    }
}
