/*
 * Checks how ApiClient reports one request to its ApiCallback. On success it passes the parsed
 * model; on a server error or a failed connection it passes a message with status 0. In each case
 * it passes the HostSet code of the request. call sends one request, settles and returns what
 * updateUI received.
 */
package com.valvarel.util

import com.valvarel.ScreenTest
import com.valvarel.model.SuggestResult
import com.valvarel.util.base.EasyMap
import com.valvarel.util.network.ApiCallback
import com.valvarel.util.network.ApiClient
import com.valvarel.util.network.HostSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.ApiServer

@RunWith(RobolectricTestRunner::class)
class ApiClientTest : ScreenTest() {

    /** The (model, code, status) that reach updateUI for one request. */
    private fun call(host: HostSet, vararg args: Any?): Triple<Any?, Int, Int> {
        // answer stays null if updateUI has not run by the time settle returns, and the !! then
        // fails the test.
        var answer: Triple<Any?, Int, Int>? = null
        ApiClient.getInstance(RuntimeEnvironment.getApplication()).request(host, SuggestResult::class.java, object : ApiCallback {
            override fun updateUI(model: Any?, code: Int, status: Int) {
                answer = Triple(model, code, status)
            }
        }, *args)
        settle()
        return answer!!
    }

    @Test
    fun successParsesDataIntoTheModel() {
        val (model, code, status) = call(HostSet.SEARCH_SUGGEST, EasyMap().chainPut("type", 1).chainPut("words", "面"))
        assertEquals(1, status)
        assertEquals(HostSet.SEARCH_SUGGEST.code, code)
        assertEquals(listOf("面霜"), (model as SuggestResult).list)
    }

    @Test
    fun serverStatusZeroReachesUpdateUiWithItsMessage() {
        // The stub server rejects filter type 9 with status 0, and its message arrives as the
        // model in place of a parsed SuggestResult.
        val (model, code, status) = call(HostSet.SEARCH_ON_FILTER, EasyMap.callListParam(0, 30)
                .chainPut("filter", listOf(EasyMap().chainPut("type", 9).chainPut("value", listOf("1")))))
        assertEquals(0, status)
        assertEquals(HostSet.SEARCH_ON_FILTER.code, code)
        assertEquals("unknown filter type: 9", model)
    }

    @Test
    fun noServerListeningIsStatusZeroWithTheConnectionMessage() {
        // With no server listening the connection itself fails, and the connection error's message
        // reaches updateUI.
        ApiServer.stop()
        val (model, code, status) = call(HostSet.FIND_HOT_WORD, EasyMap.call())
        assertEquals(0, status)
        assertEquals(HostSet.FIND_HOT_WORD.code, code)
        assertTrue(model.toString(), model.toString().contains("refused"))
    }
}
