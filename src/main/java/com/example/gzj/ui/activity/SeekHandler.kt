package com.example.gzj.ui.activity

import android.os.Handler
import android.os.Looper

/**
 * Main-thread handler of the audio screen; it runs the seek that follows the last drag of the
 * seek bar.
 */
class SeekHandler : Handler(Looper.getMainLooper())
