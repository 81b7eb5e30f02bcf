/*
 * An immutable journal entry whose six values are fixed by the constructor; Journal.writeToJET
 * reads all of them to build one semicolon-separated line.
 */
package com.telvozo.pos.util;

/**
 * One entry of the technical event journal (JET).
 */
public class Event {

    private final int code;
    private final String label;
    private final String detail;
    private final String cause;
    /**
     * Milliseconds since the epoch, which Journal turns into a Date for the line's timestamp.
     */
    private final long time;
    private final String kind;

    public Event(int code, String label, String detail, String cause, long time, String kind) {
        this.code = code;
        this.label = label;
        this.detail = detail;
        this.cause = cause;
        this.time = time;
        this.kind = kind;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }

    public String getCause() {
        return cause;
    }

    public long getTime() {
        return time;
    }

    public String getKind() {
        return kind;
    }
}
