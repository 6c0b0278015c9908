/*
 * Checks the data manager against the backend stub through its callback API. await turns each
 * fetch into a Result by driving the app until the callback fires. The tests cover error mapping,
 * cache identity and refresh, session and logout, and the update check.
 */
package com.cyrafen.rusap

import android.content.Intent
import backend.BackendStub
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.api.models.response.TransferItem
import com.cyrafen.rusap.ui.activities.InfoActivity
import com.cyrafen.rusap.ui.activities.SignInActivity
import data.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppStoreTest : AppTest() {
    private val store get() = MyApplication.dataManager

    /**
     * Fails the test if no callback comes within 15 s of app time. onError is kept as a failed
     * Result rather than thrown.
     */
    private fun <T> await(call: (ResultCallback<T>) -> Unit): Result<T?> {
        var r: Result<T?>? = null
        call(object : ResultCallback<T> {
            override fun onSuccess(data: T?) { r = Result.success(data) }
            override fun onError(error: Throwable) { r = Result.failure(error) }
        })
        assertTrue(driver.until(15000) { r != null })
        return r!!
    }

    /** Backend errors come back as ApiException(code, message); an empty result as a plain error. */
    @Test
    fun errors() {
        MyApplication.sessionName = "79990000000"
        // A session phone without a loaded key gives code 1, and a stored key the stub does not
        // know gives code 2.
        var e = await(store::fetchCards).exceptionOrNull() as ApiException
        assertEquals(1, e.code)
        assertEquals("Анкета не найдена!", e.message)
        signedIn()
        MyApplication.preferences.edit().putString("backend_key", "wrong").apply()
        e = await(store::fetchOffers).exceptionOrNull() as ApiException
        assertEquals(2, e.code)
        assertEquals("Комбинация не найдена!", e.message)
        signedIn()
        val card = await(store::fetchCards).getOrThrow()!![0].card
        // A transfer query that finds nothing is also an error, but a plain one rather than an
        // ApiException.
        val end = await<List<TransferItem>> { store.fetchTransfers(card, "2000-01-01T00:00:00", it) }
        assertEquals("Транзакций не найдено!", end.exceptionOrNull()!!.message)
        assertFalse(end.exceptionOrNull() is ApiException)
    }

    /** Fetches fill the caches, refreshData reloads them from the backend. */
    @Test
    fun caches() {
        signedIn()
        assertEquals(KNOWN_PHONE, store.profile.phone)
        val cards = await(store::fetchCards).getOrThrow()
        // assertSame shows that the cache holds the very list the callback received.
        assertSame(cards, store.cards)
        assertEquals(1250, store.cards[0].balance)
        val kiosks = await(store::fetchKiosks).getOrThrow()
        assertSame(kiosks, store.cachedKiosks)
        val offers = await(store::fetchOffers).getOrThrow()
        assertSame(offers, store.cachedOffers)
        val c = BackendStub.state().getAsJsonObject("customers").getAsJsonObject(KNOWN_PHONE)
        // Changing the stub's seed after caching lets the test tell a reload from the cache:
        // refreshData must bring back balance 7 and the new name.
        BackendStub.state().getAsJsonObject("cards").getAsJsonObject(c["card"].asString).addProperty("balance", 7)
        c.getAsJsonObject("profile").addProperty("name", "Мария")
        store.refreshData()
        // A new list object together with the new name means both the cards and the profile were
        // fetched again.
        assertTrue(driver.until(15000) { store.cards !== cards && store.profile.name == "Мария" })
        assertEquals(7, store.cards[0].balance)
    }

    /** Authorized with a phone and its key; logout clears the session and opens sign-in as a new task. */
    @Test
    fun sessionAndLogout() {
        assertFalse(store.isAuthorized)
        MyApplication.sessionName = KNOWN_PHONE
        // A phone alone is not enough; only signedIn, which also loads the key, makes the store
        // authorized.
        assertFalse(store.isAuthorized)
        signedIn()
        assertTrue(store.isAuthorized)
        assertEquals("k7f3a91c2", store.authToken)
        await(store::fetchCards)
        driver.start(InfoActivity::class.java)
        store.logout(driver.activity)
        val next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        // The peeked intent carries NEW_TASK and CLEAR_TASK, and the settle that follows lets the
        // driver clear the stack, leaving sign-in alone.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        driver.settle(0)
        assertTrue(driver.activity is SignInActivity)
        assertNull(MyApplication.sessionName)
        assertNull(store.cards)
        assertNull(store.profile)
        // Both session entries are removed while guide_look_at stays.
        assertFalse(MyApplication.preferences.contains(""))
        assertFalse(MyApplication.preferences.contains("backend_key"))
        assertTrue(MyApplication.preferences.getBoolean("guide_look_at", false))
        assertFalse(store.isAuthorized)
    }

    /** Update needed only when the backend's lowest version is above this app's; errors mean no update. */
    @Test
    fun updateCheck() {
        fun check(): Boolean? {
            var r: Boolean? = null
            // check gives null when no answer comes within 15 s, and the assertions then fail.
            store.checkForUpdate { r = it }
            driver.until(15000) { r != null }
            return r
        }
        assertEquals(false, check())
        BackendStub.state().addProperty("minVersion", 2)
        assertEquals(true, check())
        // With the stub stopped the request fails, and a failure counts as no update.
        BackendStub.stop()
        assertEquals(false, check())
    }
}
