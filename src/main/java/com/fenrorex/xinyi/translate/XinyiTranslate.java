/*
 * Translates text through a JSON web service, with one blocking request per call. The constructor
 * builds an OkHttp client that logs bodies and stamps each request with a JSON content type and
 * the API key, then builds a Retrofit service over that client. translate maps the app's integer
 * language codes to provider ISO codes and sends the text under a path built from the pair. It
 * then joins every returned segment and wraps the text in a TransResult. Each call resets the
 * state field, which ends as 0 only when a translation list was parsed.
 */
package com.fenrorex.xinyi.translate;

import android.content.Context;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.common.Constant;
import com.fenrorex.universal.common.Error;
import com.fenrorex.universal.entity.iso.LanguageISO;
import com.fenrorex.universal.entity.translate.Result;
import com.fenrorex.universal.entity.translate.TransResult;
import com.fenrorex.universal.translate.ITranslate;
import com.fenrorex.universal.utils.ConfigUtils;
import com.fenrorex.xinyi.translate.entity.RequestBody;
import com.fenrorex.xinyi.translate.entity.ResponseBody;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class XinyiTranslate implements ITranslate {

    private Context mContext;
    int state = 0;
    private IService apiService;

    public XinyiTranslate(Context context) {
        mContext = context;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .addInterceptor(new Interceptor() {
                    // This interceptor was added after the logging one, so it runs second and
                    // logged requests lack these headers; header() replaces any existing value.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder newBuild = request.newBuilder();
                        newBuild.header("content-type", "application/json").header("apikey", XinyiConstant.APIKEY);
                        Request newRequest = newBuild.build();
                        return chain.proceed(newRequest);
                    }
                }).build();

        apiService = new Retrofit.Builder()
                .baseUrl(XinyiConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
                .create(IService.class);
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Ignored: each translate call makes exactly one request.
     */
    @Override
    public void retryCount(int retryCount) {

    }

    @Override
    public TransResult translate(int msgId, String content, int srcLang, int dstLang) {
        // Preset to the null-result error so every path that skips the success branch reports it.
        state = Error.ERR_TRANS_NULL_RESULT;
        LanguageISO currentLangISO = getLanguage(srcLang);
        LanguageISO targetLangISO = getLanguage(dstLang);

        if (currentLangISO == null || targetLangISO == null) {
            Logger.e("XinyiTranslate translate error, srcLangISO or dstLangISO is null");
            state = Error.ERR_TRANS_NONSUPPORT_LANGUAGE;
            // For an unsupported pair, both language codes and the results array are null.
            return new TransResult(msgId, null, null, state, "", null);
        }

        // Source en and target zh give the path common/en-zh.
        String url = new StringBuffer().append("common/")
                .append(currentLangISO.getLanguage())
                .append("-")
                .append(targetLangISO.getLanguage()).toString();

        RequestBody requestBody = new RequestBody();
        requestBody.setText(content);
        requestBody.setMerge(false);
        Result[] results = new Result[1];

        Call<ResponseBody> call = apiService.translate(url, requestBody);
        try {
            // execute blocks the caller until a response arrives or the 10-second timeout passes,
            // so this must run off Android's main thread.
            retrofit2.Response<ResponseBody> response = call.execute();
            if (response.code() == 200) {
                ResponseBody resp = response.body();
                Logger.d("XinyiTranslate result:" + resp.toString());
                // With no translation list, the state stays an error and results[0] stays null.
                if (resp != null && resp.getTranslation() != null) {
                    List<ResponseBody.TranslationBean> transList = resp.getTranslation();
                    StringBuffer transText = new StringBuffer();
                    // Segments are joined in order with no separator: pieces A and B give AB.
                    for (int i = 0; i < transList.size(); i++) {
                        List<ResponseBody.TranslationBean.TranslatedBean> translatedList = transList.get(i).getTranslated();
                        if (translatedList != null && translatedList.size() > 0) {
                            for (ResponseBody.TranslationBean.TranslatedBean translated : translatedList) {
                                transText.append(translated.getText());
                            }
                        }
                    }
                    // This counts as success even when every translated list was empty, which
                    // gives an empty dst.
                    state = 0;
                    Logger.d("XinyiTranslate text:" + transText.toString());
                    Result result = new Result();
                    result.setDst(transText.toString());
                    result.setSrc(content);
                    results[0] = result;
                }
            } else {
                // A non-200 reply keeps the source text but leaves dst unset.
                state = Error.ERR_TRANS_NULL_RESULT;

                Result result = new Result();
                result.setSrc(content);
                results[0] = result;
            }
        } catch (Exception e) {
            // Any exception, including a failed connection, leaves results[0] null.
            state = Error.ERR_TRANS_NULL_RESULT;
            e.printStackTrace();
        }

        return new TransResult(
                msgId,
                currentLangISO.getLanguage(),
                targetLangISO.getLanguage(),
                state,
                "",
                results);
    }

    /**
     * Maps the app's language number to this provider's ISO entry through ConfigUtils; null means
     * the pair is unsupported.
     */
    private LanguageISO getLanguage(int language) {
        return ConfigUtils.INSTANCE.getTranslateISO(mContext, Constant.PROVIDER_NEWTRANX, language);
    }


}
