/*
 * Loads the home-screen lists and submits video uploads and challenge posts through HomeRepo.
 * Every public method follows one pattern: it starts a coroutine on viewModelScope through
 * safeLaunch, calls the repository on Dispatchers.IO, then passes the converted response to
 * handlingHttpResponse from CommonViewModel. On success the result goes into the matching
 * LiveData, and API errors or thrown exceptions become message strings. The six list loaders share
 * errMsg, while uploadVideo reports to uploadErr and postChallenge to commitErr. Calls to the same
 * method may overlap, and the one that finishes last sets the value.
 */
package com.evvalor.ala.module.home.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.common.vm.CommonViewModel
import com.evvalor.ala.module.home.entity.ActEntity
import com.evvalor.ala.module.home.entity.ChallengeEntity
import com.evvalor.ala.module.home.entity.DynamicEntity
import com.evvalor.ala.module.home.entity.JobEntity
import com.evvalor.ala.module.home.entity.MeetEntity
import com.evvalor.ala.module.home.entity.PublishChallengeBody
import com.evvalor.ala.module.home.entity.RoastEntity
import com.evvalor.ala.module.home.entity.UploadVideoEntity
import com.evvalor.ala.module.home.repos.HomeRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class HomeSubViewModel : CommonViewModel() {

    /**
     * Each list loader writes only its own field here; the loaders share no state except the
     * inherited errMsg.
     */
    val dynamicEntity = MutableLiveData<DynamicEntity>()
    val roastEntity = MutableLiveData<RoastEntity>()
    val challengeEntity = MutableLiveData<ChallengeEntity>()
    val jobEntity = MutableLiveData<JobEntity>()
    val meetEntity = MutableLiveData<MeetEntity>()
    val actEntity = MutableLiveData<ActEntity>()

    /**
     * Written only by uploadVideo, so a failed upload never shows up as a list-loading error.
     */
    val videoEntity = MutableLiveData<UploadVideoEntity>()
    val uploadErr = MutableLiveData<String>()

    /**
     * Holds the response status code, not a result body.
     */
    val commitSuccess = MutableLiveData<Int>()
    val commitErr = MutableLiveData<String>()


    /**
     * Created on the first request and then reused for the life of this view model.
     */
    private val repository: HomeRepo by lazy { HomeRepo() }

    fun getDynamicList(params: Map<String, String>) {
        viewModelScope.safeLaunch({
            // The network call runs on the IO pool, and execution then returns to viewModelScope's
            // main dispatcher, so the value assignments below run on the main thread as
            // LiveData.value requires.
            val response = withContext(Dispatchers.IO) {
                repository.getDynamicList(params)
            }
            // The first lambda handles success and reads response.result straight from the raw
            // response. The second lambda receives the API error and turns it into text.
            handlingHttpResponse(response.convertHttpResponse(), {
                dynamicEntity.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }, {
            // This handler runs when the request itself throws, for example on a network failure,
            // so no response is available here.
            errMsg.value = handlingExceptions(it)
        })
    }

    /**
     * The type argument goes to the repository unchanged, next to the query params.
     */
    fun getRoastList(params: Map<String, String>, type: Int) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.getRoastList(params, type)
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                roastEntity.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }

    /**
     * Takes only a page number; the repository builds whatever query it needs.
     */
    fun getChallengeList(page: Int) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.getChallengeList(page)
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                challengeEntity.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }

    fun getJobList(params: Map<String, String>, type: Int) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.getJobList(params, type)
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                jobEntity.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }

    fun getMeetList(params: Map<String, String>) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.getMeetList(params)
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                meetEntity.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }

    fun getActList(params: Map<String, String>) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.getActList(params)
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                actEntity.value = response.result
            }, {
                errMsg.value = handlingApiExceptions(it)
            })
        }, {
            errMsg.value = handlingExceptions(it)
        })
    }

    fun uploadVideo(file: File) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.uploadVideo(file)
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                videoEntity.value = response.result
            }, {
                uploadErr.value = handlingApiExceptions(it)
            })
        }, {
            // Thrown upload failures go to uploadErr as well, so one observer sees every video
            // error.
            uploadErr.value = handlingExceptions(it)
        })
    }

    fun postChallenge(body: PublishChallengeBody) {
        viewModelScope.safeLaunch({
            val response = withContext(Dispatchers.IO) {
                repository.postChallenge(body)
            }
            handlingHttpResponse(response.convertHttpResponse(), {
                commitSuccess.value = response.status
            }, {
                // Passes the server's msg along so handlingApiExceptions can use it in the message
                // text.
                commitErr.value = handlingApiExceptions(it, response.msg)
            })
        }, {
            commitErr.value = handlingExceptions(it)
        })
    }
}
