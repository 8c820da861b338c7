/*
 * A process-wide flag; @Volatile makes a write on one thread visible to readers on every other
 * thread.
 */
package flutter.dosmono.intercom.common

/**
 * Whether the host's intercom is running (in the foreground); received messages are played only
 * then. The host sets it.
 */
object Intercom {
    @Volatile
    private var running = false

    fun isRunning(): Boolean {
        return running
    }

    fun setRunning(running: Boolean) {
        this.running = running
    }
}
