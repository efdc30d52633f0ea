package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Path
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class BackendServerTest {

    private val server = BackendServer()
    private val client = HttpClient.newHttpClient()

    @Before
    fun setUp() = server.start(0, Path.of("stubs/backend/seed.json"))

    @After
    fun tearDown() = server.stop()

    private fun call(path: String, token: String? = null, body: String? = null): Pair<Int, JsonObject> {
        val request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
            .apply { if (token != null) header("Authorization", "Bearer facilio $token") }
            .method(if (body == null) "GET" else "POST", body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
            .build()
        val response = client.send(request, HttpResponse.BodyHandlers.ofString())
        return response.statusCode() to JsonParser.parseString(response.body()).asJsonObject
    }

    private fun signIn(password: String = "vendor123") =
        call("/api/v2/mobile/login", body = """{"email":"alex@vendor.example","password":"$password"}""")

    private fun token() = signIn().second["result"].asJsonObject["token"].asString

    private fun workorders(token: String, query: String = "") =
        call("/vendor/api/v3/modules/workorder/view/all?page=1&perPage=50$query", token).second["data"].asJsonObject["workorder"].asJsonArray

    @Test
    fun signsInAndReadsModuleList() {
        val list = workorders(token())
        assertEquals(3, list.size())
        assertEquals("Chiller not cooling", list.first { it.asJsonObject["id"].asLong == 301L }.asJsonObject["subject"].asString)
    }

    @Test
    fun createdRecordIsReadBack() {
        val token = token()
        val created = call("/vendor/api/v3/modules/workorder", token, """{"moduleName":"workorder","subject":"Fix tap","site":{"id":1}}""")
            .second["data"].asJsonObject["workorder"].asJsonObject
        val read = call("/vendor/api/v3/modules/workorder/${created["id"].asLong}", token).second["data"].asJsonObject["workorder"].asJsonObject
        assertEquals("Fix tap", read["subject"].asString)
        assertEquals("North Campus", read["site"].asJsonObject["name"].asString)
        assertEquals("Submitted", read["moduleState"].asJsonObject["displayName"].asString)
    }

    @Test
    fun refusedWithoutToken() {
        assertEquals(401, call("/vendor/api/v3/modules/workorder/view/all").first)
        assertEquals(401, call("/vendor/api/v2/fetchAccount", "not-a-token").first)
    }

    @Test
    fun wrongPasswordRefused() {
        val (status, body) = signIn("wrong")
        assertEquals(401, status)
        assertEquals("Invalid email or password", body["message"].asString)
    }

    @Test
    fun filterNarrowsList() {
        val filters = URLEncoder.encode("""{"priority":{"operatorId":36,"value":["3"]}}""", "UTF-8")
        val list = workorders(token(), "&filters=$filters")
        assertEquals(listOf(301L), list.map { it.asJsonObject["id"].asLong })
    }
}
