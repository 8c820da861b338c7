/*
 * Keeps a first-in-first-out playlist and at most one MediaPlayer. Adding a message while idle
 * starts it, and each completion or error reports that message and starts the next. The player
 * field doubles as the busy flag: it is null whenever nothing plays. Synchronized methods keep the
 * queue and that field consistent between callers and listener callbacks.
 */
package flutter.dosmono.intercom.player

import android.media.MediaPlayer
import android.text.TextUtils
import com.fenrorex.logger.Logger
import flutter.dosmono.intercom.entity.ICMMessage
import java.util.LinkedList

/**
 * Plays a list of messages one after another through MediaPlayer: a message's filePath, or its
 * audioUrl when it has no file. The callbacks get the message id.
 */
class ICMPlayer {
    interface ICallback {
        fun onPlayStart(msgId: Long)
        fun onPlayFinish(msgId: Long)
        fun onPlayError(msgId: Long)
    }

    private val playlist = LinkedList<ICMMessage>()
    private var player: MediaPlayer? = null
    private var callback: ICallback? = null

    fun setCallback(callback: ICallback?) {
        this.callback = callback
    }

    /**
     * Queues the message; it plays at once when nothing is playing.
     */
    @Synchronized
    fun addPlaylist(message: ICMMessage) {
        playlist.add(message)
        if (player == null) {
            playNext()
        }
    }

    @Synchronized
    fun stopAndClear() {
        playlist.clear()
        release()
    }

    fun destroy() {
        stopAndClear()
    }

    @Synchronized
    private fun playNext() {
        release()
        // release ran first, so an empty playlist leaves player null, and the next addPlaylist
        // starts playback again.
        val message = playlist.poll() ?: return
        val msgId = message.id ?: 0L
        val mp = MediaPlayer()
        player = mp
        mp.setOnPreparedListener {
            it.start()
            callback?.onPlayStart(msgId)
        }
        mp.setOnCompletionListener { next(it, msgId, false) }
        mp.setOnErrorListener { p, what, extra ->
            Logger.w("intercom play error : $what, $extra")
            next(p, msgId, true)
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and advance the same message twice.
            true
        }
        try {
            mp.setDataSource(if (TextUtils.isEmpty(message.filePath)) message.audioUrl else message.filePath)
            mp.prepareAsync()
        } catch (e: Exception) {
            Logger.w("intercom play error : $e")
            next(mp, msgId, true)
        }
    }

    @Synchronized
    private fun next(mp: MediaPlayer, msgId: Long, error: Boolean) {
        // Ignores callbacks from a player that stopAndClear released or a later message replaced,
        // so a late completion cannot skip a queued message.
        if (player !== mp) {
            return
        }
        if (error) {
            callback?.onPlayError(msgId)
        } else {
            callback?.onPlayFinish(msgId)
        }
        playNext()
    }

    private fun release() {
        player?.release()
        player = null
    }
}
