package com.brirevik.android.app.ui.page.audio.receiver

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/**
 * Tells the audio services when the listener's headset goes away: a wired headset unplugged, a
 * Bluetooth headset disconnected, or the system reporting audio becoming noisy. Playback pauses
 * then instead of going on through the speaker.
 */
class HeadsetReceiver(private val onUnplugged: () -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            AudioManager.ACTION_HEADSET_PLUG -> {
                // state 0 is unplugged; the sticky broadcast at registration carries the current state.
                if (intent.getIntExtra("state", -1) == 0 && !isInitialStickyBroadcast) onUnplugged()
            }
            BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1)
                if (state == BluetoothProfile.STATE_DISCONNECTED) onUnplugged()
            }
            AudioManager.ACTION_AUDIO_BECOMING_NOISY -> onUnplugged()
        }
    }
}
