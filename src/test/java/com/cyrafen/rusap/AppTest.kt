/*
 * Shared setup for Robolectric tests. Before each test it starts a new stub backend, publishes its
 * address under AppStore.URL_PROPERTY and clears the session phone. After each test it stops the
 * app's backend work before stopping the stub. JUnit makes a new instance per test, so each test
 * gets its own AppDriver.
 */
package com.cyrafen.rusap

import backend.BackendStub
import com.cyrafen.MyApplication
import data.AppStore
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the app's tests: the real MyApplication from the manifest, the backend stand-in on this machine
 * (fresh seed each test), and a driver that follows the screens the app starts.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val driver = AppDriver()

    @Before
    fun startBackend() {
        System.setProperty(AppStore.URL_PROPERTY, BackendStub.start(0))
        MyApplication.sessionName = null
    }

    @After
    fun stopBackend() {
        // The executor is shut down first, so requests in flight end while the stub still answers.
        driver.finish()
        BackendStub.stop()
    }

    /** A session as SMSVerifyActivity leaves it after a right code: the phone saved, and its backend key loaded. */
    protected fun signedIn(phone: String = KNOWN_PHONE) {
        MyApplication.preferences.edit().putString("", phone).putBoolean("guide_look_at", true).apply()
        MyApplication.sessionName = phone
        var done = false
        MyApplication.dataManager.loadValue(object : callbacks.ResultCallback<String> {
            override fun onSuccess(data: String?) { done = true }
            // onError throws on the main looper, which fails the test; the result of until is not
            // checked here.
            override fun onError(error: Throwable) { throw error }
        })
        driver.until { done }
    }

    companion object {
        /** The seed's known customer (backend and Mindbox stand-ins). */
        const val KNOWN_PHONE = "79001234567"
    }
}
