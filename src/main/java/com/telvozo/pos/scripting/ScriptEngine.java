package com.telvozo.pos.scripting;

/**
 * Stand-in: no script language is bundled. Variables are accepted and ignored; eval always fails.
 */
public class ScriptEngine {

    /**
     * The value is dropped.
     */
    public void put(String name, Object value) {
    }

    public Object eval(String code) throws ScriptException {
        // Every call fails, whatever the code.
        throw new ScriptException("Script engine not available");
    }
}
