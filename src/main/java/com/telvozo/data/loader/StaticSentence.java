package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** A statement run for its effect only; it binds its parameters like PreparedSentence. */
public class StaticSentence implements SentenceExec {

    private final PreparedSentence sentence;

    public StaticSentence(Session s, String sql, SerializerWrite sw) {
        sentence = new PreparedSentence(s, sql, sw);
    }

    @Override
    public int exec(Object params) throws BasicException {
        // Same binding and result as PreparedSentence.exec; no result rows are read.
        return sentence.exec(params);
    }
}
