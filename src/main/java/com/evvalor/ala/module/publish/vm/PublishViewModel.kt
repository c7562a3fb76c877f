/*
 * Uploads image files and submits several kinds of post bodies through a lazily created
 * PublishRepo, and reports the outcomes through LiveData fields that the UI observes. Every method
 * takes the same path: it launches a coroutine in viewModelScope, runs the repository call on
 * Dispatchers.IO, and passes the converted response to handlingHttpResponse. That call then routes
 * success to a result field and API failures to an error field, while the second safeLaunch lambda
 * handles thrown exceptions. Upload errors go to uploadErr and post errors go to errMsg, so a
 * screen needs to observe both.
 */
package com.evvalor.ala.module.publish.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.evvalor.ala.app.convertHttpResponse
import com.evvalor.ala.base.BaseViewModel
import com.evvalor.ala.base.safeLaunch
import com.evvalor.ala.module.home.entity.PublishDynamicBody
import com.evvalor.ala.module.home.entity.PublishMeetBody
import com.evvalor.ala.module.home.entity.PublishMuchBody
import com.evvalor.ala.module.home.entity.PublishRoastBody
import com.evvalor.ala.module.publish.repos.PublishRepo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PublishViewModel : BaseViewModel() {
    /**
     * Created on first use and then shared by every upload and post call in this ViewModel.
     */
    private val repository by lazy { PublishRepo() }
    val imageUrls = MutableLiveData<List<String>>()
    /**
     * imageUrls1 and imageUrls2 are filled only by uploadImagesMuch with group 1 or 2.
     * uploadImages writes only to imageUrls.
     */
    val imageUrls1 = MutableLiveData<List<String>>()
    val imageUrls2 = MutableLiveData<List<String>>()
    /**
     * Holds the message for both API-level and exception failures of the two upload methods. Post
     * failures never reach this field.
     */
    val uploadErr = MutableLiveData<String>()
    /**
     * Holds the status field of a successful post response, so observers receive the server's
     * value rather than a fixed flag.
     */
    val commitSuccess = MutableLiveData<Int>()

    //上传图片
    fun uploadImages(files: List<File>) {
        viewModelScope.safeLaunch({
                // withContext suspends until the IO call returns. The LiveData assignments after
                // it then run back on viewModelScope's main dispatcher, where setting .value is
                // allowed.
                val response = withContext(Dispatchers.IO) {
                    repository.uploadImages(files)
                }
                // The first lambda runs for a response that handlingHttpResponse accepts, and the
                // second receives its failure for handlingApiExceptions.
                handlingHttpResponse(response.convertHttpResponse(), {
                    imageUrls.value = response.result
                }, {
                    uploadErr.value = handlingApiExceptions(it)
                })
            }, {
                // This second safeLaunch lambda gets exceptions thrown inside the launched block,
                // such as a failing repository call.
                uploadErr.value = handlingExceptions(it)
            }
        )
    }

    //上传多张图片
    fun uploadImagesMuch(files: List<File>, group: Int) {
        viewModelScope.safeLaunch({
                val response = withContext(Dispatchers.IO) {
                    // Calls uploadMuchImages rather than uploadImages. The group parameter only
                    // affects where the result is stored.
                    repository.uploadMuchImages(files)
                }
                handlingHttpResponse(response.convertHttpResponse(), {
                    // group picks which LiveData gets the URLs: 1 goes to imageUrls1, 2 goes to
                    // imageUrls2, and any other value goes to imageUrls. Separate image groups can
                    // then upload without overwriting each other.
                    when (group) {
                        1 -> imageUrls1.value = response.result
                        2 -> imageUrls2.value = response.result
                        else -> imageUrls.value = response.result
                    }
                }, {
                    uploadErr.value = handlingApiExceptions(it)
                })
            }, {
                uploadErr.value = handlingExceptions(it)
            }
        )
    }

    fun postDynamic(dynamicBody: PublishDynamicBody) {
        viewModelScope.safeLaunch({
                val response = withContext(Dispatchers.IO) {
                    repository.postDynamic(dynamicBody)
                }
                handlingHttpResponse(response.convertHttpResponse(), {
                    commitSuccess.value = response.status
                }, {
                    // Post failures also pass response.msg to handlingApiExceptions, which upload
                    // failures do not do.
                    errMsg.value = handlingApiExceptions(it, response.msg)
                })
            }, {
                errMsg.value = handlingExceptions(it)
            }
        )
    }

    fun postRoast(roastBody: PublishRoastBody) {
        viewModelScope.safeLaunch({
                val response = withContext(Dispatchers.IO) {
                    repository.postRoast(roastBody)
                }
                handlingHttpResponse(response.convertHttpResponse(), {
                    commitSuccess.value = response.status
                }, {
                    errMsg.value = handlingApiExceptions(it, response.msg)
                })
            }, {
                errMsg.value = handlingExceptions(it)
            }
        )
    }

    fun postMeet(meetBody: PublishMeetBody) {
        viewModelScope.safeLaunch({
                val response = withContext(Dispatchers.IO) {
                    repository.postMeet(meetBody)
                }
                handlingHttpResponse(response.convertHttpResponse(), {
                    commitSuccess.value = response.status
                }, {
                    errMsg.value = handlingApiExceptions(it, response.msg)
                })
            }, {
                errMsg.value = handlingExceptions(it)
            }
        )
    }

    fun postIvern(body: PublishMuchBody) {
        viewModelScope.safeLaunch({
                val response = withContext(Dispatchers.IO) {
                    repository.postIvern(body)
                }
                handlingHttpResponse(response.convertHttpResponse(), {
                    // postIvern and postJob take the same PublishMuchBody type and differ only in
                    // the repository method they call.
                    commitSuccess.value = response.status
                }, {
                    errMsg.value = handlingApiExceptions(it, response.msg)
                })
            }, {
                errMsg.value = handlingExceptions(it)
            }
        )
    }

    fun postJob(body: PublishMuchBody) {
        viewModelScope.safeLaunch({
                val response = withContext(Dispatchers.IO) {
                    repository.postJob(body)
                }
                handlingHttpResponse(response.convertHttpResponse(), {
                    // All five post methods write to the same commitSuccess, so an observer cannot
                    // tell from this field which kind of post succeeded.
                    commitSuccess.value = response.status
                }, {
                    errMsg.value = handlingApiExceptions(it, response.msg)
                })
            }, {
                errMsg.value = handlingExceptions(it)
            }
        )
    }

}
