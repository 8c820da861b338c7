/*
 * Holds a command number with either a session number or MessageTags, plus a timeout that each
 * constructor sets to 6000 ms. Equality and hashing use only command and tags, so tokens that
 * differ just in session or timeout collide as map keys or set entries.
 */
package flutter.dosmono.intercom.entity;

import java.util.Objects;

public class Token {

    private static final int DEFAULT_TIMEOUT_MS = 6000;

    private int command;

    private int session;

    /**
     * Meta data about the token
     */
    private MessageTags tags;

    /**
     * Timeout in milliseconds
     */
    private int timeoutMs;

    public Token() {
        this.command = 0;
        this.session = 0;
        this.timeoutMs = DEFAULT_TIMEOUT_MS;
    }

    public Token(int command) {
        this(command,0);
    }

    public Token(int command, int session) {
        this.command = command;
        this.session = session;
        this.timeoutMs = DEFAULT_TIMEOUT_MS;
    }

    /**
     * session keeps its default 0 here, while the other constructors leave tags null.
     */
    public Token(int command, MessageTags tags) {
        this.command = command;
        this.tags = tags;
        this.timeoutMs = DEFAULT_TIMEOUT_MS;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public MessageTags getTags() {
        return tags;
    }

    public void setTags(MessageTags tags) {
        this.tags = tags;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Token)) return false;
        Token token = (Token) o;
        return command == token.command &&
                Objects.equals(tags, token.tags);
    }

    @Override
    public int hashCode() {
        // Consistent with equals. For example, command 2 with null tags hashes to 31*2+0 = 62, and
        // changing command or tags after storing a token in a hash-based collection makes it
        // unfindable there.
        return 31 * command + (tags != null ? tags.hashCode() : 0);
    }
}
