/*
 * Exercises the repository under Robolectric against a MockWebServer on port 8080, the port the
 * App's base URL uses. Each test queues replies in request order, then checks results, preferences
 * and database rows.
 */
package app

import app.db.AppDatabase
import app.util.AppPreferences
import com.jayappsdev.aottitanscraft.modeljay.*
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication() as App
    private val repository = app.repository
    private val prefs = AppPreferences(app).prefs

    @Before
    fun start() = server.start(8080)

    @After
    fun stop() = server.shutdown()

    /**
     * A null queues a 500 with an empty body, and any other string, empty included, queues a 200.
     */
    private fun answer(vararg bodies: String?) = bodies.forEach {
        server.enqueue(MockResponse().setResponseCode(if (it == null) 500 else 200).setBody(it ?: ""))
    }

    private fun apk() = prefs.getInt("APK_ID", -1) to prefs.getString("APK_NAME", null)

    @Test
    fun appCheck() = runBlocking {
        answer("""{"data":{"id":7,"name":"n","appId":"com.samplestudio.AOTtitanscraft"}}""", null)
        // The 500 on the second call is expected to give false and reset the stored id to 0 and
        // the name to empty.
        assertEquals(true to (7 to "n"), repository.appCheck() to apk())
        assertEquals(false to (0 to ""), repository.appCheck() to apk())
    }

    @Test
    fun doSearch() = runBlocking {
        // One reply per search: data, then a 500, then an empty 200, and both failures are
        // expected to give an empty list.
        answer("""{"data":[{"id":1,"name":"a b"}]}""", null, "")
        assertEquals(listOf(Resource(1, "a b")), repository.doSearch("a b"))
        assertEquals("/search?query=a+b&page=1", server.takeRequest().path)
        // The join counts a row only when both the resource and its properties row were stored.
        val stored = "SELECT * FROM resources JOIN resource_properties USING (id)"
        assertEquals(1, AppDatabase(app).readableDatabase.rawQuery(stored, null).use { it.count })
        assertEquals(emptyList<Resource>(), repository.doSearch("x"))
        assertEquals(emptyList<Resource>(), repository.doSearch("x"))
    }

    @Test
    fun refresh() = runBlocking {
        val ads = listOf(AdModel(1, "ad"))
        answer("""{"data":{"k":1}}""", null, """{"data":{"tabs":["t"]}}""", """{"data":[{"id":1,"name":"ad"}]}""")
        repository.refresh()
        assertEquals(ads to ads, repository.getAds() to repository.getAds())
        assertEquals(TabConfig(listOf("t")) to """{"k":1}""", repository.getTabConfig() to prefs.getString("AD_RULE", null))
        // A count of four means neither getAds nor getTabConfig made a request of its own.
        assertEquals(4, server.requestCount)
    }
}
