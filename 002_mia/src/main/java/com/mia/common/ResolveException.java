/*
 * An unchecked exception that reports a problem found while resolving a Resolvable source, tagged
 * with a kind where 0 means error and 1 means warning. Each constructor funnels into the
 * three-argument one, which also pulls a line number out of the message text; the wrapping
 * constructor keeps the original as its target exception.
 */
package com.mia.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResolveException extends RuntimeException implements ISourceProblem {

    private static final long serialVersionUID = 1333748224238996926L;

    private static final Pattern LINE_PATTERN = Pattern.compile("line\\s(\\d+)[^\\d]", Pattern.DOTALL);

    private Resolvable source;
    private ResolveException targetException;
    private int kind;

    /**
     * Stays 0 when the message names no line.
     */
    private int lineNumber = 0;


    public Resolvable getSource(){
        return this.source;
    }

    public int getKind(){
        return this.kind;
    }

    public void setKind(int kind){
        this.kind = kind;
    }

    public ResolveException(Resolvable source, String message){
        this(source, message, 0);
    }

    public ResolveException(Resolvable source, String message, int kind){
        super(message);
        this.source = source;
        this.kind = kind;

        // Only the first "line N" in the message is used.
        parseLineNumber(message);
    }

    public ResolveException(ResolveException e, int kind){
        this(e.getSource(), e.getMessage(), kind);
        this.targetException = e;
    }

    private void parseLineNumber(String message) {
        Matcher m = LINE_PATTERN.matcher(message);
        if(m.find()) {
            try {
                // Digits too large for an int make valueOf throw, which is swallowed, so the line
                // number stays 0.
                setLineNumber(Integer.valueOf(m.group(1)));
            } catch(Exception e) {
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj instanceof ResolveException) {
            ResolveException re = (ResolveException) obj;
            String msg1 = getMessage();
            String msg2 = re.getMessage();
            // The target exception and line number play no part in equality.
            if (kind == re.kind && msg1 != null && msg1.equals(msg2) && source != null && source.equals(re.source))
                return true;
        }
        return false;
    }

    public boolean isError(){
        return (this.getKind() == 0);
    }

    public boolean isSource(Resolvable r){
        return this.getSource().equals(r);
    }

    public boolean isWarning(){
        return (this.getKind() == 1);
    }

    public String toString()
    {
        // Any kind other than 0, not only 1, prints as Warning.
        String kindStr = isError()?"Error":"Warning";
        String message = new StringBuilder(kindStr).append(" in ").append(this.getSource().getKind()).append(" \"")
                .append(this.getSource().getQualifiedName()).append("\" :\n\n").append(this.getMessage()).toString();
        return message;
    }

    public ResolveException getTargetException()
    {
        return targetException;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
