/*
 * Translates text with one blocking request per call to a fixed host, sending the language pair, a
 * fixed domain and the text in a parameter map, and reading the reply as plain text through the
 * scalars converter. translate resolves the app's language numbers to provider ISO codes and then
 * classifies the body. A body starting with [ERR] is a failure, and any other non-empty body
 * becomes the translation. Each call resets the state field to 0 at its start and sets it again on
 * every path.
 */
package com.fenrorex.yunyi.machinetranslate;

import android.content.Context;
import android.text.TextUtils;

import com.fenrorex.logger.Logger;
import com.fenrorex.universal.common.Constant;
import com.fenrorex.universal.common.Error;
import com.fenrorex.universal.entity.iso.LanguageISO;
import com.fenrorex.universal.entity.translate.Result;
import com.fenrorex.universal.entity.translate.TransResult;
import com.fenrorex.universal.translate.ITranslate;
import com.fenrorex.universal.utils.ConfigUtils;
import com.fenrorex.yunyi.machinetranslate.utils.TokenManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class YunyiMachineTranslate implements ITranslate {


    int state = 0;
    private Context mContext;
    private IService translate;

    public YunyiMachineTranslate(Context context) {
        mContext = context;

        // Retrofit requires the base URL to end with a slash.
        translate = new Retrofit.Builder()
                .baseUrl("http://sz-nmt-1.cloudtrans.org:2201/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(IService.class);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void retryCount(int retryCount) {

    }


    @Override
    public TransResult translate(int msgId, String content, int srcLang, int dstLang) {
        state = 0;
        LanguageISO srcLangISO = getLanguage(srcLang);
        LanguageISO dstLangISO = getLanguage(dstLang);


        Result[] results = new Result[1];
        // Null or empty ISO codes on either side skip the request and report an unsupported
        // language.
        if (!(srcLangISO == null || dstLangISO == null || TextUtils.isEmpty(srcLangISO.getLanguage()) || TextUtils.isEmpty(dstLangISO.getLanguage()))) {
            Map<String, String> tranParam = new HashMap<>();
            // Codes zh and en give lang=zh_en.
            tranParam.put("lang", srcLangISO.getLanguage() + "_" + dstLangISO.getLanguage());
            // Every request uses the medicine domain.
            tranParam.put("domain", "medicine");
            tranParam.put("src", content);
            TokenManager.getInstance(mContext);
            Call<String> resultCall = translate.translate(tranParam);
            try {
                // Blocks the caller until the reply arrives, so this must run off Android's main
                // thread.
                Response<String> response = resultCall.execute();
                if (response.code() == 200) {
                    String result = response.body();
                    Logger.d("yunyitranslate result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        // Bodies under 5 characters cannot carry the [ERR] prefix, so they are
                        // taken as translations; a body of ok gives a dst of ok.
                        if (result.length() >= 5) {
                            String flag = result.substring(0, 5);
                            if (flag.equals("[ERR]")) {
                                // The error body goes only to the log, and results[0] stays null.
                                state = 59000;
                                Logger.e("yunyi translate fail,result =" + result);
                            } else {
                                state = 0;
                                Result result1 = new Result();
                                result1.setDst(result);
                                result1.setSrc(content);
                                results[0] = result1;
                            }
                        } else {
                            state = 0;
                            Result result1 = new Result();
                            result1.setDst(result);
                            result1.setSrc(content);
                            results[0] = result1;
                        }
                    } else {
                        // An empty or null body counts as no result.
                        state = Error.ERR_TRANS_NULL_RESULT;
                        Logger.e("yunyi translate fail,result is null" + result);
                    }
                } else {
                    state = Error.ERR_TRANS_NULL_RESULT;
                }
            } catch (IOException e) {
                // A failed connection or read leaves results[0] null.
                state = Error.ERR_TRANS_NULL_RESULT;
                e.printStackTrace();
            }
        } else {
            state = Error.ERR_TRANS_NONSUPPORT_LANGUAGE;
        }
        Logger.i("state:" + state);
        // The language codes are null-guarded because the unsupported path can reach here with
        // either ISO entry null.
        return new TransResult(
                msgId,
                srcLangISO != null ? srcLangISO.getLanguage() : null,
                dstLangISO != null ? dstLangISO.getLanguage() : null,
                state,
                "",
                results);
    }

    /**
     * Returns null if either language is null; otherwise zh, en and hi give zh_en&src=hi, with the
     * text appended as is.
     */
    private String getParams(String field, String srcLang, String dstLang) {
        if (srcLang != null && dstLang != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(srcLang).append("_").append(dstLang).append("&src=").append(field);
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Maps the app's language number to this provider's ISO entry through ConfigUtils; null means
     * the language is unsupported.
     */
    private LanguageISO getLanguage(int language) {
        return ConfigUtils.INSTANCE.getTranslateISO(mContext, Constant.PROVIDER_YUNYI, language);
    }


}
