/*
 * Resolves a source address by running a downloaded JavaScript plugin in Rhino on an AsyncTask and
 * delivering its JSON output as a ParsedOutItem. parse builds the request JSON and starts a
 * ParseTask. The task calls the script's get function in the background, and handleResult then
 * either passes the result to the listener or calls parseNext. abort and free cancel a running
 * task, and cancelled tasks drop their results.
 */
package com.zenrovel.module.video.parser

import android.os.AsyncTask
import android.support.annotation.Keep
import android.text.TextUtils

import com.google.gson.Gson
import com.zenrovel.lib.common.utils.AppInfo
import com.zenrovel.lib.common.utils.DeviceUtils
import com.zenrovel.lib.common.utils.Logger

import org.json.JSONException
import org.json.JSONObject
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.NativeJavaObject
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject

@Keep
class JsParser : BaseParser() {


    private val TAG = javaClass.getSimpleName()
    /**
     * parseTimes is the 1-based attempt count on the current source, so each source gets
     * RETRY_TIMES tries.
     */
    private val RETRY_TIMES = 2
    private var parseTimes = 1
    private var task: ParseTask? = null
    private var download: Boolean = false
    private var airPlay: Boolean = false

    /**
     * Example: a first failure on source 0 sets parseTimes to 2 and reparses that source. A second
     * failure resets parseTimes to 1 and lets BaseParser advance or report play_fail.
     */
    override fun parseNext() {
        if (parseTimes < RETRY_TIMES) {
            ++parseTimes
            parse(mUrls!!.get(mIdx))
        } else {
            parseTimes = 1
            super.parseNext()
        }
    }

    /**
     * @param functionName    js函数的名字
     * @param functionParams  js函数的参数
     */
    fun runScript(js: String?, functionName: String, functionParams: Array<Any>): Any? {
        val rhino = Context.enter()
        // Level -1 runs Rhino in interpreted mode, since Android cannot load generated JVM
        // bytecode; the exit in finally pairs with this enter.
        rhino.setOptimizationLevel(-1)
        try {
            val scope = rhino.initStandardObjects()
            ScriptableObject.putProperty(scope, "javaContext",
                    Context.javaToJS(rhino, scope))
            ScriptableObject.putProperty(scope, "javaLoader",
                    Context.javaToJS(JsParser::class.java.classLoader, scope))
            rhino.evaluateString(scope, js, "MyJsParser", 1, null)
            // A missing function makes this cast throw. The catch turns that into an empty string,
            // which handleResult treats as a failed attempt.
            val fObj = scope.get(functionName, scope) as Function

            val r = fObj.call(rhino, scope, scope, functionParams)
            // Strings pass through, and Java or JS objects are converted through their string
            // default value.
            if (r is String) {
                return r
            } else if (r is NativeJavaObject) {
                return r.getDefaultValue(java.lang.String::class.java).toString()
            } else if (r is NativeObject) {
                return r.getDefaultValue(java.lang.String::class.java).toString()
            } else {
                if (task != null && task!!.isCancelled) {
                    Logger.debug(TAG, "cancelled")
                    return ""
                }
                return r.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        } finally {
            Context.exit()
        }
    }


    /**
     * The constructor url is the source passed to unified, while doInBackground receives the
     * request JSON given to execute.
     */
    private inner class ParseTask(private val url: String) : AsyncTask<String, Void, String>() {

        protected override fun doInBackground(vararg url: String): String? {
            return parseScript(*url)
        }

        protected override fun onPostExecute(result: String) {
            handleResult(result)
        }

        protected fun parseScript(vararg url: String): String {
            Logger.debug(TAG, "parsing")
            // Without plugin source, an update check starts and this attempt fails with an empty
            // result.
            if (TextUtils.isEmpty(PluginUpdater.jsSource)) {
                Logger.debug(TAG, "need sync")
                PluginUpdater.checkUpdate()
                return ""
            }
            return runScript(PluginUpdater.jsSource, "get",
                    arrayOf(url[0])).toString()
        }

        protected fun handleResult(s: String) {
            super.onPostExecute(s)
            Logger.debug(TAG, "parsed")
            if (isCancelled) {
                return
            }
            if (TextUtils.isEmpty(s)) {
                parseNext()
                return
            }
            try {
                val out = Gson().fromJson(s, JsParseOutput::class.java)
                if (out == null) {
                    throw Exception("null out")
                }
                // Each rejected case throws, so all failures share the retry path in the catch.
                if (out.code == JsParseOutput.PARSE_CODE_ERROR) {
                    throw Exception("bad code " + out.code)
                }
                if (isCancelled) {
                    throw Exception("cancelled task")
                }
                val ret = out.unified(url)
                if (ret == null) {
                    throw Exception("parse error")
                }
                if (null != mParseListener) {
                    mParseListener!!.onParsed(ret)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A cancelled task never retries.
                if (isCancelled) {
                    return
                }
                parseNext()
            }

        }
    }

    /**
     * If a put fails, the JSON keeps only the fields added before it.
     */
    private fun concatRequestJson(url: String): String {
        var obj = JSONObject()
        try {
            obj.put("url", url)
            obj.put("os", "android")
            obj.put("download", download)
            obj.put("model", DeviceUtils.getModel())
            obj.put("pkgname", AppInfo.getPackageName())
            obj.put("version", AppInfo.getVersionName())
            obj.put("airPlay", airPlay)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return obj.toString()
    }

    override fun parse(url: String) {
        // This does not cancel an earlier task; parse(idx) calls abort first.
        task = ParseTask(url)
        task!!.execute(concatRequestJson(url))
        mParseListener?.onStatus(mIdx, parseTimes, url)

    }

    override fun free() {
        super.free()
        abort()
    }

    override fun abort() {
        // Only a RUNNING task is cancelled and cleared, so a pending or finished task stays
        // referenced.
        if (task != null && !task!!.isCancelled && task!!.status == AsyncTask.Status.RUNNING) {
            task!!.cancel(true)
            task = null
        }
    }
}
