/*
 * Shows a splash layout while Firebase Remote Config is set up and fetched, then copies the config
 * through RemoteConfigHelper.remoteSetting and opens MainActivity. Settings and defaults are set
 * before fetchAndActivate is called. The success, failure and cancel listeners all make the same
 * two calls. Startup therefore continues even when the fetch fails, and the app then runs on the
 * defaults or on values activated earlier.
 */
package base.project.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import base.project.R
import base.project.base.RemoteConfigHelper

import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import dha.com.tr.data.local.SharedPrefStorage

class SplashActivity : AppCompatActivity() {
    private lateinit var remoteConfig: FirebaseRemoteConfig
    /**
     * Created in onCreate before the fetch starts, because every completion path passes it to
     * RemoteConfigHelper.
     */
    lateinit var shared: SharedPrefStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        shared = SharedPrefStorage(this)

        remoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(4200)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // The values in this XML resource are used when nothing has been fetched and activated
        // yet.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

// fetch all remote config
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, object : OnCompleteListener<Boolean?> {
                    override fun onComplete(task: Task<Boolean?>) {
                        // The task has already completed here, so only the listener that matches
                        // its outcome fires, and navigation runs once.
                        task.addOnSuccessListener(object : OnSuccessListener<Boolean?> {
                            override fun onSuccess(result: Boolean?) {
                                RemoteConfigHelper.remoteSetting(shared, remoteConfig)
                                navigateToMain()
                            }

                        }).addOnFailureListener(object : OnFailureListener {
                            override fun onFailure(exception: Exception) {
                                RemoteConfigHelper.remoteSetting(shared, remoteConfig)
                                navigateToMain()
                            }


                        }).addOnCanceledListener(object : OnCanceledListener{
                            override fun onCanceled() {
                                RemoteConfigHelper.remoteSetting(shared, remoteConfig)
                                navigateToMain()
                            }

                        })
                    }

                })


    }

    /**
     * finish() takes the splash screen off the back stack, so Back from MainActivity does not
     * return to it.
     */
    private fun navigateToMain() {
        startActivity(Intent(
                this,
                MainActivity::class.java
        ))
        finish()
    }
}
