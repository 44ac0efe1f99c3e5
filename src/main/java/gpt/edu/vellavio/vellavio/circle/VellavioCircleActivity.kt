/*
 * Hosts start and stop buttons that call VellavioCircleShow and VellavioCircleHide, and acts as
 * the permission gateway for the service. An intent from createMicrophonePermissionIntent makes
 * onCreate show a snackbar and request RECORD_AUDIO. The result tells the service whether to enter
 * its microphone foreground mode, then the activity closes.
 */
package gpt.edu.vellavio.vellavio.circle

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import gpt.edu.vellavio.vellavio.circle.databinding.ActivityVellavioCircleBinding
import gpt.edu.vellavio.vellavio.circle.utils.PermissionSnackbarFactory

/**
 * The circle's own page: start/stop buttons for the floating circle, and the place the service
 * sends the user to grant the microphone (a service cannot ask for permissions itself).
 */
class VellavioCircleActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_REQUEST_MICROPHONE = "request_microphone"
        private const val REQUEST_MICROPHONE = 1001

        /**
         * NEW_TASK is needed because the intent is started from a service context, not an
         * activity.
         */
        fun createMicrophonePermissionIntent(context: Context): Intent =
            Intent(context, VellavioCircleActivity::class.java)
                .putExtra(EXTRA_REQUEST_MICROPHONE, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        /** Restarts a running circle so its windows pick up a changed language. */
        fun restartServiceIfNeeded(context: Context) {
            // Only a running circle is restarted; a stopped one stays stopped.
            if (VellavioFloatWindowService.isRunning()) {
                VellavioFloatWindowService.stop(context)
                VellavioFloatWindowService.start(context)
            }
        }
    }

    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityVellavioCircleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnStartFloat.setOnClickListener { VellavioCircleShow(this) }
        binding.btnStopFloat.setOnClickListener { VellavioCircleHide(this) }
        // Opened without the extra, the page is only a start and stop screen.
        if (intent.getBooleanExtra(EXTRA_REQUEST_MICROPHONE, false)) {
            snackbar = PermissionSnackbarFactory.createMicrophonePermissionSnackbar(this).apply { show() }
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_MICROPHONE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes are ignored and the activity stays open.
        if (requestCode != REQUEST_MICROPHONE) return
        snackbar?.dismiss()
        VellavioFloatWindowService.updateForegroundForMicrophone(
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        )
        // Closes whatever the answer, returning the user to where the circle was.
        finish()
    }
}
