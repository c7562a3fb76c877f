/*
 * Wraps the login service calls, passing parameters straight through, except the avatar upload,
 * which first builds a file part.
 */
package com.evvalor.ala.module.login.repos

import com.evvalor.ala.base.BaseResponse
import com.evvalor.ala.net.RetrofitClient
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

class LoginRepo {

    suspend fun sendSms(phone: String) = RetrofitClient.service.sendSms(phone)

    suspend fun login(paramsMap: Map<String, String>) = RetrofitClient.service.login(paramsMap)

    suspend fun updateAvatar(file: File): BaseResponse<String> {
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)

        // The map key carries the multipart part name and file name
        val map = HashMap<String, RequestBody>()
        // For a file named a.jpg the key is file"; filename="a.jpg, which, once quoted as a part
        // name, gives name="file"; filename="a.jpg".
        map["file\"; filename=\"" + file.name] = body

        return RetrofitClient.service.updateAvatar(map)
    }

    suspend fun editInfoMsg(paramsMap: Map<String, String>) = RetrofitClient.service.editInfoMsg(paramsMap)


}
