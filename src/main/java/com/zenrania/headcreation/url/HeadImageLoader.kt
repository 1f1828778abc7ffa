/*
 * Turns a picture into a server-made head. createHead decodes a downscaled bitmap, detects faces,
 * crops one face and saves the crop as a PNG, then uploads it with fetchHead and stores the
 * returned head image with saveHeadImages before handing the result to the pending head model.
 * Each stage is timed and reported to analytics under its own random id. All work is blocking and
 * runs inside Single.fromCallable, so nothing happens until subscription, and the subscriber must
 * run it off the main thread.
 */
package com.zenrania.headcreation.url

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.media.FaceDetector.Face
import android.net.Uri
import android.util.Base64
import android.util.Pair
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.zenrania.headcreation.analytics.HeadCreationAnalytics
import com.zenrania.headcreation.custom.FaceDetectionHelper
import com.zenrania.headcreation.exception2.FaceNotFoundException
import com.zenrania.headcreation.exception2.HeadExpiredException
import com.zenrania.headcreation.exception2.MultipleHeadsException
import com.zenrania.headcreation.model.PendingHeadModel
import com.zenrania.headcreation.model.headResponse.HeadResponse
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.zenrania.headcreation.utils.BitmapUtils
import com.zenrania.headcreation.utils.FaceCropper
import com.zenrania.headcreation.utils.StorageUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.google.gson.Gson
import io.reactivex.Single
import java.io.File
import java.util.HashMap
import java.util.UUID
import org.json.JSONObject

object HeadImageLoader {


    fun createHead(imageUri: Uri, imageSource: String): Single<HeadResponse> {
        // The pending model is captured before any work, so that after the upload a reference
        // comparison with the current instance can tell whether it was replaced meanwhile.
        val model = PendingHeadModel.getInstance()
        return Single.fromCallable {
            try {
                val bitmapData: Bitmap = loadResizedBitmap(imageUri, imageSource)

                val faceDetectId = UUID.randomUUID().toString()
                val timeFaceDetectStart = System.currentTimeMillis()
                HeadCreationAnalytics.logBackgroundProcessStart("face_detection", faceDetectId, imageSource)
                // Asks for at most two faces and waits synchronously on the helper's Single inside
                // this callable; only the face array of the returned pair is used.
                val result: Pair<Array<Face>, Float> =
                    FaceDetectionHelper.detectFaces(bitmapData, 2, false)
                        .blockingGet()
                HeadCreationAnalytics.logBackgroundProcessSuccess("face_detection", faceDetectId, (System.currentTimeMillis() - timeFaceDetectStart).toString())
                val faces = result.first
                val cropStartApiId = UUID.randomUUID().toString()
                val timeCropStartApiStart = System.currentTimeMillis()
                HeadCreationAnalytics.logBackgroundProcessStart("crop_image", cropStartApiId, imageSource)
                val croppedBitmap: Bitmap
                if (faces.isNotEmpty()) {
                    val faceList = ArrayList<Face>()
                    var middleFace: Face? = null
                    // Each face box is measured against the whole image. Faces with an overlap of
                    // at least 15 qualify, and a face above 45 that FaceCropper.isSameFace accepts
                    // becomes the middle face, with the last such face winning. For example,
                    // overlaps of 60 and 20 with the first one accepted give two qualifying faces
                    // and the first as middle face, so the first is cropped.
                    val imageRect = RectF(0f, 0f, bitmapData.width.toFloat(), bitmapData.height.toFloat())
                    for (face in faces) {
                        val faceRect = FaceCropper.getFaceRect(bitmapData, face)
                        val percentageOverlap = FaceCropper.overlapPercent(imageRect, faceRect)
                        if (percentageOverlap >= 15) {
                            faceList.add(face)
                        }
                        if (percentageOverlap > 45 && FaceCropper.isSameFace(imageRect, faceRect)) {
                            middleFace = face
                        }
                    }

                    // Heads found.
                    croppedBitmap = if (faceList.size == 1) {
                        HeadCreationAnalytics.logBackgroundProcessSuccess("crop_image", cropStartApiId, (System.currentTimeMillis() - timeCropStartApiStart).toString())
                        FaceCropper.cropFace(bitmapData, faceList[0])
                    } else if (faceList.size <= 0 || middleFace == null) {
                        // Reached when no face qualified, or when several qualified but none was a
                        // middle face; the failure is logged before the throw so analytics records
                        // it.
                        HeadCreationAnalytics.logBackgroundProcessFailed("crop_image", cropStartApiId, imageSource, "", "More than one head found")
                        throw MultipleHeadsException()
                    } else {
                        HeadCreationAnalytics.logBackgroundProcessSuccess("crop_image", cropStartApiId, (System.currentTimeMillis() - timeCropStartApiStart).toString())
                        FaceCropper.cropFace(bitmapData, middleFace)
                    }

                    // Get File to post to server
                    val file = saveBitmapToFile(croppedBitmap)

                    // Upload to S2 server
                    val headResponse: HeadResponse = try {
                        // Upload errors, including FaceNotFoundException from the server,
                        // propagate after the raw crop is deleted.
                        fetchHead(file, imageSource)
                    } catch (e: Exception) {
                        StorageUtil.deleteIfExists(file)
                        throw e
                    }
                    if (model != PendingHeadModel.getInstance()) {
                        // The pending head was replaced meanwhile, so this result is discarded.
                        StorageUtil.deleteIfExists(file)
                        throw HeadExpiredException()
                    }
                    val response = try {
                        saveHeadImages(file, headResponse)
                    } catch (e: Exception) {
                        StorageUtil.deleteIfExists(file)
                        throw e
                    }

                    // The model receives the response only once the head image is stored locally,
                    // and the database insert is awaited, so the Single emits only after it
                    // completes.
                    model.setHeadResponse(response)
                    model.insertInDatabaseIfPossible().blockingAwait()
                    return@fromCallable response
                } else {
                    HeadCreationAnalytics.logBackgroundProcessFailed("crop_image", cropStartApiId, imageSource, "", "Face not found")
                    throw FaceNotFoundException()
                }
            } catch (e: Exception) {
                HeadCreationSDK.log("S2APIHelper", "Error in creating head", e)
                // Every failure is logged and rethrown, but an expired result is not recorded as
                // an error on the captured model, because that model is no longer the current one.
                if (e !is HeadExpiredException) {
                    model.setError(e)
                }
                throw e
            }
        }
    }

    // Save Bitmap to File
    private fun saveBitmapToFile(croppedBitmap: Bitmap): File {
        val uniqueId = UUID.randomUUID().toString()
        return BitmapUtils.saveBitmapAsPng(croppedBitmap, uniqueId, "head_creation", "heads_raw").blockingGet()
    }

    fun loadResizedBitmap(uri: Uri?, source: String): Bitmap {
        val uniqueId = UUID.randomUUID().toString()
        val timeDownloadCompressionStart = System.currentTimeMillis()
        HeadCreationAnalytics.logBackgroundProcessStart("compression", uniqueId, source)
        // Glide decodes the URI as RGB_565 with a 224 by 224 target (168 * 4 / 3 in integer math),
        // skipping the memory cache; get() blocks until decoding finishes and throws if it fails.
        return Glide.with(HeadCreationSDK.applicationContext)
            .asBitmap()
            .load(uri)
            .skipMemoryCache(true)
            .format(DecodeFormat.PREFER_RGB_565)
            .submit(168 * 4 / 3, 168 * 4 / 3)
            .get()
            .also { HeadCreationAnalytics.logBackgroundProcessSuccess("compression", uniqueId, (System.currentTimeMillis() - timeDownloadCompressionStart).toString()) }
    }

    // Single head
    fun fetchHead(file: File?, source: String): HeadResponse {
        val callApiStartTime = System.currentTimeMillis()
        // Generating Map
        val map = HashMap<String, String>()
        // The multipart body carries the image file plus whatever parameters the SDK's optional
        // filler adds; with no filler, the map stays empty.
        val apiParamsFiller = HeadCreationSDK.getApiParamsFiller()
        apiParamsFiller?.add(map)
        val uniqueId = UUID.randomUUID().toString()
        HeadCreationAnalytics.logBackgroundProcessStart("api_call", uniqueId, source)
        var json: JSONObject?
        val downloadRequest = AndroidNetworking.upload(UrlBuilder.buildUrl("/head"))
            .addMultipartFile("image", file, null)
            .addMultipartParameter(map)
            .setPriority(Priority.IMMEDIATE)
            .setOkHttpClient(HeadCreationSDK.okHttpClient)
            .build()
        // Runs the request synchronously and returns a result holding either the parsed JSON or an
        // error.
        val responseResult = downloadRequest.executeForJSONObject()
        if (responseResult.isSuccess) {
            json = responseResult.result as JSONObject
            val headJson = json.getJSONObject("head")
            // The nested faceFeaturePoints object is replaced by its JSON text before Gson runs,
            // so it reaches Gson as a string.
            if (headJson.has("faceFeaturePoints")) {
                val faceFeaturePoints = headJson.getJSONObject("faceFeaturePoints")
                headJson.put("faceFeaturePoints", faceFeaturePoints.toString())
            }
            val headResponse = Gson().fromJson(json.toString(), HeadResponse::class.java)
            HeadCreationAnalytics.logBackgroundProcessSuccessWithHeadId("api_call", uniqueId, (System.currentTimeMillis() - callApiStartTime).toString(), headResponse.head?.id)
            return headResponse
        } else {
            val errorResponse = responseResult.error
            HeadCreationAnalytics.logBackgroundProcessFailed(
                "api_call", uniqueId, source, errorResponse.errorCode.toString(), errorResponse.message)
            // A server error whose body mentions faceNotDetected becomes FaceNotFoundException;
            // any other error is logged with its detail, body and code and thrown as is.
            if (errorResponse.errorBody != null && errorResponse.errorBody!!.contains("faceNotDetected")) {
                throw FaceNotFoundException()
            } else {
                HeadCreationSDK.log("S2APIHelper", "Failed: " + "errorDetail: " + (if (errorResponse.errorDetail != null) errorResponse.errorDetail else "") + ", errorBody: " + (if (errorResponse.errorBody != null) errorResponse.errorBody else "") + ", errorCode: " + errorResponse.errorCode, responseResult.error)
                throw responseResult.error
            }
        }
    }

    private fun saveHeadImages(file: File, headResponse: HeadResponse): HeadResponse {
        // validate() must pass before the non-null assertions below; the head image arrives
        // Base64-encoded and is decoded to bytes and then to a bitmap.
        if (!headResponse.validate()) {
            throw IllegalArgumentException("Corrupt data received from server")
        }
        val imgByteArr = Base64.decode(headResponse.head!!.image!!.data, Base64.DEFAULT)
        val headBitmap = BitmapFactory.decodeByteArray(imgByteArr, 0, imgByteArr.size)
        // The head file is named after the server's head id, and both the saved head and the raw
        // upload are attached to the same response object that is returned.
        val headFile = BitmapUtils.saveBitmapAsPng(headBitmap, headResponse.head!!.id!!, "head_creation", "heads").blockingGet()
        headResponse.localHeadPath = headFile
        headResponse.localRawImagePath = file
        return headResponse
    }
}
