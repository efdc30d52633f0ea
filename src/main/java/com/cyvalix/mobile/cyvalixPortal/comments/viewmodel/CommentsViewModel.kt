/*
 * Sends a record's notes to the server and reads them back as FcCommentItem objects.
 * postNewComment and updateNewComment start a request in viewModelScope and emit its result into a
 * shared flow the screen collects. addComment and updateComment both go through saveNote, which
 * posts the JSON and reads the saved note back. getComments reads a whole list the same way. Each
 * response may hold its payload at the top level or nested under "result", and any failure while
 * reading it becomes an API error instead of an exception.
 */
package com.cyvalix.mobile.cyvalixPortal.comments.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.cyvalix.mobile.cyvalixCore.api.API
import com.cyvalix.mobile.cyvalixCore.api.ResponseWrapper
import com.cyvalix.mobile.cyvalixCore.model.Error
import com.cyvalix.mobile.cyvalixCore.model.Type
import com.cyvalix.mobile.cyvalixCore.util.UrlBuilder
import com.cyvalix.mobile.cyvalixPortal.comments.model.FcCommentItem
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Posts, updates and reads the notes (comments) of a record; each saved note comes back parsed. */
class CommentsViewModel : ViewModel() {

    /**
     * With no replay, a result emitted while nothing collects is lost. The one-slot buffer only
     * lets a single result wait for a slow collector without suspending the emitter.
     */
    private val _postNewComment = MutableSharedFlow<ResponseWrapper<FcCommentItem, Error>>(extraBufferCapacity = 1)
    val postNewComment: SharedFlow<ResponseWrapper<FcCommentItem, Error>> = _postNewComment

    private val _updateNewComment = MutableSharedFlow<ResponseWrapper<FcCommentItem, Error>>(extraBufferCapacity = 1)
    val updateNewComment: SharedFlow<ResponseWrapper<FcCommentItem, Error>> = _updateNewComment

    /** json: {module, note{..}, parentModuleName}, as the editor builds it. */
    fun postNewComment(attachmentModule: String, moduleName: String?, id: String, json: JSONObject, widgetId: Int) {
        // Cancelled when the ViewModel is cleared, and then no result is emitted.
        viewModelScope.launch {
            // A null moduleName becomes an empty string before the URL is built.
            _postNewComment.emit(addComment(attachmentModule, moduleName.orEmpty(), id, json))
        }
    }

    fun updateNewComment(json: JSONObject, widgetId: Int) {
        viewModelScope.launch {
            _updateNewComment.emit(updateComment(json))
        }
    }

    suspend fun addComment(attachmentModule: String, moduleName: String, id: String, json: JSONObject) =
        saveNote(UrlBuilder.addCommentUrl(attachmentModule, id, moduleName), json)

    /**
     * The update URL takes no arguments, so the note being changed is named only by what json
     * carries.
     */
    suspend fun updateComment(json: JSONObject) = saveNote(UrlBuilder.getCommentUpdateUrl(), json)

    /** Top-level notes of the record, or the replies to parentNoteId. */
    suspend fun getComments(notesModule: String, moduleName: String, id: Long, parentNoteId: Long = -1): ResponseWrapper<List<FcCommentItem>, Error> =
        when (val response = API.newApiSource().get(UrlBuilder.getComments(notesModule, id.toString(), moduleName, parentNoteId))) {
            is ResponseWrapper.Success -> parse(response.body.string()) { json ->
                val notes = json.asJsonObject.let { if (it.has("notes")) it["notes"] else it["result"].asJsonObject["notes"] }
                // Each array element is written back to a string and parsed on its own. If "notes"
                // is missing at both levels, a NullPointerException is thrown, and parse turns it
                // into an API error.
                ResponseWrapper.Success(notes.asJsonArray.map { FcCommentItem().parse(it.toString()) })
            }
            is ResponseWrapper.Error -> response
            else -> ResponseWrapper.Error(Error(Type.UNKNOWN))
        }

    /**
     * Posts json as the body to url and returns the saved note, or an error from the transport,
     * the server or the parsing.
     */
    private suspend fun saveNote(url: String, json: JSONObject): ResponseWrapper<FcCommentItem, Error> {
        val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        return when (val response = API.newApiSource().post(url, body)) {
            is ResponseWrapper.Success -> parse(response.body.string()) { result ->
                val obj = result.asJsonObject
                // A non-zero responseCode is a server-side failure. For example,
                // {"responseCode":1,"message":"x"} gives Error(API, "x"), while a code of 0 or no
                // code at all reads the note.
                if (obj.has("responseCode") && obj["responseCode"].asInt != 0)
                    ResponseWrapper.Error(Error(Type.API, obj["message"]?.asString.orEmpty()))
                else {
                    val note = if (obj.has("note")) obj["note"] else obj["result"].asJsonObject["note"]
                    ResponseWrapper.Success(FcCommentItem().parse(note.toString()))
                }
            }
            is ResponseWrapper.Error -> response
            else -> ResponseWrapper.Error(Error(Type.UNKNOWN))
        }
    }

    /**
     * Catches every RuntimeException from parsing or from read, such as malformed JSON or a
     * missing or wrongly typed key. Each one becomes an API error carrying its message, so callers
     * only ever see a ResponseWrapper.
     */
    private suspend fun <T> parse(text: String, read: suspend (JsonElement) -> ResponseWrapper<T, Error>): ResponseWrapper<T, Error> =
        try {
            read(JsonParser.parseString(text))
        } catch (e: RuntimeException) {
            ResponseWrapper.Error(Error(Type.API, e.message.orEmpty()))
        }

    /**
     * Ignores modelClass and always builds a CommentsViewModel.
     */
    class BaseVMFactory : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CommentsViewModel() as T
        }
    }
}
